package jp.pelrirel.ticketcamp.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.activity.DeepLinkActivity;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the user's taps and typing, and the activities the app starts. */
final class Screens {

    private Screens() {
    }

    /** MainActivity past the tutorial, with the user logged in and account settings opened from the drawer. */
    static MainActivity settings(StandInRule standIn, String email, String password) {
        MainActivity main = standIn.startMain();
        standIn.login(email, password);
        main.findViewById(R.id.drawer_menu_account_settings).performClick();
        standIn.settle();
        return main;
    }

    /** Taps a row or button by its text and lets the API calls settle. */
    static void tap(StandInRule standIn, Activity activity, String text) {
        StandInRule.tap(activity.getWindow().getDecorView(), text);
        standIn.settle();
    }

    static void click(StandInRule standIn, Activity activity, int id) {
        activity.findViewById(id).performClick();
        standIn.settle();
    }

    /** Focuses the field as a tap does, and types the text. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Answers the latest dialog with its positive button. */
    static void yes(StandInRule standIn) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();
    }

    /** The activity the app started from this one, built as the phone would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(StandInRule standIn, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            standIn.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a ticketcamp:// link as the phone does: DeepLinkActivity hands it on to MainActivity. */
    static MainActivity link(StandInRule standIn, String uri) {
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        standIn.settle();
        return next(standIn, deepLink);
    }

    static List<String> screen(Activity activity) {
        return StandInRule.screen(activity);
    }
}
