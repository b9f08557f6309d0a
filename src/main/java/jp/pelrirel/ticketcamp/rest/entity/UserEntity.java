/*
 * User profile with id, username, an int account type code and a nested reputation; when it is
 * serialized, a non-null reputation must itself be serializable or serialization throws.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserEntity implements Serializable {
    private static final long serialVersionUID = -5408920290328842138L;
    long id;
    String username;
    int accountType;

    ReputationEntity reputation;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getAccountType() {
        return accountType;
    }

    public ReputationEntity getReputation() {
        return reputation;
    }
}
