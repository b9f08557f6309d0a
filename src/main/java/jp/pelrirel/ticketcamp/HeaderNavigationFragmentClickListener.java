/*
 * Click listener tied to one TCBaseFragment. On click it calls onHeaderNavigationClick on the
 * activity, passing that fragment and the clicked view.
 */
package jp.pelrirel.ticketcamp;

import android.view.View;

import jp.pelrirel.ticketcamp.view.TCBaseFragment;

final class HeaderNavigationFragmentClickListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * Fixed at creation, so this listener always reports the same fragment, whatever the activity
     * is showing at the time of the click.
     */
    private final TCBaseFragment fragment;

    private HeaderNavigationFragmentClickListener(MainActivity activity, TCBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final MainActivity activity, final TCBaseFragment fragment) {
        return new HeaderNavigationFragmentClickListener(activity, fragment);
    }

    @Override
    public void onClick(View v) {
        activity.onHeaderNavigationClick(fragment, v);
    }
}
