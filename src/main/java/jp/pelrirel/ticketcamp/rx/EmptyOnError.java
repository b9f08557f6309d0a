/*
 * RxJava error callback that silently ignores every Throwable it receives.
 */
package jp.pelrirel.ticketcamp.rx;

import rx.functions.Action1;

public class EmptyOnError implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {

    }
}
