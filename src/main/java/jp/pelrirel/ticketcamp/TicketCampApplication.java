/*
 * Application subclass that starts crash reporting, analytics, Twitter login, dependency
 * injection, tracking and chat at startup, and holds process-wide state reached through the static
 * getInstance. Activity lifecycle callbacks track how many activities are resumed, which activity
 * is current and what type the last paused one was. They use this to throttle a server-side app
 * version check and to stop the chat widget service. The account data manager is created lazily
 * from a cached access token, rebuilt on login or sign-up and dropped on logout. These three
 * methods are synchronized on the application, so they never interleave.
 */
package jp.pelrirel.ticketcamp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.widget.ChatWidgetService;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.CategorySubscriptionActivity;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.MediaViewerActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.activity.OAuthActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.activity.RatingActivity;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.di.components.DaggerApplicationComponent;
import jp.pelrirel.ticketcamp.pubsub.event.TrackShowLoginModalEvent;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.service.GcmRegistrationIntentService;
import jp.pelrirel.ticketcamp.util.CompositeTracker;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.account.NotificationSettingFragment;
import jp.pelrirel.ticketcamp.view.tutorial.TutorialActivity;

import rx.android.schedulers.AndroidSchedulers;

public class TicketCampApplication extends MultiDexApplication {

    /**
     * Distinct IDs for the push and media notifications, so posting one does not replace the
     * other.
     */
    public static final int NOTIFICATION_ID_GCM = 1;
    public static final int NOTIFICATION_ID_MEDIA = 2;
    /**
     * Set by the constructor when the platform instantiates the application; getInstance returns
     * null before that.
     */
    private static TicketCampApplication sInstance;

    /**
     * Count of resumed activities, raised in onActivityResumed and lowered, never below zero, in
     * onActivityPaused; isInForeground reads it.
     */
    private int mActivityCount = 0;
    private Activity mCurrentActivity;
    /**
     * Type of the most recently paused activity; null until the first pause, which keeps the
     * version check from running on the very first resume.
     */
    private ActivityType mActivityType;
    private String mCustomUserAgent;
    /**
     * Time of the last version check; null means no check has run yet in this process.
     */
    private Date mVersionCheckedAt;
    @VisibleForTesting
    public PreferenceManager mPrefManager;
    @VisibleForTesting
    public ApplicationComponent mApplicationComponent;
    @VisibleForTesting
    public AccountDataManager mAccountDataManager;
    private boolean needsRefreshTicketHistory;

    public TicketCampApplication() {
        sInstance = TicketCampApplication.this;
    }

    public static TicketCampApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig(
            AppConfig.getTwitterConsumerKey(),
            AppConfig.getTwitterConsumerSecret()
        );
        Fabric.with(
            this,
            new Answers(),
            new Crashlytics(),
            new Twitter(twitterAuthConfig)
        );

