package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExtraPaymentToEntity implements Serializable {

    private static final long serialVersionUID = 377724205127787610L;

    /**
     * An int, because it is used as a SparseArrayCompat key.
     */
    int id;
    String name;
}
