package jp.pelrirel.ticketcamp.pubsub;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton scope: the first getInstance_ builds the bus on the application context and every
 * later call returns that same instance.
 */
public final class RxBus_ extends RxBus {

    private Context context_;
    private static RxBus_ instance_;

    private RxBus_(Context context) {
        context_ = context;
    }

    public static RxBus_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier keeps the singleton out of whatever view scope is being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RxBus_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
