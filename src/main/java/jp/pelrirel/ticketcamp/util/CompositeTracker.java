/*
 * Sends app analytics to Firebase Analytics, Adjust and Repro from a single object. setUp
 * registers it for activity lifecycle callbacks and starts all three SDKs with an anonymous
 * profile. It must run before any other method, because the Firebase instance is only assigned
 * there. setUserProfile and clearUserProfile keep mUserId in step with the SDK user properties,
 * and adjustEvent attaches mUserId to each Adjust event it builds. Track methods log to Firebase
 * and Repro, and some also send an Adjust event carrying Criteo product data and partner
 * parameters. Activity resume and pause are forwarded to Adjust and Repro.
 */
package jp.pelrirel.ticketcamp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.plugin.AdjustCriteo;
import com.adjust.sdk.plugin.CriteoProduct;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.Observable;

public class CompositeTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Key names for user properties and profile values shared by Firebase and Repro. Constants
     * declared in an annotation type are implicitly public static final, so this type only serves
     * as a namespace.
     */
    private @interface Property {
        String MEMBERSHIP = "membership";
        String ACCOUNT_STATUS = "account_status";
        String PUSH_ENABLED = "push_enabled";
        String TICKET_LIST_CATEGORY = "ticket_list_category";
        String TICKET_LIST_COUNTRY_AREA = "ticket_list_country_area";
        String TICKET_LIST_EVENT_DATE = "ticket_list_event_date";
        String TICKET_DETAIL_PARENT_CATEGORY = "ticket_detail_parent_category";
        String TICKET_DETAIL_CATEGORY = "ticket_detail_category";
        String TICKET_DETAIL_COUNTRY_AREA = "ticket_detail_country_area";
        String TICKET_DETAIL_EVENT_DATE = "ticket_detail_event_date";
    }

    /**
     * Values written under the membership key; anonymous is used until setUserProfile runs and
     * again after clearUserProfile.
     */
    private @interface Membership {
        String ANONYMOUS = "anonymous";
        String NORMAL = "normal";
        String PREMIUM = "premium";
        String VIP = "vip";
    }


    /**
     * Integer account states stored in Repro under account_status: anonymous while signed out,
     * authenticated after sign-in, and email verified once the address is confirmed.
     */
    private @interface AccountStatus {
        int AUTHENTICATED = 1;
        int EMAIL_VERIFIED = 2;
        int ANONYMOUS = 3;
    }

    /**
     * Only leaf category views whose id appears here are tracked. The long argument of
     * trackViewLeafCategory is boxed to Long, so contains compares by value.
     */
    private static final List<Long> LEAF_CATEGORY_IDS_TO_TRACK = Arrays.asList(
            20009L, 20197L, 20199L, 20044L, 20200L, 20056L, 33944L, 20201L, 38815L, 34830L,
            33249L, 38707L, 43621L, 33207L, 33212L, 32757L, 33452L, 39679L, 20101L, 34104L,
            33625L, 35821L, 35373L, 30784L, 32820L, 33042L, 20065L, 30328L, 20144L, 33043L,
            20147L, 31875L, 36762L, 32700L, 32702L, 32697L, 32701L, 32703L, 34411L, 32610L,
            32608L, 34819L, 30001L, 30002L, 32629L, 32631L, 32632L, 39052L, 40973L, 33715L,
            33485L);

    /**
     * Assigned only in setUp; every Firebase call below dereferences it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * String id of the signed-in user, or null while anonymous; read when building Adjust and
     * Criteo events.
     */
    private String mUserId;

    public void setUp(Application application) {
        // Registering here routes each activity's resume and pause to Adjust and Repro through the
        // callbacks at the end of the class.
        application.registerActivityLifecycleCallbacks(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mFirebaseAnalytics.setUserProperty(Property.MEMBERSHIP, Membership.ANONYMOUS);

        String environment;
        if ("prod".equals("prod")) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", environment);
        // Mirror the Adjust attribution into the Repro user profile
        config.setOnAttributionChangedListener((AdjustAttribution attribution) -> {
            // Only non-null fields are written, so a field absent from a later attribution keeps
            // its earlier Repro value.
            if(attribution.network != null) {
                Repro.setStringUserProfile("[Adjust]Network", attribution.network);
            }
            if(attribution.campaign != null) {
                Repro.setStringUserProfile("[Adjust]Campaign", attribution.campaign);
            }
            if(attribution.adgroup != null) {
                Repro.setStringUserProfile("[Adjust]Adgroup", attribution.adgroup);
            }
            if(attribution.creative != null) {
                Repro.setStringUserProfile("[Adjust]Creative", attribution.creative);
            }
        });
        Adjust.onCreate(config);

        Repro.setup(application, "YOUR_REPRO_TOKEN");
        // Repro starts with the same anonymous membership as Firebase plus an anonymous account
        // status, the same state clearUserProfile restores.
        Repro.setStringUserProfile(Property.MEMBERSHIP, Membership.ANONYMOUS);
        Repro.setIntUserProfile(Property.ACCOUNT_STATUS, AccountStatus.ANONYMOUS);
        Repro.enablePushNotification("YOUR_GCM_SENDER_ID");
        Repro.startRecording();
    }

    public void setUserProfile(ProfileEntity profile) {
        mUserId = String.valueOf(profile.getId());

        final String membership;
        // VIP is checked first, so a profile flagged as both VIP and premium is recorded as vip.
        if (profile.isVipMember()) {
            membership = Membership.VIP;
        } else if (profile.isPremiumMember()) {
            membership = Membership.PREMIUM;
        } else {
            membership = Membership.NORMAL;
        }

        mFirebaseAnalytics.setUserId(mUserId);
        mFirebaseAnalytics.setUserProperty(Property.MEMBERSHIP, membership);

        Repro.setUserID(mUserId);
        Repro.setStringUserProfile(Property.MEMBERSHIP, membership);

        // The account status is written only to Repro: 2 when the email is verified, otherwise 1.
        if (profile.isEmailVerified()) {
            Repro.setIntUserProfile(Property.ACCOUNT_STATUS, AccountStatus.EMAIL_VERIFIED);
        } else {
            Repro.setIntUserProfile(Property.ACCOUNT_STATUS, AccountStatus.AUTHENTICATED);
        }
    }

    /**
     * Returns to the anonymous state set in setUp; from then on adjustEvent stops adding user_id.
     * The push and ticket properties are left untouched.
     */
    public void clearUserProfile() {
        mUserId = null;
        mFirebaseAnalytics.setUserId(null);
        mFirebaseAnalytics.setUserProperty(Property.MEMBERSHIP, Membership.ANONYMOUS);
        Repro.setStringUserProfile(Property.MEMBERSHIP, Membership.ANONYMOUS);
        Repro.setIntUserProfile(Property.ACCOUNT_STATUS, AccountStatus.ANONYMOUS);
    }

    public void setPushNotificationEnabled(boolean enabled) {
        // Stored as the strings on or off; GcmUnRegistrationIntentService passes false after
        // deleting its token.
        Repro.setStringUserProfile(Property.PUSH_ENABLED, enabled ? "on" : "off");
    }

    /**
     * Builds an Adjust event for the given token and adds a user_id callback parameter only while
     * a user is signed in.
     */
    private AdjustEvent adjustEvent(String eventToken) {
        AdjustEvent event = new AdjustEvent(eventToken);
        if (mUserId != null) {
            event.addCallbackParameter("user_id", mUserId);
        }
        return event;
    }

    /**
     * Sends the same event name to both Firebase and Repro.
     */
    private void trackEvent(String event) {
        mFirebaseAnalytics.logEvent(event, null);
        Repro.track(event);
    }

    /**
     * Firebase gets its standard event name while Repro gets the app's own name, for example
     * Firebase LOGIN alongside Repro login.
     */
    private void trackEvent(String event, String firebaseEvent) {
        mFirebaseAnalytics.logEvent(firebaseEvent, null);
        Repro.track(event);
    }

    public void trackViewLogin() {
        trackEvent("view_login");
    }

    public void trackLogin() {
        trackEvent("login", FirebaseAnalytics.Event.LOGIN);
    }

    public void trackViewSignUp() {
        trackEvent("view_sign_up");
    }

    public void trackSignUp() {
        trackEvent("sign_up", FirebaseAnalytics.Event.SIGN_UP);
        Adjust.trackEvent(adjustEvent("nmq4pz"));
    }

    public void trackShowLoginAlert(String where) {
        // For where = top the event name is login_alert_top; the modal variant below builds
        // login_modal_top the same way.
        trackEvent(String.format("login_alert_%s", where));
    }

    public void trackShowLoginModal(String where) {
        trackEvent(String.format("login_modal_%s", where));
    }

    public void trackEmailVerification() {
        Repro.setIntUserProfile(Property.ACCOUNT_STATUS, AccountStatus.EMAIL_VERIFIED);
        trackEvent("email_verified");
        Adjust.trackEvent(adjustEvent("hkfi90"));
    }

    public void trackPushNotificationPermission() {
        trackEvent("push_notification_permission");
    }

    public void trackSelectUserNotification() {
        trackEvent("select_user_notification");
    }

    public void trackViewNodeCategory(long categoryId) {
        // Category 123 yields view_node_category_123; the locale from L10n.posixLocale() governs
        // how the number is formatted.
        trackEvent(String.format(L10n.posixLocale(), "view_node_category_%d", categoryId));
    }

    public void trackViewLeafCategory(long categoryId) {
        if (LEAF_CATEGORY_IDS_TO_TRACK.contains(categoryId)) {
            trackEvent(String.format(L10n.posixLocale(), "view_leaf_category_%d", categoryId));
        }
    }

    public void trackViewTicketList(List<CompactTicketEntity> entities, long categoryId, Event event) {
        // The category id is stored as a double profile value.
        Repro.setDoubleUserProfile(Property.TICKET_LIST_CATEGORY, categoryId);
        if (event != null) {
            Repro.setStringUserProfile(Property.TICKET_LIST_COUNTRY_AREA, event.place.countryArea);
            Repro.setDateUserProfile(Property.TICKET_LIST_EVENT_DATE, event.startDatetime);
        } else {
            Repro.setStringUserProfile(Property.TICKET_LIST_COUNTRY_AREA, "all");
            Repro.setDateUserProfile(Property.TICKET_LIST_EVENT_DATE, new Date(0));
        }
        trackEvent("view_item_list", FirebaseAnalytics.Event.VIEW_ITEM_LIST);

        // Collects the ids of at most the first three tickets: five entities give three ids and an
        // empty list gives an empty list. toList emits exactly one list, so toBlocking().single()
        // returns it synchronously.
        List<String> ids = Observable.from(entities)
                .take(3)
                .map(entity -> String.valueOf(entity.getId()))
                .toList()
                .toBlocking()
                .single();
        AdjustEvent adjustEvent = adjustEvent("141t7q");
        AdjustCriteo.injectViewListingIntoEvent(adjustEvent, ids, mUserId);
        Adjust.trackEvent(adjustEvent);
    }

    public void trackViewTicketDetail(Ticket ticket) {
        Event event = ticket.event;
        EventCategory category = event.getPrimaryCategory();
        EventCategory parentCategory = null;
        // The first category counts as the parent only when the event has two or more categories;
        // otherwise 0 is stored as the parent.
        if (event.categories.size() > 1) {
            parentCategory = event.categories.get(0);
        }

        Repro.setDoubleUserProfile(Property.TICKET_DETAIL_PARENT_CATEGORY, parentCategory != null ? parentCategory.id : 0);
        Repro.setDoubleUserProfile(Property.TICKET_DETAIL_CATEGORY, category.id);
        Repro.setStringUserProfile(Property.TICKET_DETAIL_COUNTRY_AREA, event.place.countryArea);
        Repro.setDateUserProfile(Property.TICKET_DETAIL_EVENT_DATE, event.startDatetime);

        trackEvent("view_item", FirebaseAnalytics.Event.VIEW_ITEM);

        AdjustEvent adjustEvent = adjustEvent("z5jd35");
        String id = String.valueOf(ticket.id);
        AdjustCriteo.injectViewProductIntoEvent(adjustEvent, id, mUserId);
        adjustEvent.addPartnerParameter("product_catalog_id", String.valueOf(category.id));
        adjustEvent.addPartnerParameter("content_ids", id);
        adjustEvent.addPartnerParameter("content_type", "product");
        // Unit price times count, for example 4000 and 2 give 8000, sent as a string.
        adjustEvent.addPartnerParameter("value", String.valueOf(ticket.price * ticket.count));
        adjustEvent.addPartnerParameter("currency", "JPY");
        Adjust.trackEvent(adjustEvent);
    }

    public void trackBuyOffer(Ticket ticket, int count, boolean skipOffer) {
        // Total for the offer: a price of 3000 with a count of 2 gives 6000. It feeds Firebase
        // total_price, the Adjust revenue and the partner value.
        int price = ticket.price * count;

        Bundle bundle = new Bundle();
        bundle.putLong("ticket_id", ticket.id);
        bundle.putInt("total_price", price);
        bundle.putInt("price", ticket.price);
        bundle.putInt("count", count);
        bundle.putBoolean("skip_offer", skipOffer);
        mFirebaseAnalytics.logEvent("buy_offer", bundle);

        Repro.track("buy_offer");

        String id = String.valueOf(ticket.id);
        String orderId;
        // Ticket 42 yields order42 when the offer is skipped and offer42 otherwise; this string is
        // passed as the Criteo order id.
        if (skipOffer) {
            orderId = String.format("order%s", id);
        } else {
            orderId = String.format("offer%s", id);
        }

        // Falls back to UNKNOWN when the ticket has no event or no primary category, so both the
        // callback and partner parameters always get a value.
        String category = "UNKNOWN";
        if (ticket.event != null && ticket.event.getPrimaryCategory() != null) {
            category = String.valueOf(ticket.event.getPrimaryCategory().id);
        }

        AdjustEvent adj = adjustEvent("lznrj2");
        adj.setRevenue(price, "JPY");
        adj.addCallbackParameter("category_id", category);
        adj.addCallbackParameter("ticket_id", id);
        adj.addCallbackParameter("skip_offer", skipOffer ? "1" : "0");

        adj.addCallbackParameter("price", String.valueOf(ticket.price));
        adj.addCallbackParameter("count", String.valueOf(count));

        // A single product carries the unit price, the count and the ticket id.
        List<CriteoProduct> products = new ArrayList<>();
        products.add(new CriteoProduct(ticket.price, count, id));
        AdjustCriteo.injectTransactionConfirmedIntoEvent(adj, products, orderId, mUserId);
        adj.addPartnerParameter("product_catalog_id", category);
        adj.addPartnerParameter("content_ids", id);
        adj.addPartnerParameter("content_type", "product");
        adj.addPartnerParameter("value", String.valueOf(price));
        adj.addPartnerParameter("currency", "JPY");
        Adjust.trackEvent(adj);
    }

    public void trackSellOffer(Ticket ticket, int count) {

        Bundle bundle = new Bundle();
        bundle.putLong("ticket_id", ticket.id);
        bundle.putInt("total_price", ticket.price * count);
        bundle.putInt("price", ticket.price);
        bundle.putInt("count", count);
        mFirebaseAnalytics.logEvent("sell_offer", bundle);

        Repro.track("sell_offer");
    }

    public void trackPayment(CompactTicketEntity entity) {
        // This method has no fallback: the entity must have an event with a primary category.
        long category = entity.getEvent().getPrimaryCategory().getId();

        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, entity.getPrice() * entity.getCount());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "JPY");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

        // Repro receives the Firebase purchase event name rather than a custom one.
        Repro.track(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE);

        AdjustEvent adjustEvent = adjustEvent("qtxtxg");
        adjustEvent.addPartnerParameter("product_catalog_id", String.valueOf(category));
        adjustEvent.addPartnerParameter("content_ids", String.valueOf(entity.getId()));
        adjustEvent.addPartnerParameter("content_type", "product");
        adjustEvent.addPartnerParameter("value", String.valueOf(entity.getPrice() * entity.getCount()));
        adjustEvent.addPartnerParameter("currency", "JPY");
        Adjust.trackEvent(adjustEvent);
    }

    public void trackViewWatchList(List<CompactTicketEntity> entities) {
        trackEvent("view_watch_list");

        // Up to three watched tickets become Criteo products of price, count and id; two entries
        // give a two-item cart.
        List<CriteoProduct> products = Observable.from(entities)
                .take(3)
                .map(entity -> new CriteoProduct(entity.getPrice(), entity.getCount(), String.valueOf(entity.getId())))
                .toList()
                .toBlocking()
                .single();
        AdjustEvent adjustEvent = adjustEvent("7b1ouo");
        AdjustCriteo.injectCartIntoEvent(adjustEvent, products, mUserId);
        Adjust.trackEvent(adjustEvent);
    }

    public void trackTutorial(int step) {
        // Step 2 logs tutorial2.
        trackEvent(String.format(L10n.posixLocale(), "tutorial%d", step));
    }

    public void trackCreateTicket(boolean isTicket) {
        // Listings are also sent to Adjust; requests are logged only to Firebase and Repro.
        if (isTicket) {
            trackEvent("create_listing");
            Adjust.trackEvent(adjustEvent("bjkipy"));
        } else {
            trackEvent("create_request");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming and pausing any activity starts and stops Adjust's session tracking and Repro's
        // recording; the other lifecycle callbacks are empty.
        Adjust.onResume();
        Repro.resumeRecording();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
        Repro.pauseRecording();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
