/*
 * Immutable bank branch record: every field is final, so Lombok @Data yields getters but no
 * setters, and equality compares all five fields. It is Serializable and is nested in
 * BankAccountEntity.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public final class BankBranchEntity implements Serializable {

    private static final long serialVersionUID = -9081398053311615265L;

    private final long id;
    private final String code;
    private final String name;
    private final String kana;
    private final String firstKana;

    /**
     * The names listed here must follow the parameter order so that property-based mappers can
     * bind them.
     */
    @ConstructorProperties({"id", "code", "name", "kana", "firstKana"})
    public BankBranchEntity(long id, String code, String name, String kana, String firstKana) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.kana = kana;
        this.firstKana = firstKana;
    }
}
