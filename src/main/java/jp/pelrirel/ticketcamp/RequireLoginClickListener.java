/*
 * Dialog button listener that remembers a Uri. On click it passes that Uri, the dialog and the
 * pressed button index to MainActivity.onRequireLoginClick.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;
import android.net.Uri;

final class RequireLoginClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    /**
     * Fixed at creation, so the activity learns which Uri the dialog was shown for.
     */
    private final Uri uri;

    private RequireLoginClickListener(final MainActivity activity, final Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public static DialogInterface.OnClickListener create(final MainActivity activity, final Uri uri) {
        return new RequireLoginClickListener(activity, uri);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRequireLoginClick(uri, dialog, which);
    }
}
