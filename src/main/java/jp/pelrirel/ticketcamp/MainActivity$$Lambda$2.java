/*
 * Adapts a MainReplaceFragmentHandler to LifecycleListener. lambdaFactory$ captures the handler
 * once, and every later invoke() calls that handler's pause().
 */
package jp.pelrirel.ticketcamp;


final class MainActivity$$Lambda$2 implements LifecycleListener {
    private final MainReplaceFragmentHandler arg$1;

    private MainActivity$$Lambda$2(MainReplaceFragmentHandler mainReplaceFragmentHandler) {
        this.arg$1 = mainReplaceFragmentHandler;
    }

    public static LifecycleListener lambdaFactory$(MainReplaceFragmentHandler handler) {
        return new MainActivity$$Lambda$2(handler);
    }

    @Override
    public void invoke() {
        // This is the same shape as MainActivity$$Lambda$1, but it calls pause() instead of
        // resume().
        this.arg$1.pause();
    }
}
