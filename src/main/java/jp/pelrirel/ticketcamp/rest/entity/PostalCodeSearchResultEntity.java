/*
 * Serializable Lombok @Data result of a postal code lookup, split into prefecture, city and street
 * strings.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class PostalCodeSearchResultEntity implements Serializable {

    private static final long serialVersionUID = 7408850498464863887L;

    String prefecture;
    String city;
    String street;
}
