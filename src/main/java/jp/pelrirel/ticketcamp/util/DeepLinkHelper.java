/*
 * Routes an incoming deep-link Intent to the screen it names inside MainActivity, and builds the
 * app-scheme URIs that other code feeds back through the same routing. handle first loads the
 * user's profile when the user is signed in but none is cached, then doHandle either runs a fresh
 * DeepLinkHelper on a MainActivity or rebroadcasts the intent from any other context. handleIntent
 * splits the URI into an authority, a path and trailing params according to its scheme and host,
 * records a "pid" query value through the stats API, and hands off to runAction. runAction picks
 * one per-area action method from the DeepLinkType matched by the authority. The login state is
 * captured once at construction and read by the actions that gate on sign-in, while
 * profile-dependent screens go through profileRequiredAction.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.DeepLinkActivity;
import jp.pelrirel.ticketcamp.activity.ImportMusicActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.activity.PasswordResetActivity;
import jp.pelrirel.ticketcamp.model.DeepLink;
import jp.pelrirel.ticketcamp.rest.StatsAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.account.AccountFragment;
import jp.pelrirel.ticketcamp.view.account.AccountVerificationFragment;
import jp.pelrirel.ticketcamp.view.account.EditAddressFragment;
import jp.pelrirel.ticketcamp.view.account.EditMailAddressFragment;
import jp.pelrirel.ticketcamp.view.account.EditPasswordFragment;
import jp.pelrirel.ticketcamp.view.account.MyRatingListFragment;
import jp.pelrirel.ticketcamp.view.account.NicknameChangeFragment;
import jp.pelrirel.ticketcamp.view.account.NotificationSettingFragment;
import jp.pelrirel.ticketcamp.view.account.PasswordResetConfirmFragment;
import jp.pelrirel.ticketcamp.view.account.SelfIntroductionFragment;
import jp.pelrirel.ticketcamp.view.account.UserBlacklistFragment;
import jp.pelrirel.ticketcamp.view.account.WatchListFragment;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;
import jp.pelrirel.ticketcamp.view.account.point.PointFragment;
import jp.pelrirel.ticketcamp.view.account.sales.SalesPagerFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;
import jp.pelrirel.ticketcamp.view.account.ticketlist.BuyTicketListFragment;
import jp.pelrirel.ticketcamp.view.account.ticketlist.SellTicketListFragment;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListFragment;
import jp.pelrirel.ticketcamp.view.home.NotificationsFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.recommends.NewTicketsFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeepLinkHelper {
    /**
     * Compared with equals against the whole URI path, so the trailing slash is required for a
     * match.
     */
    private static final String HTTP_NEW_TICKETS_PATH = "/account/new-tickets/";
    /**
     * Matches paths that begin with "/-/r" followed by a slash or the end of the path, so
     * "/-/r/tickets/5" and "/-/r" match but "/-/rx/5" does not; find() with the ^ anchor only
     * checks the start.
     */
    private static final Pattern HTTP_DEEP_LINK_PATH_PREFIX = Pattern.compile("^/-/r(/|$)");

    /**
     * Activity that receives every fragment replacement, activity start and dialog this helper
     * triggers; set once by the constructor.
     */
    private MainActivity mActivity;

    /**
     * Snapshot of the sign-in state taken when the helper is built; a login or logout after that
     * is not seen by the actions of this instance.
     */
    private boolean mAuthenticated;

    /**
     * Integer modes carried in the "login" query parameter of redirect links and compared in
     * redirectAction; SOURCE retention means the annotation exists only for compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeepLinkLogin {
        int NONE = 0;
        int REQUIRED = 1;
        int OPTIONAL = 2;
    }

    /**
     * Each constant pairs with the authority string that selects it. NONE's empty name matches a
     * link with no authority, and OTHERS is the catch-all that runAction sends to fallbackAction.
     */
    public enum DeepLinkType {
        NONE(""),
        ACCOUNT("account"),
        CAMPAIGNS("campaigns"),
        CATEGORIES("categories"),
        DEPRECATED_CONTACT("contact"),
        DEPRECATED_FAQ("faq"),
        HELP("help"),
        GUIDES("guides"),
        GUIDE_ALIAS("guide"),
        INFO("info"),
        NEW_TICKETS("new-tickets"),
        NOTIFICATIONS("notifications"),
        NOTIFICATIONS_ALIAS("notify"),
        OFFERS("offers"),
        OFFER_ALIAS("offer"),
        ORDERS("orders"),
        ORDER_ALIAS("order"),
        RECOMMENDATIONS("recommendations"),
        REDIRECT("redirect"),
        SEARCH("search"),
        TICKETS("tickets"),
        DEPRECATED_TERM("term"),
        INTERNAL_TICKET_LIST_CATEGORY("ticket_list_category"),
        INTERNAL_TICKET_LIST_CATEGORY_EVENT_DATE("ticket_list_category_event_date"),
        OTHERS("OTHERS");

        private String mTypeName;

        DeepLinkType(String typeName) {
            mTypeName = typeName;
        }

        /**
         * Linear scan using case-sensitive equals on the stored name, so "Tickets" or a null name
         * falls through to OTHERS; when two constants could share a name, the first declared wins.
         */
        public static DeepLinkType valueForTypeName(String typeName) {
            for (DeepLinkType type : values()) {
                if (type.getTypeName().equals(typeName)) {
                    return type;
                }
            }
            return OTHERS;
        }

        public String getTypeName() {
            return mTypeName;
        }
    }

    /**
     * Entry point for a deep-link intent from any context; the result is delivered through side
     * effects on the activity, not a return value.
     */
    public static void handle(Context context, Intent intent) {
        final UserContext userContext = UserContext.getInstance();
        // Signed-in users without a cached profile get one fetched first so profile-dependent
        // actions can read it; both the success and the error callbacks go on to doHandle, so a
        // failed fetch only delays the routing.
        if (userContext.isAuthenticated() && userContext.getProfile() == null) {
            TicketCampApplication.getInstance().getApplicationComponent()
                    .repositoryComponent().accountRepository()
                    .getProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            profile -> {
                                // Stored before routing so profileRequiredAction finds it cached
                                // and runs its callback at once.
                                userContext.setProfile(profile);
                                doHandle(context, intent);
                            },
                            e -> doHandle(context, intent));
        } else {
            doHandle(context, intent);
        }
    }

    /**
     * A new helper is built per intent, so the authenticated flag reflects the state at this
     * moment, after any profile fetch in handle has finished.
     */
    @VisibleForTesting
    static void doHandle(Context context, Intent intent) {
        if (context instanceof MainActivity) {
            new DeepLinkHelper((MainActivity) context).handleIntent(intent);
        } else {
            // Any context that is not a MainActivity does no routing itself and hands the
            // unchanged intent to sendBroadcast.
            context.sendBroadcast(intent);
        }
    }

    /**
     * Reads the current sign-in state from UserContext; the other constructor lets a caller supply
     * the flag directly.
     */
    private DeepLinkHelper(MainActivity activity) {
        this(activity, UserContext.getInstance().isAuthenticated());
    }

    @VisibleForTesting
    DeepLinkHelper(MainActivity activity, boolean authenticated) {
        mActivity = activity;
        mAuthenticated = authenticated;
    }

    public static Uri ticketDetailUri(long ticketId) {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.TICKETS.getTypeName())
                .appendPath(String.valueOf(ticketId))
                .build();
    }

    public static Uri orderDetailUri(long ticketId) {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.ORDERS.getTypeName())
                .appendPath(String.valueOf(ticketId))
                .build();
    }

    /**
     * The POSIX locale keeps %d in ASCII digits; the path is then wrapped in a redirect link that
     * requires login and opens in the in-app WebView.
     */
    public static Uri officialTicketOrderDetailUri(long orderId) {
        String url = String.format(L10n.posixLocale(), "/official/order/%d/", orderId);
        return webViewWithLoggedInUri(url);
    }

    /**
     * The title is a separate path segment, percent-encoded by Uri.Builder, and
     * internalTicketListAction reads it back as params.get(0); a title containing "/" is encoded,
     * so it stays one segment.
     */
    public static Uri ticketListUri(long categoryId, String title) {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.INTERNAL_TICKET_LIST_CATEGORY.getTypeName())
                .appendPath(String.valueOf(categoryId))
                .appendPath(title)
                .build();
    }

    /**
     * Segment order is category id, event id, title, date, matching the indexes
     * internalTicketListEventDateAction reads: the category id becomes deepLinkPath, then params
     * 0, 1 and 2.
     */
    public static Uri ticketListUri(long categoryId, String title, long eventId, String eventAt) {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.INTERNAL_TICKET_LIST_CATEGORY_EVENT_DATE.getTypeName())
                .appendPath(String.valueOf(categoryId))
                .appendPath(String.valueOf(eventId))
                .appendPath(title)
                .appendPath(eventAt)
                .build();
    }

    /**
     * Routes to the "notifications" branch of accountAction, which shows the top screen and then
     * the notifications list.
     */
    public static Uri accountNotificationsUri() {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.ACCOUNT.getTypeName())
                .appendPath("notifications")
                .build();
    }

    /**
     * Routes to the "sales" branch of accountAction, reached only when signed in.
     */
    public static Uri accountSalesUri() {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.ACCOUNT.getTypeName())
                .appendPath("sales")
                .build();
    }

    /**
     * Example: orderId 9 gives url "/order/9/guarantee-plan-claim/" inside a redirect link with
     * login required.
     */
    public static Uri guaranteePlanClaimUri(long orderId) {
        final String url = String.format(
                L10n.posixLocale(), "/order/%d/guarantee-plan-claim/", orderId);
        return webViewWithLoggedInUri(url);
    }

    private static Uri webViewWithLoggedInUri(String url) {
        return new Uri.Builder()
                .scheme("ticketcamp")
                .authority(DeepLinkType.REDIRECT.getTypeName())
                .appendQueryParameter("url", url)
                .appendQueryParameter("internal", "1")
                .appendQueryParameter("login", String.valueOf(DeepLinkLogin.REQUIRED))
                .build();
    }

    /**
     * Returns silently on a missing intent or missing data URI; otherwise every accepted scheme
     * either dispatches here or returns after handling the link itself.
     */
    @VisibleForTesting
    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String deepLinkAuthority;
        String path = uri.getPath();
        String deepLinkPath;
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        // Both null and empty segment lists count as size 0, so the later bounds checks need no
        // separate null case.
        int pathSegmentsSize = pathSegments == null ? 0 : pathSegments.size();
        // Index of the segment that becomes deepLinkPath: 0 for the app schemes, where the host is
        // the authority, and 3 for http links under "/-/r", where segments 0 to 2 are "-", "r" and
        // the authority.
        int pathOffset = 0;
        boolean firebaseAppIndexing;
        switch (scheme) {
            case "ticketcamp":
                // A false value here means the relaunch branch below applies when the activity is
                // a DeepLinkActivity.
                firebaseAppIndexing = false;
                // host is deepLinkAuthority. getHost() returns null, if host is not set.
                deepLinkAuthority = TextUtils.isEmpty(host) ? "" : host;
                break;
            case "ticketcamp-app":
                // Same parsing as the plain app scheme, but true here means the link is handled in
                // place even inside a DeepLinkActivity.
                firebaseAppIndexing = true;
                deepLinkAuthority = TextUtils.isEmpty(host) ? "" : host;
                break;
            case "http":
            case "https":
                if (Arrays.asList("market.example", "webhost.example", "app.example").contains(host) &&
                        HTTP_DEEP_LINK_PATH_PREFIX.matcher(path).find()) {
                    deepLinkAuthority =
                            pathSegments != null && pathSegmentsSize > 2 ?
                                    pathSegments.get(2) : "";
                    pathOffset = 3;
                    // Only authorities such as "c12" or "e34" count as app-indexing links, and
                    // fallbackAction later reads them as category or event ids.
                    firebaseAppIndexing = deepLinkAuthority.matches("^[ce]\\d+$");
                    break;
                } else if (TextUtils.equals(host, "item.market.example")) {
                    // Only first segments ending in "-tickets" or "-requests" are parsed; any
                    // other path on this host does nothing and returns.
                    if (pathSegmentsSize > 0
                            && (pathSegments.get(0).endsWith("-tickets") || pathSegments.get(0).endsWith("-requests"))) {
                        PreferenceManager p = new PreferenceManager(mActivity);
                        Map<String, Long> s = p.loadSlugData();
                        List<String> jisCodes = Arrays.asList(mActivity.getResources().getStringArray(R.array.country_area_code));
                        // Parsing gets the stored slug-to-id map and the area-code string array; a
                        // null result means the link could not be resolved, and the top screen
                        // plus an error message are shown instead.
                        DeepLink d = DeepLinkUtils.parseDeepLink(uri, s, jisCodes);
                        if (d == null) {
                            mActivity.replaceFragment(TopFragment.newInstance());
                            SplashMessage.showSplashMessage(mActivity, R.string.error_message_fail_to_access_page);
                            return;
                        }
                        DeepLinkUtils.openContent(d, mActivity);
                    }
                    return;
                } else if (path.equals(HTTP_NEW_TICKETS_PATH)) {
                    if (mAuthenticated) {
                        mActivity.replaceFragment(NewTicketsFragment.newInstance());
                    } else {
                        mActivity.replaceFragment(TopFragment.newInstance());
                    }
                    return;
                } else {
                    // Every other http(s) link goes through the same slug-based parsing as the
                    // item host, without the first-segment check.
                    PreferenceManager p = new PreferenceManager(mActivity);
                    Map<String, Long> s = p.loadSlugData();
                    List<String> jisCodes = Arrays.asList(mActivity.getResources().getStringArray(R.array.country_area_code));
                    DeepLink d = DeepLinkUtils.parseDeepLink(uri, s, jisCodes);
                    if (d == null) {
                        mActivity.replaceFragment(TopFragment.newInstance());
                        SplashMessage.showSplashMessage(mActivity, R.string.error_message_fail_to_access_page);
                        return;
                    }
                    DeepLinkUtils.openContent(d, mActivity);
                    return;
                }
            default:
                // Unknown schemes are ignored without any feedback.
                return;
        }
        // TODO: should remove this condition?
        if (mActivity instanceof DeepLinkActivity && !firebaseAppIndexing) {
            // Relaunch MainActivity with the same link after a short delay.
            new Handler().postDelayed(() -> {
                // Reuses the same URI, so the relaunched MainActivity parses the identical link;
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
                // stacking a new one.
                Intent i = new Intent(Intent.ACTION_VIEW, uri)
                    .setClass(mActivity, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(i);
                // Zero animations hide the switch, and finish removes this activity so Back does
                // not return to it.
                mActivity.overridePendingTransition(0, 0);
                mActivity.finish();
            }, 50);
            // This instance stops here; tracking and dispatch happen only in the relaunched
            // activity.
            return;
        }

        deepLinkPath = "";
        List<String> params = new ArrayList<>();
        if (pathSegments != null && pathSegmentsSize > pathOffset) {
            deepLinkPath = pathSegments.get(pathOffset);
            // subList returns a view over the segment list, empty when only the path segment
            // exists, so the action methods can test params.size() without null checks.
            params = pathSegments.subList(pathOffset + 1, pathSegmentsSize);
        }
        // Runs for every link that reaches dispatch, before the action opens anything.
        trackDeepLink(uri);
        runAction(DeepLinkType.valueForTypeName(deepLinkAuthority), deepLinkAuthority, deepLinkPath, params, uri, intent);
    }

    /**
     * Dispatches to exactly one action per type; only OTHERS reaches the default branch, which
     * also receives the raw authority because that string is then the data.
     */
    private void runAction(@NonNull DeepLinkType actionType, @NonNull String deepLinkAuthority,
                           @NonNull String deepLinkPath, @NonNull List<String> params,
                           @NonNull Uri originalUri, @NonNull Intent originalIntent) {
        switch (actionType) {
            case NONE:
                // An empty authority, such as a link with no host, opens the top screen.
                mActivity.replaceFragment(TopFragment.newInstance());
                break;
            case NOTIFICATIONS:
                // fall-through
            case NOTIFICATIONS_ALIAS:
                // Receives the whole intent rather than the parsed parts.
                mActivity.showNotificationArea(originalIntent);
                break;
            case DEPRECATED_CONTACT:
                // fall-through
            case DEPRECATED_FAQ:
                // fall-through
            case HELP:
                // The three help aliases share one web view, with deepLinkPath, possibly empty,
                // naming the help page.
                mActivity.replaceFragment(WebViewFragment.newInstance(R.string.webview_content_name_help, deepLinkPath));
                break;
            case GUIDES:
                // fall-through
            case GUIDE_ALIAS:
                mActivity.replaceFragment(WebViewFragment.newInstance(R.string.webview_content_name_guide, deepLinkPath));
                break;
            case INFO:
                infoAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            case DEPRECATED_TERM:
                // The legacy terms link ignores the path and always shows the terms-of-use page.
                mActivity.replaceFragment(WebViewFragment.newInstance(R.string.webview_content_name_terms_of_use));
                break;
            case NEW_TICKETS:
                // Signed-out users get no screen change from this link.
                if (mAuthenticated) {
                    mActivity.replaceFragment(NewTicketsFragment.newInstance());
                }
                break;
            case ACCOUNT:
                accountAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            case SEARCH:
                searchAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            case CATEGORIES:
                // The digit check keeps Long.valueOf from seeing letters; empty or non-numeric ids
                // make the link do nothing.
                if (!TextUtils.isEmpty(deepLinkPath) && TextUtils.isDigitsOnly(deepLinkPath)) {
                    mActivity.openCategory(Long.valueOf(deepLinkPath), originalUri);
                }
                break;
            case TICKETS:
                if (!TextUtils.isEmpty(deepLinkPath) && TextUtils.isDigitsOnly(deepLinkPath)) {
                    ticketDetailAction(deepLinkPath, params, originalUri, originalIntent);
                }
                break;
            case OFFERS:
                // fall-through
            case OFFER_ALIAS:
                if (!TextUtils.isEmpty(deepLinkPath) && TextUtils.isDigitsOnly(deepLinkPath)) {
                    offerDetailAction(deepLinkPath, params, originalUri, originalIntent);
                }
                break;
            case ORDERS:
                // fall-through
            case ORDER_ALIAS:
                if (!TextUtils.isEmpty(deepLinkPath) && TextUtils.isDigitsOnly(deepLinkPath)) {
                    orderDetailAction(deepLinkPath, params, originalUri, originalIntent);
                }
                break;
            case INTERNAL_TICKET_LIST_CATEGORY:
                // Ticket list for category's id and name.
                // ticketcamp://ticket_list_category/{category id}/{category name}
                if (TextUtils.isDigitsOnly(deepLinkPath)) {
                    internalTicketListAction(deepLinkPath, params, originalUri, originalIntent);
                }
                break;
            case INTERNAL_TICKET_LIST_CATEGORY_EVENT_DATE:
                // Ticket list for category's and event's id with date.
                // ticketcamp://ticket_list_category_event_date/{category id}/{event id}/{category name}/{date}
                if (TextUtils.isDigitsOnly(deepLinkPath)) {
                    internalTicketListEventDateAction(deepLinkPath, params, originalUri, originalIntent);
                }
                break;
            case REDIRECT:
                redirectAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            case RECOMMENDATIONS:
                recommendationAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            case CAMPAIGNS:
                campaignAction(deepLinkPath, params, originalUri, originalIntent);
                break;
            default:
                // Receives the raw authority string because for OTHERS the authority itself
                // carries the id or slug.
                fallbackAction(deepLinkAuthority, deepLinkPath, params, originalUri, originalIntent);
                break;
        }
    }

    /**
     * -1 marks an unknown page; only "terms", "privacy" and "tokusho" open a web view, and any
     * other path leaves the screen unchanged.
     */
    private void infoAction(String deepLinkPath, List<String> params,
                            Uri originalUri, Intent originalIntent) {
        int resId = -1;
        switch (deepLinkPath) {
            case "terms":
                resId = R.string.webview_content_name_terms_of_use;
                break;
            case "privacy":
                resId = R.string.webview_content_name_privacy_policy;
                break;
            case "tokusho":
                resId = R.string.webview_content_name_tokushoho;
                break;
        }
        // Android resource ids are positive, so this test separates a matched page from the -1
        // marker.
        if (resId > 0) {
            mActivity.replaceFragment(WebViewFragment.newInstance(resId));
        }
    }

    private void accountAction(String deepLinkPath, List<String> params,
                               Uri originalUri, Intent originalIntent) {
        // Password-reset links are checked before the sign-in gate because they apply only to
        // signed-out users; signed-in users get a dialog telling them to log out.
        if (deepLinkPath.equals("password-reset") || deepLinkPath.equals("reset")) {
            // Reset Procedure
            if (mAuthenticated) {
                DialogFragmentManager.getInstance().showErrorDialog(mActivity, R.string.dialog_title_notice,
                        R.string.dialog_message_password_reset_needs_logout);
            } else if(deepLinkPath.equals("password-reset")) {// Step 1
                // /-/r/account/password-reset/
                Intent intent = new Intent(mActivity, PasswordResetActivity.class);
                mActivity.startActivity(intent);
            } else if(params.size() > 0) { // Step 2
                // /-/r/account/reset/{token}/
                mActivity.replaceFragment(PasswordResetConfirmFragment.newInstance(params.get(0)));
            }
            return;
        }

        // Every other account link needs a session, with email activation as the single exception
        // open to signed-out users.
        if (!mAuthenticated) {
            if (deepLinkPath.equals("activate")) {
                String activateUrlString = originalUri.toString().replaceFirst("/-/r","");
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activateUrlString)));
            } else {
                // The original URI travels with the login request under FROM_SCHEME.
                mActivity.requireLogin(MainActivity.RequiredLoginFragments.FROM_SCHEME, originalUri);
            }
            return;
        }

        switch (deepLinkPath) {
            case "settings":
                // Wrapped so the screen opens only once a profile is available, loading it first
                // when none is cached.
                profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(AccountFragment.newInstance()));
                break;
            case "profile-info":
                profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(SelfIntroductionFragment.newInstance()));
                break;
            case "address":
                profileRequiredAction((ProfileEntity p) -> {
                    // Address editing needs a verified email; otherwise the verification flow in
                    // AuthCheckActivity starts instead.
                    if (p.isEmailVerified()) {
                        mActivity.replaceFragment(EditAddressFragment.newInstance());
                    } else {
                        mActivity.startActivity(new Intent(mActivity, AuthCheckActivity.class));
                    }
                });
                break;
            case "sms":
                profileRequiredAction((ProfileEntity p) -> {
                    // An already verified phone asks for confirmation before reopening the
                    // phone-auth screen; an unverified phone goes straight there only when the
                    // email is verified.
                    if (p.isMobilePhoneVerified()) {
                        DialogFragmentManager.getInstance()
                                .showYesNoDialog(mActivity, R.string.change_mobile_phone_dialog_title,
                                        R.string.change_mobile_phone_dialog_message, (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                            mActivity.replaceFragment(MobileAuthFragment.newInstance());
                                        });
                    } else if (p.isEmailVerified()) {
                        mActivity.replaceFragment(MobileAuthFragment.newInstance());
                    } else {
                        mActivity.startActivity(new Intent(mActivity, AuthCheckActivity.class));
                    }
                });
                break;
            case "verify":
                profileRequiredAction((ProfileEntity p) -> {
                    TCBaseFragment fragment = null;
                    if (p.isAccountVerified()) {
                        // Verified accounts go to the account screen only with status 5; any other
                        // status shows the verification screen.
                        if (p.getVerificationStatus() == 5) {
                            fragment = AccountFragment.newInstance();
                        } else {
                            fragment = AccountVerificationFragment.newInstance();
                        }
                    } else {
                        // Unverified accounts: status 0 shows the verification screen, 2 to 4
                        // start AuthCheckActivity and leave fragment null, and any other value
                        // shows the account screen.
                        switch (p.getVerificationStatus()) {
                            case 0:
                                fragment = AccountVerificationFragment.newInstance();
                                break;
                            case 2:
                            case 3:
                            case 4:
                                mActivity.startActivity(new Intent(mActivity, AuthCheckActivity.class));
                                break;
                            default:
                                fragment = AccountFragment.newInstance();
                        }
                    }
                    // Null only in the 2 to 4 case, where an activity was started instead of a
                    // fragment.
                    if (fragment != null) {
                        mActivity.replaceFragment(fragment);
                    }
                });
                break;
            case "activate":
                // The first param is passed on with false; the "email-change" branch passes its
                // param with true.
                if (params.size() > 0) {
                    mActivity.activateEmailAddress(params.get(0), false);
                }
                break;
            case "email-activation-resend":
                profileRequiredAction((ProfileEntity p) -> {
                    if (p.isEmailVerified()) {
                        DialogFragmentManager.getInstance().showErrorDialog(
                                mActivity, R.string.dialog_title_notice,
                                R.string.dialog_message_email_activation_already_completed);
                    } else {
                        mActivity.resendEmailActivation();
                    }
                });
                break;
            case "email-change":
                // With a param the change is applied; without one the email editing screen opens.
                if (params.size() > 0) {  // Change email
                    mActivity.activateEmailAddress(params.get(0), true);
                } else { // Make notification to change email
                    profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(EditMailAddressFragment.newInstance()));
                }
                break;
            case "password-change":
                mActivity.replaceFragment(EditPasswordFragment.newInstance());
                break;
            case "email-notifications":
            case "subscriptions":
                mActivity.replaceFragment(NotificationSettingFragment.newInstance());
                break;
            case "message-template":
            case "message-templates":
                // The explicit class is set on the application context, and the extras ask
                // MessageTemplateActivity for management mode with the "all" filter.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(TicketCampApplication.getInstance(), MessageTemplateActivity.class);
                intent.putExtra("management",
                        true);
                intent.putExtra("filter",
                        "all");
                mActivity.startActivity(intent);
                break;
            case "blocked-users":
                mActivity.replaceFragment(UserBlacklistFragment.newInstance());
                break;
            case "rating":
            case "ratings":
                profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(MyRatingListFragment.newInstance()));
                break;
            case "sales":
                mActivity.replaceFragment(SalesPagerFragment.newInstance());
                break;
            case "watch-list":
                mActivity.replaceFragment(WatchListFragment.newInstance());
                break;
            case "points":
                // Only the exact params ["summary"] open the points screen; "points" alone or any
                // other suffix does nothing.
                if (params.size() == 1 && params.get(0).equals("summary")) {
                    mActivity.replaceFragment(PointFragment.newInstance());
                }
                break;
            case "notifications":
                // The 100 ms delay lets the top fragment be placed before the notifications list
                // replaces it.
                mActivity.replaceFragment(TopFragment.newInstance());
                // Show the notifications after the top screen, with a short delay.
                new Handler().postDelayed(() -> mActivity.replaceFragment(NotificationsFragment.newInstance()), 100);
                break;
            case "tickets":
                // Both lists need at least two params, and only the statuses "ordered", "active"
                // and "closed" open a screen; an unknown status or direction does nothing.
                if (params.size() > 1 && params.get(0).equals("selling")) { // ticket list (sell)
                    String status = params.get(1);
                    switch (status) {
                        case "ordered":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(SellTicketListFragment.newInstance(status)));
                            break;
                        case "active":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(SellTicketListFragment.newInstance(status)));
                            break;
                        case "closed":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(SellTicketListFragment.newInstance(status)));
                            break;
                    }
                } else if (params.size() > 1 && params.get(0).equals("buying")) { // ticket list (buy)
                    String status = params.get(1);
                    switch (status) {
                        case "ordered":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(BuyTicketListFragment.newInstance(status)));
                            break;
                        case "active":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(BuyTicketListFragment.newInstance(status)));
                            break;
                        case "closed":
                            profileRequiredAction((ProfileEntity p) -> mActivity.replaceFragment(BuyTicketListFragment.newInstance(status)));
                            break;
                    }
                }
                break;
            case "username":
                mActivity.replaceFragment(NicknameChangeFragment.newInstance());
                break;
            case "login":
            case "signup":
                // fall-through
            case "":
                // fall-through
            default:
                // action for unknown path
                mActivity.replaceFragment(TopFragment.newInstance());
                // After the top screen is shown, the drawer opens 100 ms later, so login, signup,
                // an empty path and unknown paths all end on the top screen with the drawer open.
                new Handler().postDelayed(mActivity::openDrawer, 100);
                break;
        }
    }

    /**
     * With a cached profile, the callback runs synchronously on the caller's thread; otherwise a
     * progress dialog is shown and the callback goes to the activity's profile loader, so the
     * action runs only once that loader calls it.
     */
    private void profileRequiredAction(Action1<ProfileEntity> callback) {
        ProfileEntity profile = UserContext.getInstance().getProfile();
        if (profile == null) {
            mActivity.showLoadingProgressDialog();
            mActivity.loadProfileData(callback);
        } else {
            callback.call(profile);
        }
    }

    /**
     * Only "regular-price-tickets" is handled; signed-out users are asked to log in under
     * DISCOUNT_TICKET, without the original URI.
     */
    private void searchAction(String deepLinkPath, List<String> params,
                              Uri originalUri, Intent originalIntent) {
        if (deepLinkPath.equals("regular-price-tickets")) {
            if (mAuthenticated) {
                mActivity.replaceFragment(RegularPriceTicketListFragment.newInstance());
            } else {
                mActivity.requireLogin(MainActivity.RequiredLoginFragments.DISCOUNT_TICKET);
            }
        }
    }

    private void ticketDetailAction(String deepLinkPath, List<String> params,
                                    Uri originalUri, Intent originalIntent) {
        // open ticket detail
        long ticketId = Long.valueOf(deepLinkPath);
        String title = originalIntent.getStringExtra("title");
        mActivity.replaceFragment(TicketDetailFragment.newInstance(title, ticketId));
    }

    private void offerDetailAction(String deepLinkPath, List<String> params,
                                   Uri originalUri, Intent originalIntent) {
        // open offer detail
        if (mAuthenticated) {
            Uri uri = Uri.parse(
                    String.format("%s://%s/%s",
                            "ticketcamp",
                            DeepLinkType.OFFERS.getTypeName(), deepLinkPath));
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.setData(uri);
            mActivity.startActivity(intent);
        } else {
            mActivity.requireLogin(MainActivity.RequiredLoginFragments.FROM_SCHEME, originalUri);
        }
    }

    private void orderDetailAction(String deepLinkPath, List<String> params,
                                   Uri originalUri, Intent originalIntent) {
        if (mAuthenticated) {
            Uri uri = Uri.parse(
                    String.format("%s://%s/%s",
                            "ticketcamp",
                            DeepLinkType.ORDERS.getTypeName(), deepLinkPath));
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.setData(uri);
            mActivity.startActivity(intent);
        } else {
            mActivity.requireLogin(MainActivity.RequiredLoginFragments.FROM_SCHEME, originalUri);
        }
    }

    private void internalTicketListAction(String deepLinkPath, List<String> params,
                                          Uri originalUri, Intent originalIntent) {
        // open event list
        try {
            // Parsed before the params check so a bad id is caught below; a missing category name
            // in params means nothing opens.
            long categoryId = Long.valueOf(deepLinkPath);
            if (params.isEmpty()) {
                return;
            }
            String categoryName = params.get(0);

            EventListFragment f = EventListFragment.newInstance("ticket", categoryName, categoryId);
            mActivity.replaceFragment(f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void internalTicketListEventDateAction(String deepLinkPath, List<String> params,
                                                   Uri originalUri, Intent originalIntent) {
        // open ticket list
        try {
            // Needs event id, name and date after the category id; shorter links are ignored
            // before any parsing.
            if (params.size() < 3) {
                return;
            }
            long categoryId = Long.valueOf(deepLinkPath);
            long eventId = Long.valueOf(params.get(0));
            String categoryName = params.get(1);
            String eventAt = params.get(2);
            // Category history is saved before the list opens and after both ids parsed; a
            // non-numeric event id throws first, so nothing is recorded then.
            Util.saveCategoryAccessHistory(categoryId, categoryName);
            TicketListFragment f = TicketListFragment.newInstance(
                    categoryName, eventAt, categoryId, eventId, "ticket");
            mActivity.replaceFragment(f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void redirectAction(String deepLinkPath, List<String> params,
                                Uri originalUri, Intent originalIntent) {
        String redirectUrl = originalUri.getQueryParameter("url");
        if (redirectUrl == null) {
            return;
        }

        // True only when the value parses to exactly 1, so "true" or "yes" count as false.
        boolean internal = getBooleanQueryParameter(originalUri, "internal");
        @DeepLinkLogin
        int login = getIntQueryParameter(originalUri, "login", DeepLinkLogin.NONE);

        // External redirects that ask for a login mode are ignored.
        if (!internal && login != DeepLinkLogin.NONE) {
            return;
        }

        Uri uri;
        if (redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://")) {
            uri = Uri.parse(redirectUrl);
            if (!TextUtils.equals(uri.getHost(), "market.example")) {
                // Ignore redirect when URL is not allowed.
                if (login != DeepLinkLogin.NONE) {
                    return;
                }
                // Other hosts are opened outside of the in-app WebView.
                internal = false;
            }
        } else {
            // Removes every leading slash so that "//foo" becomes "foo" and the built URL has one
            // slash after the host.
            while (redirectUrl.startsWith("/")) {
                redirectUrl = redirectUrl.substring(1);
            }
            uri = Uri.parse(String.format("https://%s/%s",
                    "market.example", redirectUrl));
        }

        // The original redirect URI goes to the login request, not the resolved page.
        if (login == DeepLinkLogin.REQUIRED && !mAuthenticated) {
            mActivity.requireLogin(MainActivity.RequiredLoginFragments.FROM_SCHEME, originalUri);
            return;
        }

        if (internal) {
            // A session is attached when login is REQUIRED, or when it is OPTIONAL and the user is
            // signed in; a null result from Util.createWebRedirectUri leaves the screen unchanged.
            boolean auth = (login == DeepLinkLogin.REQUIRED);
            if (login == DeepLinkLogin.OPTIONAL && mAuthenticated) {
                auth = true;
            }
            if (auth) {
                uri = Util.createWebRedirectUri(uri.toString());
            }
            if (uri != null) {
                mActivity.replaceFragment(TCWebViewFragment.newInstance(uri.toString()));
            }
        } else {
            // Reached for external links or off-host URLs, which are handed to any app that
            // handles ACTION_VIEW.
            mActivity.startActivity(
                    new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void recommendationAction(String deepLinkPath, List<String> params,
                                      Uri originalUri, Intent originalIntent) {
        // Only the "categories" path starts ImportMusicActivity; other recommendation paths do
        // nothing.
        if (deepLinkPath.equals("categories")) {
            mActivity.startActivity(new Intent(mActivity, ImportMusicActivity.class));
        }
    }

    private void campaignAction(String deepLinkPath, List<String> params,
                                Uri originalUri, Intent originalIntent) {
        // Only the two listed campaign names are handled; signed-in users get the campaign page
        // through a web redirect built from "campaigns/" plus the name, and signed-out users get a
        // login prompt carrying the original URI.
        if (deepLinkPath.equals("fukubiki") || deepLinkPath.equals("2015-summer")) {
            if (mAuthenticated) {
                Uri campaignRedirectUri = Util.createWebRedirectUriWithAppPath(
                        "campaigns/" + deepLinkPath);
                mActivity.replaceFragment(TCWebViewFragment.newInstance(campaignRedirectUri,
                        mActivity.getString(R.string.content_name_campaign_fukubiki), false));
            } else {
                mActivity.showRequireLoginAlertDialog(
                        R.string.dialog_message_campaign_fukubiki, originalUri);
            }
        }
    }

    private void fallbackAction(String deepLinkAuthority, String deepLinkPath,
                                List<String> params, Uri originalUri, Intent originalIntent) {
        // Checks are tried in order, and an authority matching none of them does nothing.
        String authority = deepLinkAuthority;
        if (TextUtils.isDigitsOnly(authority)) { // ticketId
            mActivity.replaceFragment(TicketDetailFragment.newInstance("", Long.valueOf(authority)));
        } else if (authority.matches("^c(\\d+)$")) { // category id
            mActivity.openCategory(Long.valueOf(authority.substring(1)), originalUri);
        } else if (authority.matches("^e(\\d+)$")) { // event id
            mActivity.openEvent(Long.valueOf(authority.substring(1)), originalUri);
        } else if (authority.matches("^category-(\\d+)-tickets$")) { // category slug
            // "category-" is 9 characters and "-tickets" is 8, so "category-55-tickets" yields
            // "55".
            long categoryId = Long.valueOf(authority.substring(9, authority.length() - 8));
            // When an event slug such as "event-7" follows, it wins: event 7 opens, and the parsed
            // category id goes unused.
            if (deepLinkPath.matches("^event-(\\d+)$")) { // category slug, event slug
                long eventId = Long.valueOf(deepLinkPath.substring(6));
                mActivity.openEvent(eventId, originalUri);
            } else {
                mActivity.openCategory(categoryId, originalUri);
            }
        }
    }

    /**
     * Only a non-empty "pid" is reported; the call runs on the io scheduler, and its result and
     * errors are discarded, so tracking never blocks or fails the navigation.
     */
    private void trackDeepLink(Uri uri) {
        String pid = uri.getQueryParameter("pid");
        if (!TextUtils.isEmpty(pid)) {
            TicketCampServiceFactory.getInstance()
                    .getAPIService(StatsAPIService.class)
                    .trackPushNotification(pid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(new EmptyOnNext(), new EmptyOnError());
        }
    }

    /**
     * "1" and "01" both parse to 1 and give true; absent, malformed or other numbers give false.
     */
    boolean getBooleanQueryParameter(Uri uri, String key) {
        return getIntQueryParameter(uri, key) == 1;
    }

    int getIntQueryParameter(Uri uri, String key) {
        return getIntQueryParameter(uri, key, 0);
    }

    /**
     * A missing key or an unparsable value such as "1.0" or " 1" returns defaultValue, because
     * NumberFormatException is swallowed.
     */
    int getIntQueryParameter(Uri uri, String key, int defaultValue) {
        String raw = uri.getQueryParameter(key);
        if (raw != null) {
            try {
                defaultValue = Integer.parseInt(raw);
            } catch (NumberFormatException ignore) {
            }
        }
        return defaultValue;
    }
}
