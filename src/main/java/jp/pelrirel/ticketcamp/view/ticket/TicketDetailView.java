/*
 * Fills a ticket or request detail panel from a Ticket and a display Mode, showing or hiding each
 * section as the data and mode require. setContent stores both values in fields and then runs a
 * chain of update helpers, each of which finds its child views by id and sets text, labels and
 * visibility. The helpers and the click listeners read the stored fields rather than taking
 * arguments, so setContent must run before any of them. In TICKET_DETAIL mode the category, event
 * date and venue rows become underlined links that open list or place screens through the hosting
 * activity; in the other modes they are plain text. isTicket decides whether the data is treated
 * as a sale listing or a request, and that choice changes which sections appear.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import jp.pelrirel.ticketcamp.view.widget.ExtraPaymentNoticeView;
import jp.pelrirel.ticketcamp.view.widget.LabelView;

/**
 * Compound view whose children come from ticket_detail_view; it holds no data until setContent
 * runs, and the listeners attached there assume mTicket and mMode are already set.
 */
public class TicketDetailView extends LinearLayout {
    /**
     * Ticket last passed to setContent; every update helper and click listener reads it.
     */
    private Ticket mTicket;
    /**
     * Mode last passed to setContent; it drives link styling, section visibility and isTicket.
     */
    private Mode mMode;

