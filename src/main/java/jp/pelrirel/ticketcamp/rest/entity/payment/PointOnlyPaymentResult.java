/*
 * Serializable type with no fields, carrying only a fixed serialVersionUID.
 */
package jp.pelrirel.ticketcamp.rest.entity.payment;

import java.io.Serializable;

public class PointOnlyPaymentResult implements Serializable {
    private static final long serialVersionUID = -4491928048504307200L;
}
