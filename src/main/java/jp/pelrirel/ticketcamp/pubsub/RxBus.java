/*
 * Application-wide event bus: send pushes any object into one subject, and subscribers receive it
 * on the main thread, optionally filtered by class.
 */
package jp.pelrirel.ticketcamp.pubsub;

import android.support.annotation.VisibleForTesting;

import org.androidannotations.annotations.EBean;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@EBean(scope = EBean.Scope.Singleton)
public class RxBus {

    /**
     * Serialized so that send can be called from several threads; a PublishSubject delivers only
     * events sent after a subscriber joins.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public void send(Object o) {
        mBus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return mBus;
    }

    public Subscription toEventSubscription(Action1<Object> eventHandler) {
        return toObservable()
                .observeOn(getObserverThread())
                .subscribe(new EventObserver(eventHandler));
    }

    public <T> Subscription toEventSubscription(Class<T> typeOfT, Action1<T> eventHandler) {
        // Wraps the typed handler in an untyped one, so with WatchListAddEvent.class a sent
        // TicketChangeEvent is skipped and subclasses still match.
        return toEventSubscription((Object e) -> {
            if (typeOfT.isInstance(e)) {
                eventHandler.call(typeOfT.cast(e));
            }
        });
    }

    @VisibleForTesting
    Scheduler getObserverThread() {
        return AndroidSchedulers.mainThread();
    }
}