    /**
     * Only TICKET_DETAIL makes category, date and venue clickable and can show the report link;
     * LISTING_CONFIRM and REQUEST_CONFIRM also hide every management row in updateExtra.
     */
    public enum Mode {
        TICKET_DETAIL,
        TICKET_CONFIRM,
        LISTING_CONFIRM,
        REQUEST_CONFIRM
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to this
     * LinearLayout, so later findViewById calls on this view find them.
     */
    public TicketDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ticket_detail_view, this);
    }

    /**
     * Each call resets the visibility of every section it handles, and the label helpers empty
     * their containers first, so calling it again with new data does not pile up labels.
     */
    public void setContent(Ticket ticket, Mode mode) {
        mTicket = ticket;
        mMode = mode;
        // isTicket reads mMode and mTicket, so it can only be computed after both fields are
        // assigned.
        boolean isTicket = isTicket();

        ExtraPaymentNoticeView extraPayment = (ExtraPaymentNoticeView)findViewById(R.id.ticket_detail_extra_payment);
        if (ticket.extraPayment) {
            extraPayment.setVisibility(View.VISIBLE);
            extraPayment.setExtraPaymentInfo(ticket);
        } else {
            extraPayment.setVisibility(View.GONE);
        }

        // コメント
        TextView descriptionTv = (TextView)findViewById(R.id.ticket_detail_description);
        descriptionTv.setText(ticket.description);

        // 通報
        TextView ticketReportTv = (TextView)findViewById(R.id.ticket_report_text);
        ticketReportTv.setOnClickListener(onClickTicketReportListener);

        // 自分の出品の場合、通報リンクを表示しない
        if (isOwn()) {
            ticketReportTv.setVisibility(View.GONE);
        } else {
            ticketReportTv.setVisibility(View.VISIBLE);
        }
        // The mode check runs after the ownership check and overrides it, so the confirm modes
        // hide the report link even for other users' tickets; only TICKET_DETAIL keeps the
        // ownership result.
        switch (mode) {
            case LISTING_CONFIRM:
            case REQUEST_CONFIRM:
            case TICKET_CONFIRM:
                ticketReportTv.setVisibility(View.GONE);
                break;
            case TICKET_DETAIL:
            default:
                break;
        }
        // 選択されたイベント
        View category = findViewById(R.id.ticket_detail_category_layout);
        View date = findViewById(R.id.ticket_detail_event_date_layout);
        // Both rows depend on the primary category, because the date link's listener reads
        // event.getPrimaryCategory().id; an event without a primary category therefore hides the
        // date row too.
        if (ticket.event == null || ticket.event.getPrimaryCategory() == null) {
            category.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
        } else {
            updateCategory(category, ticket.event.getPrimaryCategory());
            updateEvent(date, ticket.event);
        }

        // 出品スペック、もちこみ
        View origin = findViewById(R.id.ticket_detail_origin_container);
        View nameOfGender = findViewById(R.id.ticket_detail_name_of_gender_container);
        View dirty = findViewById(R.id.ticket_detail_dirty_container);
        View seat = findViewById(R.id.ticket_detail_seat_container);
        View venue = findViewById(R.id.ticket_detail_venue_layout);

        // The origin and on-hand row applies only to sale listings.
        if (isTicket) {
            LinearLayout ticketOria = (LinearLayout)findViewById(R.id.ticket_detail_origin_label_container);
            updateOrigin(origin, ticketOria);
        } else {
            origin.setVisibility(View.GONE);
        }
        // For a listing whose onHand is 0, the gender and dirty rows are hidden; requests always
        // go to updateGender. Example: a listing with onHand 1 and a gender_male label shows one
        // gender label and then the dirty row.
        if (isTicket && ticket.onHand == 0) {
            nameOfGender.setVisibility(View.GONE);
            dirty.setVisibility(View.GONE);
        } else {
            LinearLayout nameOfGenderLabels = (LinearLayout)findViewById(R.id.ticket_detail_name_of_gender);
            updateGender(nameOfGender, nameOfGenderLabels);
            // The dirty row depends on the labels that updateGender just added, so updateGender
            // must run first.
            if (isTicket && nameOfGenderLabels.getChildCount() > 0) {
                updateDirty(dirty);
            } else {
                dirty.setVisibility(View.GONE);
            }
        }
        // Seat preference is shown only for requests.
        if (isTicket) {
            seat.setVisibility(View.GONE);
        } else {
            updateSeat(seat);
        }

        // 配送方法
        LinearLayout shippingMethod = (LinearLayout)findViewById(R.id.ticket_detail_shipping_methods);
        updateShippingMethods(shippingMethod);

        LinearLayout shippingSpeedContainer = (LinearLayout)findViewById(R.id.ticket_detail_shipping_speed_container);
        if (mTicket.hasShippingSpeed()) {
            updateShippingSpeed(shippingSpeedContainer);
        } else {
            shippingSpeedContainer.setVisibility(View.GONE);
        }

        TextView deliveryFeeTv = (TextView)findViewById(R.id.ticket_detail_shipping_fee);
        updateShippingFee(deliveryFeeTv);

        // 管理情報
        updateExtra();

        // The venue needs both an event and a place, and it is checked apart from the category, so
        // a venue can show even when the category and date rows are hidden.
        if (mTicket.event != null && mTicket.event.place != null) {
            updateVenue(venue, mTicket.event);
        } else {
            venue.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the ticket owner's profile id with the signed-in user id held by the UserContext
     * singleton.
     */
    private boolean isOwn() {
        return mTicket.getOwnerProfile().id == UserContext.getInstance().getUserId();
    }

    /**
     * The category id is stored as the view tag, and mOnClickCategoryListener reads it back as a
     * Long.
     */
    private void updateCategory(View container, EventCategory category) {
        TextView titleTv = (TextView)findViewById(R.id.ticket_detail_category_title);
        if (mMode == Mode.TICKET_DETAIL) {
            makeClickable(titleTv, category.name, category.id, mOnClickCategoryListener);
        } else {
            makeUnClickable(titleTv, category.name);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The whole Event is stored as the tag, so the listener can read its category, id and date
     * without looking at mTicket.
     */
    private void updateEvent(View container, Event event) {
        String title = Formatter.formatEventStartDateTime(event);
        TextView titleTv = (TextView)findViewById(R.id.ticket_detail_event_date);
        if (mMode == Mode.TICKET_DETAIL) {
            makeClickable(titleTv, title, event, mOnClickEventListener);
        } else {
            makeUnClickable(titleTv, title);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The place id goes into the tag, but onClickVenueRowListener reads the id from
     * mTicket.event.place instead.
     */
    private void updateVenue(View container, Event event) {
        TextView titleTv = (TextView)findViewById(R.id.ticket_detail_venue);
        if (mMode == Mode.TICKET_DETAIL) {
            makeClickable(titleTv, event.place.getName(), event.place.id, onClickVenueRowListener);
        } else {
            makeUnClickable(titleTv, event.place.getName());
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * makeUnClickable undoes each of these steps, so a view set up again in another mode keeps no
     * stale tag, listener or link color.
     */
    private void makeClickable(TextView textView, String title, Object tag, View.OnClickListener listener) {
        textView.setText(HtmlCompat.underline(title));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
        textView.setClickable(true);
        textView.setTag(tag);
        textView.setOnClickListener(listener);
    }

    private void makeUnClickable(TextView textView, String title) {
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.G1));
        textView.setClickable(false);
        textView.setTag(null);
        textView.setOnClickListener(null);
    }

    /**
     * The screen title is taken from the category TextView's current text. Inside MainActivity,
     * listings open EventListFragment and requests open TicketListFragment filtered by category.
     * Inside OrderActivity, a VIEW intent with a deep-link URI is broadcast and the activity
     * finishes, but only when the helper returns a URI. Any other host ignores the click.
     */
    private final View.OnClickListener mOnClickCategoryListener = v -> {
        Context context = getContext();
        String contentsTitle = ((TextView)findViewById(R.id.ticket_detail_category_title)).getText().toString();
        Long categoryId = (Long)v.getTag();
        if (context instanceof MainActivity) {
            String mode = "ticket";
            // The mode string is derived from isTicket at click time, so it follows the Mode
            // passed to the latest setContent.
            if (!isTicket()) mode = "request";
            TCBaseFragment fragment;
            if (TextUtils.equals(mode, "ticket")) {
                fragment = EventListFragment.newInstance(mode, contentsTitle, categoryId);
            } else {
                fragment = TicketListFragment.newInstanceWithCategoryId(categoryId, contentsTitle, mode);
            }
            ((MainActivity)context).replaceFragment(fragment);
        } else if (context instanceof OrderActivity) {
            OrderActivity orderActivity = (OrderActivity)context;
            Uri uri = DeepLinkHelper.ticketListUri(categoryId, contentsTitle);
            if (uri != null) {
                // The intent is broadcast rather than started as an activity, and the title also
                // travels as the "title" extra.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("title", contentsTitle);
                orderActivity.sendBroadcast(intent);
                // Finishing after the broadcast closes the order screen so the list opened by the
                // deep link is shown instead.
                orderActivity.finish();
            }
        }
    };

    /**
     * Like the category listener, but it narrows the list to one event. The title still comes from
     * the category row, not from the date text. Before opening the list in MainActivity it records
     * the category in the access history, and in OrderActivity the deep link also carries the
     * event id and its date without time.
     */
    private final View.OnClickListener mOnClickEventListener = v -> {
        Context context = getContext();
        String contentsTitle = ((TextView)findViewById(R.id.ticket_detail_category_title)).getText().toString();
        Event event = (Event) v.getTag();
        EventCategory category = event.getPrimaryCategory();
        long categoryId = category.id;
        long eventId = event.id;
        String eventDate = event.getEventAtWithoutTime();
        if (context instanceof MainActivity) {
            String mode = "ticket";
            if (!isTicket()) mode = "request";
            Util.saveCategoryAccessHistory(categoryId, category.name);
            // The query is built from the mode and the event, so the list shows listings or
            // requests for that event only.
            TicketListQuery query = new TicketListQuery(mode, event);
            TCBaseFragment fragment;
            fragment = TicketListFragment.newInstance(contentsTitle, eventDate, query);
            ((MainActivity)context).replaceFragment(fragment);
        } else if (context instanceof OrderActivity) {
            OrderActivity orderActivity = (OrderActivity)context;
            Uri uri = DeepLinkHelper.ticketListUri(categoryId, contentsTitle, eventId, eventDate);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("title", contentsTitle);
                orderActivity.sendBroadcast(intent);
                orderActivity.finish();
            }
        }
    };

    /**
     * Opens the report screen for this ticket, passing its id and regular-price flag, only when
     * the host activity implements FragmentReplacer.
     */
    private final View.OnClickListener onClickTicketReportListener = view -> {
        TicketReportFragment fragment = TicketReportFragment.newInstance(mTicket.id, mTicket.isRegularPrice);
        Context context = getContext();
        if (context instanceof FragmentReplacer) {
            ((FragmentReplacer)context).replaceFragment(fragment);
        }
    };

    /**
     * Opens the place detail for the ticket's event venue when the host implements
     * FragmentReplacer; the row is clickable only when updateVenue has found a non-null place.
     */
    private final View.OnClickListener onClickVenueRowListener = view -> {
        PlaceDetailFragment fragment = PlaceDetailFragment.newInstance(mTicket.event.place.id);
        if (getContext() instanceof FragmentReplacer) {
            ((FragmentReplacer) getContext()).replaceFragment(fragment);
        }
    };

    /**
     * Origin codes 1 to 4 each map to their own string and style key, and any other code gets the
     * unknown label. The on-hand text then shows yes only for onHand 1; any other value shows no.
     * Example: origin 2 with onHand 0 gives the fan club label and the no text.
     */
    private void updateOrigin(View container, LinearLayout labelsContainer) {
        labelsContainer.removeAllViews();
        Resources resource = getContext().getResources();
        LabelView label;
        switch (mTicket.origin) {
            case 1:
                label = new LabelView(getContext(), resource.getString(R.string.ticket_origin_play_guide), "origin_play_guide");
                break;
            case 2:
                label = new LabelView(getContext(), resource.getString(R.string.ticket_origin_fan_club), "origin_fan_club");
                break;
            case 3:
                label = new LabelView(getContext(), resource.getString(R.string.ticket_origin_promoter), "origin_promoter");
                break;
            case 4:
                label = new LabelView(getContext(), resource.getString(R.string.ticket_origin_other), "origin_other");
                break;
            default:
                label = new LabelView(getContext(), resource.getString(R.string.ticket_origin_unknown), "origin_unknown");
        }
        label.setTextSize(12);
        labelsContainer.addView(label);
        // The container's visibility follows the label count, read after the label was added.
        if (labelsContainer.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }

        int onHandTitle = mTicket.onHand == 1 ? R.string.ticket_on_hand_yes : R.string.ticket_on_hand_no;
        String onHandText = resource.getString(onHandTitle);
        TextView onHand = (TextView)findViewById(R.id.ticket_detail_on_hand);
        onHand.setText(onHandText);
    }

    /**
     * Only labels whose display class starts with gender_ and is one of the four listed values are
     * added, in the order of mTicket.labels; all other labels are skipped. With no match the
     * container is hidden. The row title uses a separate string for requests.
     */
    private void updateGender(View container, LinearLayout labelsContainer) {
        labelsContainer.removeAllViews();
        for (TicketLabel label: mTicket.labels) {
            switch (label.displayClass) {
                case "gender_male":
                case "gender_female":
                case "gender_anonymous":
                case "gender_whatever":
                    LabelView labelView = new LabelView(getContext(), label);
                    labelView.setTextSize(12);
                    labelsContainer.addView(labelView);
                    break;
                default:
            }
        }
        if (labelsContainer.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        TextView label = (TextView)findViewById(R.id.ticket_detail_name_of_gender_title);
        if (!isTicket()) {
            label.setText(R.string.ticket_detail_gender_request_label);
        } else {
            label.setText(R.string.ticket_detail_gender_label);
        }
    }

    /**
     * Each dirty or not_dirty label replaces the previous one, so the last matching label in the
     * list is shown. Example: labels [dirty, gender_male] show the dirty label. With no match, a
     * not_dirty label built from ticket_dirty_no is used, so the row always shows exactly one
     * label.
     */
    private void updateDirty(View container) {
        Context context = getContext();
        LinearLayout labelsContainer = (LinearLayout)findViewById(R.id.ticket_detail_dirty);
        labelsContainer.removeAllViews();
        View view = null;
        for (TicketLabel label: mTicket.labels) {
            switch (label.displayClass) {
                case "dirty":
                case "not_dirty":
                    view = new LabelView(context, label);
                    break;
                default:
            }
        }
        if (view == null) {
            view = new LabelView(context, context.getString(R.string.ticket_dirty_no), "not_dirty");
        }
        ((LabelView)view).setTextSize(12);
        labelsContainer.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The status line always shows preferred or not preferred, while the description line appears
     * only when a seat is preferred and the description is not empty.
     */
    private void updateSeat(View container) {
        TextView seat = (TextView)findViewById(R.id.ticket_detail_seat);
        TextView seatDescription = (TextView)findViewById(R.id.ticket_detail_seat_description);
        Resources resource = getContext().getResources();
        int label = mTicket.seat ? R.string.ticket_seat_preferred : R.string.ticket_seat_not_preferred;
        String status = resource.getString(label);
        seat.setText(status);
        if (mTicket.seat && !TextUtils.isEmpty(mTicket.getSeatDescription())) {
            seatDescription.setText(mTicket.getSeatDescription());
            seatDescription.setVisibility(View.VISIBLE);
        } else {
            seatDescription.setVisibility(View.GONE);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one row per shipping code in list order after clearing the container. Code 10 also gets
     * a caption placed beside it in a horizontal row; codes 11 to 15 get their text alone. A code
     * outside 10 to 15 still adds a row, and its text is left unset.
     */
    private void updateShippingMethods(LinearLayout container) {
        Context context = getContext();
        int textColor = ContextCompat.getColor(context, R.color.text_color_body);
        int captionColor = ContextCompat.getColor(context, R.color.text_color_caption);
        container.removeAllViews();
        for (Integer method: mTicket.shippingMethods) {
            TextView deliveryMethod = new TextView(context);
            deliveryMethod.setTextColor(textColor);
            deliveryMethod.setTextSize(14);
            TextView desc = null;
            switch(method) {
                case 10:
                    deliveryMethod.setText(R.string.ticket_shipping_method_postal_delivery);
                    desc = new TextView(context);
                    desc.setText(R.string.ticket_shipping_method_postal_sub_text);
                    desc.setTextSize(12);
                    desc.setTextColor(captionColor);
                    // Weight 1 lets the caption take the rest of the row width, and setMargins
                    // takes pixels, so the 5 is not scaled for screen density.
                    LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    descLayoutParams.setMargins(5, 0, 0, 0);
                    desc.setLayoutParams(descLayoutParams);
                    break;
                case 11:
                    deliveryMethod.setText(R.string.ticket_shipping_method_hand_delivery);
                    break;
                case 12:
                    deliveryMethod.setText(R.string.ticket_shipping_method_eticket);
                    break;
                case 13:
                    deliveryMethod.setText(R.string.ticket_shipping_method_other);
                    break;
                case 14:
                    deliveryMethod.setText(R.string.ticket_shipping_method_eticket_only);
                    break;
                case 15:
                    deliveryMethod.setText(R.string.ticket_shipping_method_self_ticketing);
                    break;
            }
            if (desc == null) {
                container.addView(deliveryMethod);
            } else {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(deliveryMethod);
                layout.addView(desc);
                container.addView(layout);
            }

        }
    }

    /**
     * Called only when hasShippingSpeed is true; it shows the ticket's own display string for the
     * speed.
     */
    private void updateShippingSpeed(View container) {
        String speed = mTicket.getShippingSpeedDisplay();
        TextView deliverySpeed = (TextView)findViewById(R.id.ticket_detail_shipping_speed);
        deliverySpeed.setText(speed);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Fee codes 0, 1 and 2 map to included, excluded and free. Any other code leaves fee at -1,
     * and because generated resource ids are positive, the fee > 0 test then clears the text.
     */
    private void updateShippingFee(TextView feeView) {
        int fee;
        switch (mTicket.shippingFee) {
            case 0:
                fee = R.string.ticket_shipping_fee_included;
                break;
            case 1:
                fee = R.string.ticket_shipping_fee_excluded;
                break;
            case 2:
                fee = R.string.ticket_shipping_fee_free;
                break;
            default:
                fee = -1;
        }
        if (fee > 0) {
            feeView.setText(getContext().getResources().getString(fee));
        } else {
            feeView.setText("");
        }
    }

    /**
     * Fills the ticket number, listed, edited, expiry and ordered rows, each hidden when its value
     * is missing.
     */
    private void updateExtra() {
        SimpleDateFormat format = Formatter.getShortDateTimeFormat();
        View ticketNoContainer = findViewById(R.id.ticket_detail_id_layout);
        TextView ticketNoTv = (TextView)findViewById(R.id.ticket_detail_id);
        View listedAtContainer = findViewById(R.id.ticket_detail_created_date_layout);
        TextView listedAtTv = (TextView)findViewById(R.id.ticket_detail_created_date);
        View editedAtContainer = findViewById(R.id.ticket_detail_last_update_layout);
        TextView editedAtTv = (TextView)findViewById(R.id.ticket_detail_last_update);
        View expiredAtContainer = findViewById(R.id.ticket_detail_expire_date_layout);
        TextView expiredAtTv = (TextView)findViewById(R.id.ticket_detail_expire_date);
        View orderedAtContainer = findViewById(R.id.ticket_detail_order_created_date_layout);
        TextView orderedAtTv = (TextView)findViewById(R.id.ticket_detail_order_created_date);

        // Confirm screens for a new listing or request hide all five rows.
        if (mMode == Mode.LISTING_CONFIRM || mMode == Mode.REQUEST_CONFIRM) {
            ticketNoContainer.setVisibility(View.GONE);
            listedAtContainer.setVisibility(View.GONE);
            editedAtContainer.setVisibility(View.GONE);
            expiredAtContainer.setVisibility(View.GONE);
            orderedAtContainer.setVisibility(View.GONE);
        } else {
            // An id of 0 or less hides the number row.
            if (mTicket.id > 0) {
                ticketNoTv.setText(String.valueOf(mTicket.id));
                ticketNoContainer.setVisibility(View.VISIBLE);
            } else {
                ticketNoContainer.setVisibility(View.GONE);
            }
            if (mTicket.createdAt != null) {
                listedAtTv.setText(format.format(mTicket.createdAt));
                listedAtContainer.setVisibility(View.VISIBLE);
            } else {
                listedAtContainer.setVisibility(View.GONE);
            }

            // Once an order date exists, the ordered row replaces the edited and expiry rows;
            // example: an ordered ticket with an expiry date still hides the expiry row.
            if (mTicket.getOrderedAt() != null) {
                orderedAtTv.setText(format.format(mTicket.getOrderedAt()));
                orderedAtContainer.setVisibility(View.VISIBLE);
                editedAtContainer.setVisibility(View.GONE);
                expiredAtContainer.setVisibility(View.GONE);
            } else {
                orderedAtContainer.setVisibility(View.GONE);

                // 未購入の場合のみ更新日時と期限を表示する
                if (mTicket.getEditedAt() != null) {
                    editedAtTv.setText(format.format(mTicket.getEditedAt()));
                    editedAtContainer.setVisibility(View.VISIBLE);
                } else {
                    editedAtContainer.setVisibility(View.GONE);
                }

                if (mTicket.expiredAt != null) {
                    expiredAtTv.setText(format.format(mTicket.expiredAt));
                    expiredAtContainer.setVisibility(View.VISIBLE);
                } else {
                    expiredAtContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * LISTING_CONFIRM always counts as a ticket and REQUEST_CONFIRM never does, whatever the data
     * says; the other modes ask the Ticket itself.
     */
    private boolean isTicket() {
        boolean isTicket;
        switch (mMode) {
            case LISTING_CONFIRM:
                isTicket = true;
                break;
            case REQUEST_CONFIRM:
                isTicket =  false;
                break;
            case TICKET_CONFIRM:
            case TICKET_DETAIL:
            default:
                isTicket =  mTicket.isTicket();
                break;
        }
        return isTicket;
    }
}
