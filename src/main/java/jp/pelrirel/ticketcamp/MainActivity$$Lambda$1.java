/*
 * Adapts a MainReplaceFragmentHandler to LifecycleListener. lambdaFactory$ captures the handler
 * once, and every later invoke() calls that same handler's resume().
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$1 implements LifecycleListener {
    private final MainReplaceFragmentHandler arg$1;

    private MainActivity$$Lambda$1(MainReplaceFragmentHandler mainReplaceFragmentHandler) {
        this.arg$1 = mainReplaceFragmentHandler;
    }

    public static LifecycleListener lambdaFactory$(MainReplaceFragmentHandler handler) {
        return new MainActivity$$Lambda$1(handler);
    }

    @Override
    public void invoke() {
        // The handler is fixed at construction, so this listener cannot be pointed at another
        // handler.
        this.arg$1.resume();
    }
}
