/*
 * Shows a long toast near the top of the screen, keeping at most one visible by cancelling the
 * previous toast before showing the next.
 */
package jp.pelrirel.ticketcamp;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SplashMessage {
    private static Toast sToast = null;

    private SplashMessage() {
    }

    public static void showSplashMessage(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // The y offset moves the toast 200 pixels down from the top edge.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
        sToast = toast;
    }

    public static void showSplashMessage(Context context, int msg) {
        // Resolves the string resource and takes the same cancel-then-show path as the text
        // overload.
        showSplashMessage(context, context.getString(msg));
    }
}
