/*
 * Builds a User model from a user entity by copying its id, username and account type and
 * converting the nested reputation with ReputationConverter, so that reputation must be non-null.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.User;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;

public class UserConverter {

    public static User convert(UserEntity entity) {
        User user = new User();
        user.id = entity.getId();
        user.username = entity.getUsername();
        user.accountType = entity.getAccountType();
        user.reputation = ReputationConverter.convert(entity.getReputation());
        return user;
    }

}
