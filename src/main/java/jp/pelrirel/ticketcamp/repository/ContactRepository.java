package jp.pelrirel.ticketcamp.repository;

import android.support.annotation.Nullable;

import rx.Observable;

public interface ContactRepository {

    Observable<Void> requestEvent(String name, String email, String message);

    /**
     * ticketId is nullable for contacts not tied to a ticket.
     */
    Observable<Void> postContact(int contactType, String email, String message, @Nullable Long ticketId);

}
