package jp.pelrirel.ticketcamp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ApiStandIn;
import jp.pelrirel.ticketcamp.receiver.IntentReceiver;
import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;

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
        UserContext.setInstance(new UserContext());
        // A new app process for each test: the dialog manager is a singleton that Robolectric keeps
        // between tests, with the shown flag of a dialog the last test left open.
        DialogFragmentManager.getInstance().isShown = false;
        registerLinkReceiver();
    }

    /**
     * The host's part: Robolectric registers the manifest's receivers with their actions only, so
     * the app's ticketcamp:// VIEW broadcasts would reach no one; IntentReceiver gets the manifest's
     * filters that name a data scheme, as a phone gives them.
     */
    private static void registerLinkReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, IntentReceiver.class);
        for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(receiver)) {
            if (filter.countDataSchemes() > 0) {
                app.registerReceiver(new IntentReceiver(), filter);
            }
        }
    }

    /**
     * The phone's part: a tapped link's VIEW intent, for the activity whose manifest filter takes it;
     * null when none does.
     */
    public static Intent viewIntent(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo taker = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        return taker == null ? null : view.setClassName(app, taker.activityInfo.name);
    }

    /** MainActivity from its launcher, past the tutorial (done once), with its first calls answered. */
    public MainActivity startMain() {
        return startMainController().get();
    }

    /** As startMain, for a test that pauses, resumes or re-creates the activity. */
    public ActivityController<MainActivity> startMainController() {
        TicketCampApplication.getInstance().getPrefManager().completeMission("tutorial");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** Logs a seeded user in through the app's own login call, as LoginFragment does. */
    public void login(String email, String password) {
        AuthenticationEntity auth = TicketCampApplication.getInstance().getApplicationComponent()
                .repositoryComponent().authenticationRepository().login(email, password)
                .toBlocking().first();
        TicketCampApplication.getInstance().onUserLogin(auth.getUserId(), auth.getAccessToken());
        settle();
    }

    /**
     * The stored active (status 0) tickets of a type ("ticket" or "request"), of one category or of
     * all (null): what the stand-in's counts show, which every area's seed rows add to.
     */
    public List<JsonObject> active(String ticketType, Long categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("status").getAsInt() == 0 && ticketType.equals(t.get("ticket_type").getAsString())
                    && (categoryId == null || t.get("category_id").getAsLong() == categoryId)) {
                out.add(t);
            }
        }
        return out;
    }

    @Override
    protected void after() {
        api.stop();
    }

    /** Runs the main looper until every request is answered and no new one has come for a while. */
    public void settle() {
        int quiet = 0;
        int seen = -1;
        for (int i = 0; i < 300 && quiet < 10; i++) {
            // Posts with a delay (the app waits 50 to 300 ms here and there) run as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int requests = api.requests.size();
            quiet = requests == seen && api.answered.get() == requests ? quiet + 1 : 0;
            seen = requests;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The visible texts of the activity and of its latest dialog, in order, scrolled-away content
     * included; buttons as [text], pictures as (image WxH).
     */
    public static List<String> screen(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Taps the text as a user would: clicks the nearest clickable view that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps a list row as a user would: the list's item click for the row that shows the text. */
    public static void tapRow(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The first view of the type in the tree, depth first; null if none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        ViewPager pager = view.getParent() instanceof ViewPager ? (ViewPager) view.getParent() : null;
        boolean otherPage = pager != null && (view.getRight() <= pager.getScrollX()
                || view.getLeft() >= pager.getScrollX() + pager.getWidth());
        if (view.getVisibility() != View.VISIBLE || otherPage) {
            return;
        }
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (picture != null && picture.getIntrinsicWidth() >= 100) {
            out.add("(image " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() + ")");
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
