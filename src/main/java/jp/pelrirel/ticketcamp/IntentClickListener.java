/*
 * Click listener that carries an Intent prepared at creation and, on click, gives that Intent and
 * the clicked view to MainActivity.onIntentClick.
 */
package jp.pelrirel.ticketcamp;

import android.content.Intent;
import android.view.View;

final class IntentClickListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * The same Intent object is handed over on every click, so any change the handler makes to it
     * carries into later clicks.
     */
    private final Intent intent;

    private IntentClickListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static View.OnClickListener create(final MainActivity activity, final Intent intent) {
        return new IntentClickListener(activity, intent);
    }

    @Override
    public void onClick(View v) {
        activity.onIntentClick(intent, v);
    }
}
