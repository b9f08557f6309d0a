/*
 * RxJava onNext callback that discards each emitted item and does nothing.
 */
package jp.pelrirel.ticketcamp.rx;

import rx.functions.Action1;

public class EmptyOnNext<T> implements Action1<T> {
    @Override
    public void call(T t) {
    }
}
