package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Not final: ExtendedPlaceEntity extends it. EventParser requires all five keys.
 */
@Data
public class PlaceEntity implements Serializable {

    private static final long serialVersionUID = -8295010224199877075L;

    long id;
    String name;
    String countryArea;
    String prefecture;
    String shortPrefecture;
}
