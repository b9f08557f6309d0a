/*
 * Declares two submission calls; postContact's ticketId is a nullable Long, so a contact may name
 * no ticket.
 */
package jp.pelrirel.ticketcamp.repository;

import android.support.annotation.Nullable;

import rx.Observable;

public interface ContactRepository {

    Observable<Void> requestEvent(String name, String content, String email);

    Observable<Void> postContact(int subject, String content, String email, @Nullable Long ticketId);

}
