/*
 * Immutable bank record with the same shape as BankBranchEntity; all fields are final, so only
 * getters are generated, and equality covers all five fields.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public final class BankEntity implements Serializable {

    private static final long serialVersionUID = 6007987343069341239L;

    private final long id;
    private final String code;
    private final String name;
    private final String kana;
    private final String firstKana;

    /**
     * Names listed here are matched to parameters by position, so keep both orders aligned.
     */
    @ConstructorProperties({"id", "code", "name", "kana", "firstKana"})
    public BankEntity(long id, String code, String name, String kana, String firstKana) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.kana = kana;
        this.firstKana = firstKana;
    }
}
