package jp.pelrirel.ticketcamp;

/**
 * One lifecycle callback (resume, pause or destroy) registered with a {@link LifecyclePublisher}.
 */
public interface LifecycleListener {
    void invoke();
}
