/*
 * Adapts one Action1 handler to an Rx Observer for the bus: each event goes to the handler,
 * completion is ignored, and errors are only logged.
 */
package jp.pelrirel.ticketcamp.pubsub;

import jp.pelrirel.ticketcamp.util.Util;

import rx.Observer;
import rx.functions.Action1;

class EventObserver implements Observer<Object> {
    private Action1<Object> mEventHandler;

    EventObserver(Action1<Object> eventHandler) {
        this.mEventHandler = eventHandler;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Util.logError("EventObserver", e);
    }

    @Override
    public void onNext(Object event) {
        // With a null handler, events are silently dropped.
        if (mEventHandler != null) {
            mEventHandler.call(event);
        }
    }
}
