package jp.pelrirel.ticketcamp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in on 127.0.0.1 for one test, points the app's API base URL setting at it,
 * and reads what the screen shows once the main looper and the API calls have settled.
 */
public class StandInRule extends ExternalResource {
    public ApiStandIn api;

    @Override
    protected void before() throws Throwable {
        api = new ApiStandIn(ApiStandIn.DEFAULT_SEED).start(0);
        System.setProperty(AppConfig.API_BASE_URL_PROPERTY, api.getBaseUrl());
    }

    @Override
    protected void after() {
        api.stop();
    }

    /** Runs the main looper until no request has reached the stand-in for a while. */
    public void settle() {
        int quiet = 0;
        int seen = -1;
        for (int i = 0; i < 200 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = api.requests.size() == seen ? quiet + 1 : 0;
            seen = api.requests.size();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of the activity and of its latest dialog, in order; buttons as [text]. */
    public static List<String> screen(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(view instanceof Button ? "[" + text + "]" : text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
