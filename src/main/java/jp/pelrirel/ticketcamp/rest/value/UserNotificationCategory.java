/*
 * Defines the notification category keys, an array of all of them, and a map from each key to its
 * string resource ID. getKey reads that map and falls back to the general category's resource for
 * any key the map lacks, so non-null input always yields a resource ID.
 */
package jp.pelrirel.ticketcamp.rest.value;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.pelrirel.ticketcamp.R;

public final class UserNotificationCategory {
    /**
     * SOURCE retention means the compiler discards this member-less annotation, so it serves only
     * as a marker in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
    }

    public static final String NEW_TICKETS = "new_tickets";
    public static final String REVIEW = "review";
    public static final String ALERT = "alert";
    public static final String OFFERED = "offered";
    public static final String OFFERING = "offering";
    public static final String WAITING_FOR_PAYMENT = "waiting_for_payment";
    public static final String PAYMENT_COMPLETED = "payment_completed";
    public static final String SHIPMENT_COMPLETED = "shipment_completed";
    public static final String ORDER_COMPLETED = "order_completed";
    public static final String ORDER_CANCELED = "order_canceled";
    public static final String WATCH = "watch";
    public static final String TICKET_LAST_NOTIFICATION = "ticket_last_notification";
    public static final String REQUEST_MATCHED = "request_matched";
    public static final String TICKET_MATCHED = "ticket_matched";
    public static final String POINT = "point";
    public static final String GENERAL = "general";
    public static final String OFFICIAL_TICKETS = "official_tickets";
    public static final String OFFICIAL_TICKETS_TC_SUNROCKERS = "official_tc_sunrockers_tickets";
    public static final String OFFICIAL_TICKETS_XFLAG_JETS = "official_xflag_jets_tickets";
    /**
     * Holds the same value as GENERAL; getKey's fallback names GENERAL directly, so both lead to
     * the same map entry.
     */
    public static final String FALLBACK_CATEGORY = GENERAL;
    /**
     * Lists all nineteen keys, and each has a TRANSLATION entry; a new category must be added in
     * both places, or getKey sends it to the general fallback.
     */
    public static final String[] CATEGORIES = new String[]{
            NEW_TICKETS,
            REVIEW,
            ALERT,
            OFFERED,
            OFFERING,
            WAITING_FOR_PAYMENT,
            PAYMENT_COMPLETED,
            SHIPMENT_COMPLETED,
            ORDER_COMPLETED,
            ORDER_CANCELED,
            WATCH,
            TICKET_LAST_NOTIFICATION,
            REQUEST_MATCHED,
            TICKET_MATCHED,
            POINT,
            GENERAL,
            OFFICIAL_TICKETS,
            OFFICIAL_TICKETS_TC_SUNROCKERS,
            OFFICIAL_TICKETS_XFLAG_JETS
    };
    /**
     * Double-brace initialization: an anonymous ConcurrentHashMap subclass fills the map in its
     * instance initializer once, during class initialization. ConcurrentHashMap rejects null keys,
     * so getKey(null) throws NullPointerException from containsKey.
     */
    private static final Map<String, Integer> TRANSLATION = new ConcurrentHashMap<String, Integer>() {{
        put(NEW_TICKETS, R.string.notification_category_new_tickets);
        put(REVIEW, R.string.notification_category_review);
        put(ALERT, R.string.notification_category_alert);
        put(OFFERED, R.string.notification_category_offered);
        put(OFFERING, R.string.notification_category_offering);
        put(WAITING_FOR_PAYMENT, R.string.notification_category_waiting_for_payment);
        put(PAYMENT_COMPLETED, R.string.notification_category_payment_completed);
        put(SHIPMENT_COMPLETED, R.string.notification_category_shipment_completed);
        put(ORDER_COMPLETED, R.string.notification_category_order_completed);
        put(ORDER_CANCELED, R.string.notification_category_order_canceled);
        put(WATCH, R.string.notification_category_watch);
        put(TICKET_LAST_NOTIFICATION, R.string.notification_category_ticket_last_notification);
        put(REQUEST_MATCHED, R.string.notification_category_request_matched);
        put(TICKET_MATCHED, R.string.notification_category_ticket_matched);
        put(POINT, R.string.notification_category_point);
        put(OFFICIAL_TICKETS_XFLAG_JETS, R.string.notification_category_official_xflag_jets);
        put(OFFICIAL_TICKETS_TC_SUNROCKERS, R.string.notification_category_official_tc_sunrockers);
        put(OFFICIAL_TICKETS, R.string.notification_category_official_tickets);
        put(GENERAL, R.string.notification_category_general);
    }};

    /**
     * Returns the category's string resource ID. An unknown key such as "sale" is absent from
     * TRANSLATION, so the result is the ID of R.string.notification_category_general.
     */
    public static Integer getKey(String category) {
        return TRANSLATION.containsKey(category) ? TRANSLATION.get(category) : TRANSLATION.get(GENERAL);
    }

}
