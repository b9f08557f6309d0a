/*
 * Serializable holder of three strings, with Lombok getters, setters, equals, hashCode and
 * toString.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class BannerEntity implements Serializable {

    private static final long serialVersionUID = -5860629126777110665L;

    String imageUrl;
    String url;
    String text;
}
