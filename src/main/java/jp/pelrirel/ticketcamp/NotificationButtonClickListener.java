/*
 * Click listener that forwards the clicked view to MainActivity.onHeaderNotificationClick.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;

final class NotificationButtonClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private NotificationButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates a new listener bound to the given activity on each call.
     */
    public static View.OnClickListener create(final MainActivity activity) {
        return new NotificationButtonClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onHeaderNotificationClick(v);
    }
}
