/*
 * Click listener that forwards the clicked view to the one-argument onHeaderNavigationClick of
 * MainActivity, with no fragment attached.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;

final class HeaderNavigationIconClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private HeaderNavigationIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes a new listener on each call.
     */
    public static View.OnClickListener create(final MainActivity activity) {
        return new HeaderNavigationIconClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onHeaderNavigationClick(v);
    }
}
