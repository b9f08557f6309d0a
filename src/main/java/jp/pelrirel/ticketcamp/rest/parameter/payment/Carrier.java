/*
 * Defines the two carrier strings allowed where the Carrier annotation marks a value, as on
 * CarrierData's field and constructor.
 */
package jp.pelrirel.ticketcamp.rest.parameter.payment;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({Carrier.AU, Carrier.DOCOMO})
@Retention(RetentionPolicy.SOURCE)
public @interface Carrier {
    String AU = "au";
    String DOCOMO = "docomo";
}