        // dependency injection
        mApplicationComponent = DaggerApplicationComponent.create();
        registerActivityLifecycleCallbacks(createActivityLifecycleCallbacks());
        mPrefManager = new PreferenceManager(this);
        final CompositeTracker tracker = mApplicationComponent.tracker();
        tracker.setUp(this);
        // Push registration starts here only for a user who already has a cached token but no
        // stored registration ID; new logins start it from onUserLoginOrSignUp instead.
        if (mPrefManager.getCachedAccessToken() != null && mPrefManager.getRegistrationId() == null) {
            getApplicationComponent().tracker().trackPushNotificationPermission();
            startService(new Intent(this, GcmRegistrationIntentService.class));
        }
        // Every login-modal event posted on the bus is forwarded to the tracker with its scene.
        mApplicationComponent.rxBus().toEventSubscription(TrackShowLoginModalEvent.class,
            ev -> tracker.trackShowLoginModal(ev.getScene()));

        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed after the base context is attached. A RuntimeException is
        // swallowed only when the VM name starts with Java, as on a desktop JVM; on any other VM,
        // such as Android's, it is rethrown.
        try {
            super.attachBaseContext(base);
            MultiDex.install(this);
        } catch (RuntimeException e) {
            if (!System.getProperty("java.vm.name").startsWith("Java")) {
                throw e;
            }
        }
    }

    public ApplicationComponent getApplicationComponent() {
        return mApplicationComponent;
    }


    public PreferenceManager getPrefManager() {
        return mPrefManager;
    }

    @Nullable
    public synchronized AccountDataManager getAccountDataManager() {
        final String accessToken = getPrefManager().getCachedAccessToken();

        if (!TextUtils.isEmpty(accessToken)) {
            if (mAccountDataManager == null) {
                mAccountDataManager = AccountDataManager.newInstance(getApplicationComponent());
                loadAccountData(mAccountDataManager);
            }

            return mAccountDataManager;
        } else {
            return null;
        }
    }

    @Nullable
    public AccountAPIService getAccountAPIService() {
        final AccountDataManager accountDataManager = getAccountDataManager();
        return accountDataManager == null ? null : accountDataManager.getService();
    }

    /**
     * Only a user agent built from a real WebView is cached. The fallback, used when background is
     * true, is rebuilt on each call, so a later foreground call can still cache the WebView-based
     * one. Once a value is cached, the background flag is ignored.
     */
    public String getCustomUserAgent(boolean background) {
        if (mCustomUserAgent != null) {
            return mCustomUserAgent;
        }

        final String packageName = getPackageName();
        String browserUserAgent = null;

        if (!background) {
            browserUserAgent = new WebView(this).getSettings().getUserAgentString();
        }

        if (browserUserAgent != null) {
            // ブラウザのユーザエージェントを取得できているなら、それを利用する
            mCustomUserAgent = getString(R.string.app_user_agent_format,
                browserUserAgent,
                packageName,
                "6.4.6"
            );
            return mCustomUserAgent;
        } else {
            // ブラウザのユーザエージェントが取得できないなら、フォールバック
            browserUserAgent = getString(R.string.app_fallback_browser_user_agent_format, Build.VERSION.RELEASE);
            return getString(R.string.app_user_agent_format,
                browserUserAgent,
                packageName,
                "6.4.6"
            );
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean isInForeground() {
        // True while at least one activity is resumed; between one activity's pause and the next
        // one's resume it briefly reads false.
        return (mActivityCount > 0);
    }

    public void log(String message) {
        Log.d(getClass().getName(), message);
    }

    /**
     * Asks the site repository for the latest app version, stores the store URL it returns, and
     * shows the version error dialog when Util.checkUpdateRequired says so. Results arrive on the
     * main thread so the dialog can be shown. Errors are ignored, so a failed check simply waits
     * for the next interval.
     */
    private void checkUpdateRequired(FragmentActivity fragmentActivity) {
        getApplicationComponent().repositoryComponent().siteRepository()
            .checkAndroidAppVersion()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                entity -> {
                    AppConfig.setStoreUrl(entity.getUrl());
                    if (Util.checkUpdateRequired(entity.getVersion(), fragmentActivity)) {
                        DialogFragmentManager.getInstance().showVersionErrorDialog(fragmentActivity, entity);
                    }
                },
                e -> {
                }
            );
    }

    private Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            // The version check runs only for a FragmentActivity whose type matches the last
            // paused activity's type, and only when no check has run yet or the interval has
            // passed. Example: pausing MainActivity (MAIN) and returning to it triggers a check;
            // pausing LoginActivity (LOGIN) and then resuming MainActivity does not.
            public void onActivityResumed(Activity activity) {
                mActivityCount += 1;
                mCurrentActivity = activity;
                if (activity instanceof FragmentActivity) {
                    if (mActivityType != null && mActivityType == getActivityTypeWithActivity(activity)) {
                        final Date currentDate = new Date();
                        // the version is checked again once 8,640,000 ms have passed
                        if (mVersionCheckedAt == null || currentDate.after(new Date(mVersionCheckedAt.getTime() + 8640000L))) {
                            // The timestamp is recorded before the request, so a slow or failing
                            // request is not repeated on the next resume.
                            mVersionCheckedAt = currentDate;
                            checkUpdateRequired((FragmentActivity) activity);
                        }
                    }
                }
            }

            public void onActivityPaused(Activity activity) {
                mActivityCount -= 1;
                // The clamp covers a pause with no counted resume, keeping the count from going
                // negative.
                mActivityCount = Math.max(mActivityCount, 0);

                // Remembered for the next resume's version check.
                mActivityType = getActivityTypeWithActivity(activity);
                // Stops the chat widget when the chat screen itself is paused while it is current.
                if (activity instanceof ZopimChatActivity && mCurrentActivity == activity) {
                    stopService(new Intent(getApplicationContext(), ChatWidgetService.class));
                }
            }

            public void onActivityStopped(Activity activity) {
                // Cleared only if the stopped activity is still current; if another activity has
                // already resumed, mCurrentActivity points to it and is kept.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
                // After a chat screen stops, the widget service keeps running only when the
                // current activity is an OrderActivity, MainActivity or AuthCheckActivity.
                // Otherwise it is stopped, including when no activity is current.
                if (activity instanceof ZopimChatActivity && !(mCurrentActivity instanceof OrderActivity) && !(mCurrentActivity instanceof MainActivity) && !(mCurrentActivity instanceof AuthCheckActivity)) {
                    stopService(new Intent(getApplicationContext(), ChatWidgetService.class));
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Same rule as in onActivityStopped, applied when the chat screen is destroyed.
                if (activity instanceof ZopimChatActivity && !(mCurrentActivity instanceof OrderActivity) && !(mCurrentActivity instanceof MainActivity) && !(mCurrentActivity instanceof AuthCheckActivity)) {
                    stopService(new Intent(getApplicationContext(), ChatWidgetService.class));
                }
            }
        };
    }

    private enum ActivityType {
        MAIN,
        LOGIN,
        LISTING,
        RATING,
        TRADING,
        PERFORMANCE_REGISTER,
        AUTH_CHECK,
        EDIT_ADDRESS,
        TUTORIAL,
        OAUTH,
        MESSAGE_TEMPLATE,
        MEDIA_VIEWER,
        CATEGORY_RECOMMENDATION,
        SPLASH
    }

    /**
     * Checks run in order and the first match wins. Any activity not listed, MainActivity
     * included, maps to MAIN; OrderActivity maps to TRADING and CategorySubscriptionActivity to
     * CATEGORY_RECOMMENDATION.
     */
    private ActivityType getActivityTypeWithActivity(Activity activity) {
        if (activity instanceof LoginActivity)
            return ActivityType.LOGIN;
        else if (activity instanceof ListingActivity)
            return ActivityType.LISTING;
        else if (activity instanceof RatingActivity)
            return ActivityType.RATING;
        else if (activity instanceof OrderActivity)
            return ActivityType.TRADING;
        else if (activity instanceof PerformanceRegisterActivity)
            return ActivityType.PERFORMANCE_REGISTER;
        else if (activity instanceof AuthCheckActivity)
            return ActivityType.AUTH_CHECK;
        else if (activity instanceof EditAddressActivity)
            return ActivityType.EDIT_ADDRESS;
        else if (activity instanceof TutorialActivity)
            return ActivityType.TUTORIAL;
        else if (activity instanceof OAuthActivity)
            return ActivityType.OAUTH;
        else if (activity instanceof MessageTemplateActivity)
            return ActivityType.MESSAGE_TEMPLATE;
        else if (activity instanceof MediaViewerActivity)
            return ActivityType.MEDIA_VIEWER;
        else if (activity instanceof CategorySubscriptionActivity)
            return ActivityType.CATEGORY_RECOMMENDATION;
        else
            return ActivityType.MAIN;
    }

    public void onUserLogin(long userId, String accessToken) {
        onUserLoginOrSignUp(userId, accessToken, false);
    }

    public void onUserSignUp(long userId, String accessToken) {
        onUserLoginOrSignUp(userId, accessToken, true);
    }

    /**
     * The token is stored first, so getAccountDataManager sees a logged-in state. Any existing
     * account data manager is then replaced by a fresh one and its data is loaded. Listing history
     * is cleared, pending category subscriptions are sent and push registration restarts. Sign-up
     * is tracked only when signUp is true.
     */
    public synchronized void onUserLoginOrSignUp(long userId, String accessToken, boolean signUp) {
        final PreferenceManager prefManager = getPrefManager();
        prefManager.setCachedAccessToken(accessToken);
        prefManager.clearListingHistory();

        mAccountDataManager = AccountDataManager.newInstance(getApplicationComponent());
        loadAccountData(mAccountDataManager);

        bulkSubscribeCategory(prefManager, mAccountDataManager);

        final CompositeTracker tracker = getApplicationComponent().tracker();
        tracker.trackPushNotificationPermission();
        startService(new Intent(this, GcmRegistrationIntentService.class));
        if (signUp) {
            tracker.trackSignUp();
        }
    }

    /**
     * The stored IDs are cleared before the request is sent, so they are used up whether or not it
     * succeeds; an empty list sends no request. On success the UI is notified, with one retry
     * allowed.
     */
    public void bulkSubscribeCategory(PreferenceManager prefManager, AccountDataManager accountDataManager) {
        final List<Long> ids = prefManager.getCategoryIdsToSubscribe();
        prefManager.clearCategoryIdsToSubscribe();

        if (ids.size() > 0) {
            accountDataManager.bulkSubscribeCategory(ids, () -> {
                onBulkSubscribeCategory(true);
            });
        }
    }

    /**
     * Shows the confirmation only on MainActivity, reloading the notification settings fragment if
     * it is the one shown. If another activity is current, it tries once more after 500 ms with
     * retry false, so at most two attempts are made. With no current activity it does nothing.
     */
    private void onBulkSubscribeCategory(boolean retry) {
        final Activity activity = getCurrentActivity();

        if (activity == null) {
            return;
        }

        if (activity instanceof MainActivity) {
            activity.runOnUiThread(() -> {
                SplashMessage.showSplashMessage(activity, R.string.splash_message_category_subscribed_bulk);
                final Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof NotificationSettingFragment) {
                    ((NotificationSettingFragment) fragment).loadData();
                }
            });
        } else if (retry) {
            activity.runOnUiThread(() -> {
                // The Handler is created inside runOnUiThread, so it posts to the main thread's
                // looper.
                new Handler().postDelayed(
                        () -> {
                            onBulkSubscribeCategory(false);
                        }, 500);
            });
        }
    }

    public boolean needsRefreshTicketHistory() {
        return needsRefreshTicketHistory;
    }

    public void setNeedsRefreshTicketHistory(boolean needsRefreshTicketHistory) {
        this.needsRefreshTicketHistory = needsRefreshTicketHistory;
    }

    /**
     * Starts loading the watch list, the category subscriptions and the ticket count for the given
     * manager; the ticket count call gets null for both arguments.
     */
    private void loadAccountData(AccountDataManager accountDataManager) {
        accountDataManager.loadWatchList();
        accountDataManager.loadCategorySubscriptionList();
        accountDataManager.loadTicketCount(null, null);
    }

    /**
     * The manager is dropped before the token is revoked. Both steps hold the same lock as
     * getAccountDataManager, so a concurrent call cannot rebuild a manager from the token being
     * revoked.
     */
    public synchronized void onUserLogout() {
        mAccountDataManager = null;
        UserContext.getInstance().clearProfile();
        final CompositeTracker tracker = getApplicationComponent().tracker();
        tracker.clearUserProfile();
        mPrefManager.revokeCachedAccessToken();
        mPrefManager.clearListingHistory();
    }
}
