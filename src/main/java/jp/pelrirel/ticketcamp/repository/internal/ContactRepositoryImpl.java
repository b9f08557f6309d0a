/*
 * Sends contact messages and event requests through ContactAPIService. Optional arguments become a
 * map of extra parameters that holds only the values actually given. Both public calls return the
 * service observable set to subscribe on the IO scheduler. Nothing is cached.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.support.annotation.Nullable;

import java.util.HashMap;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.ContactRepository;
import jp.pelrirel.ticketcamp.rest.ContactAPIService;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ContactRepositoryImpl implements ContactRepository {

    private ContactAPIService mService;

    @Inject
    public ContactRepositoryImpl(ContactAPIService service) {
        mService = service;
    }

    @Override
    public Observable<Void> postContact(
            int subject,
            String content,
            String email,
            @Nullable Long ticketId
    )
    {
        // Stays empty when no ticket is given, and the service still receives the map.
        HashMap<String,String> optionalParams = new HashMap<>();
        // Only positive ids are sent. Null, 0 or -1 leave the map empty, while 42 adds ticket_id
        // "42".
        if (ticketId != null && ticketId > 0) {
            optionalParams.put("ticket_id", String.valueOf(ticketId));
        }

        return mService.postContact(subject, content, email, optionalParams)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> requestEvent(String name, String content, String email)
    {
        // Start date, place and url are always null from here, so only content and email can reach
        // the map.
        return requestEvent(name, content, email, null, null, null);
    }

    private Observable<Void> requestEvent(
            String name,
            @Nullable String content,
            @Nullable String email,
            @Nullable String startDate,
            @Nullable String place,
            @Nullable String url
    )
    {
        // Each null argument is left out instead of being sent as an empty value. With every
        // optional argument null, the service gets just the name and an empty map.
        HashMap<String,String> optionalParams = new HashMap<>();
        if (startDate != null) {
            optionalParams.put("start_date", startDate);
        }
        if (place != null) {
            optionalParams.put("place", place);
        }
        if (url != null) {
            optionalParams.put("url", url);
        }
        if (content != null) {
            optionalParams.put("content", content);
        }
        if (email != null) {
            optionalParams.put("email", email);
        }
        // The name is always passed on its own, outside the optional map.
        return mService.requestEvent(name, optionalParams)
                .subscribeOn(Schedulers.io());
    }
}
