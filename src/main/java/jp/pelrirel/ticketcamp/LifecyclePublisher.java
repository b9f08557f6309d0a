package jp.pelrirel.ticketcamp;

/**
 * An activity or fragment that runs registered listeners on its resume, pause and destroy.
 */
public interface LifecyclePublisher {

    void addOnResumeListener(LifecycleListener listener);

    void removeOnResumeListener(LifecycleListener listener);

    void addOnPauseListener(LifecycleListener listener);

    void removeOnPauseListener(LifecycleListener listener);

    void addOnDestroyListener(LifecycleListener listener);

    void removeOnDestroyListener(LifecycleListener listener);
}
