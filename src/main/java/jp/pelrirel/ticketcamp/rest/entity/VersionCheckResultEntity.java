package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * version is a dotted version string; url is the store URL.
 */
@Data
public class VersionCheckResultEntity implements Serializable {

    private static final long serialVersionUID = -7177389225786080311L;

    String version;
    String url;
    String title;
    String message;
    String buttonText;
}
