/*
 * Carries a postal address with names, phones and birth date; Lombok's @Data supplies accessors,
 * equals, hashCode and toString, and the class is Java-serializable.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class AddressEntity implements Serializable {

    private static final long serialVersionUID = -319159640976931632L;
    long id;
    String countryArea;
    String postalCode;
    String city;
    /**
     * Explicit JSON key names override the key Gson would otherwise derive from these field names.
     */
    @SerializedName("street_address_1")
    String streetAddress1;
    @SerializedName("street_address_2")
    String streetAddress2;
    String lastName;
    String firstName;
    String phone;
    String mobilePhone;
    @SerializedName("birth_date")
    String birthDate;
}
