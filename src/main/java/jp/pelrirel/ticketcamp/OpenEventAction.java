/*
 * Rx success callback that pairs a loaded EventEntity with the Uri captured at creation and hands
 * both to MainActivity.onEventLoaded.
 */
package jp.pelrirel.ticketcamp;

import android.net.Uri;

import jp.pelrirel.ticketcamp.rest.entity.EventEntity;

import rx.functions.Action1;

final class OpenEventAction implements Action1<EventEntity> {
    private final MainActivity activity;
    /**
     * Kept so that the handler still knows which Uri this event belongs to when the asynchronous
     * result arrives.
     */
    private final Uri uri;

    private OpenEventAction(final MainActivity activity, final Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public static Action1<EventEntity> create(final MainActivity activity, final Uri uri) {
        return new OpenEventAction(activity, uri);
    }

    @Override
    public void call(EventEntity eventEntity) {
        activity.onEventLoaded(uri, eventEntity);
    }
}
