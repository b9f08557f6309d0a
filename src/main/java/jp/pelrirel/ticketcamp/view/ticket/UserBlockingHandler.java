/*
 * Callbacks for asking to block a user and for reading or setting a per-user blocking flag keyed
 * by user id.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.rest.entity.UserEntity;

public interface UserBlockingHandler {
    void askBlockUser(UserEntity user);
    Boolean getUserBlockingFlag(Long userId);
    void setUserBlockingFlag(Long userId, Boolean flag);
}
