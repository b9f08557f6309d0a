/*
 * Runs the shared part of an Android ticket listing form, where mTicket is the single working
 * ticket that every control listener writes into as the user edits. onCreateView inflates a
 * subclass layout and wires the listeners, and onActivityCreated restores the event and ticket
 * from saved state or takes them from ListingActivity. refreshView then fills the form once,
 * either from an existing ticket or with default expiry values. The confirm button validates a
 * clone of mTicket and, if the profile is cached or loads, fetches the seller or buyer commission.
 * It then replaces itself with ListingConfirmFragment. Subclasses supply the layout, the
 * confirm-button state and checks for their own ticket type.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.converter.ProfileConverter;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.CheckBoxRow;
import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;
import jp.pelrirel.ticketcamp.view.widget.FakeSpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.parceler.Parcels;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseTicketFormFragment extends TCBaseFragment implements HeaderContentProvider {
    /**
     * Bundle keys that onSaveInstanceState uses to store the event and ticket as Parceler
     * wrappers; onActivityCreated reads them back with the same keys.
     */
    private static final String SAVE_EVENT_KEY = "form.event";
    private static final String SAVE_TICKET_KEY = "form.ticket";
    /**
     * The working ticket that price, count, shipping, gender, description and regular-price
     * listeners write into. validate reads it into a clone, and prepareConfirmation replaces it
     * with that validated clone.
     */
    protected Ticket mTicket;
    protected Event mEvent;

    protected View mRootView;

    /**
     * Each pair holds a wrapper view id first, whose background markError tints, and an error
     * label id second, whose visibility markError toggles; both ids must exist in the inflated
     * layout.
     */
    protected static final Pair<Integer, Integer> PRICE_ERROR_IDS =
            new Pair<>(R.id.listing_form_price_wrapper, R.id.listing_form_price_error);
    protected static final Pair<Integer, Integer> COUNT_ERROR_IDS =
            new Pair<>(R.id.listing_form_ticket_count_wrapper, R.id.listing_form_ticket_count_error);
    protected static final Pair<Integer, Integer> SHIPPING_METHOD_ERROR_IDS =
            new Pair<>(R.id.listing_form_shipping_method_wrapper,
                    R.id.listing_form_shipping_method_error);
    protected static final Pair<Integer, Integer> SHIPPING_FEE_ERROR_IDS =
            new Pair<>(R.id.listing_form_shipping_fee_wrapper,
                    R.id.listing_form_shipping_fee_error);
    protected static final Pair<Integer, Integer> GENDER_ERROR_IDS =
            new Pair<>(R.id.listing_form_gender_wrapper,
                    R.id.listing_form_gender_error);
    protected static final Pair<Integer, Integer> DESCRIPTION_ERROR_IDS =
            new Pair<>(R.id.listing_form_description_wrapper,
                    R.id.listing_form_description_error);
    protected static final Pair<Integer, Integer> EXPIRE_TIME_ERROR_IDS =
            new Pair<>(R.id.listing_form_expire_time_wrapper,
                    R.id.listing_form_expire_time_error);

    protected NestedScrollView mScrollView;

    protected TextView mCategoryNameTv;
    protected TextView mEventNameTv;
    protected TextView mEventStartDateTv;
    protected TextView mEventStartTimeTv;
    protected TextView mPlaceNameTv;
    protected TextView mCampaignTv;

    protected EditText mPriceEt;
    protected View mRegularPriceContainer;
    protected SwitchView mRegularPriceSw;
    protected TextView mRegularPriceUnavailableTv;
    protected TextView mSuggestedRegularPriceTv;
    protected LabelView mDiscountLabel;
    protected RadioRowGroup mCount;
    protected View mSeparateContainer;
    protected TextView mSeparateTitleTv;
    protected SwitchView mSeparateSw;
    protected TextView mSeparateUnavailableTv;
    protected View mSequenceContainer;
    protected SwitchView mSequenceSw;
    protected CheckBoxRow mShippingMethodPostalDelivery;
    protected CheckBoxRow mShippingMethodHandDelivery;
    protected CheckBoxRow mShippingMethodETicketOnly;
    protected CheckBoxRow mShippingMethodSelfTicketing;
    protected View mShippingFeeContainer;
    protected RadioRowGroup mShippingFee;
    protected View mGenderContainer;
    protected RadioRowGroup mGender;
    protected EditText mDescriptionEt;
    protected FakeSpinnerSelectionView mExpireDateSpinner;
    protected FakeSpinnerSelectionView mExpireTimeSpinner;
    protected Button mConfirmButton;

    /**
     * True until refreshView has filled the form, so later refreshView calls return at once;
     * prepareConfirmation sets it again so the form is rebuilt from the confirmed ticket.
     */
    private boolean mShouldRefreshOnResume;
    /**
     * Chooses between copying ticket values into the controls and only setting default expiry
     * values; set in onActivityCreated and forced true by prepareConfirmation.
     */
    private boolean mShouldSetUpWithTicket;
    private ListingRepository mListingRepository;
    /**
     * Holds the commission and profile requests started by this fragment; cleared on pause and
     * unsubscribed on destroy, as wired in onCreate.
     */
    private CompositeSubscription mSubscription;
    /**
     * Resolved once in onCreate and painted by markError onto the wrapper of any field that fails
     * validation.
     */
    protected int mFormErrorBackgroundColor;

    /**
     * Argument key. When true, bindViews forces the regular price switch off, hides it and shows
     * the unavailable text. getArguments() must therefore be non-null for every instance.
     */
    protected static final String ARG_REGULAR_PRICE_PROHIBITED = "ARG_REGULAR_PRICE_PROHIBITED";

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new fragment always starts needing its first refreshView fill.
        mShouldRefreshOnResume = true;
        mFormErrorBackgroundColor = ContextCompat.getColor(getActivity(),
                R.color.background_form_error);
        mListingRepository = getApplicationComponent()
                .repositoryComponent()
                .listingRepository();

        mSubscription = new CompositeSubscription();
        // Pending commission and profile requests are dropped on pause, so their callbacks never
        // run on a paused fragment; later requests still run.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass supplies the layout, and bindViews then looks up fixed ids in it, so every
        // id used by bindViews and markError has to exist in that layout.
        mRootView = inflateRootView(inflater, container, savedInstanceState);
        // The first child of this scroll view is handed to ValidationContext in onClickListing,
        // and the view scrolls to the reported error top after a failed validation.
        mScrollView = mRootView.findViewById(R.id.listing_form_parent);

        bindViews(mRootView);

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The event is saved separately from the ticket because mEvent, not mTicket.event, backs
        // most of the header text.
        outState.putParcelable(SAVE_EVENT_KEY, Parcels.wrap(mEvent));
        outState.putParcelable(SAVE_TICKET_KEY, Parcels.wrap(mTicket));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes priority over the activity's ticket, so edits made before recreation
        // are restored rather than replaced.
        if (savedInstanceState != null) {
            mEvent = Parcels.unwrap(savedInstanceState.getParcelable(SAVE_EVENT_KEY));
            mTicket = Parcels.unwrap(savedInstanceState.getParcelable(SAVE_TICKET_KEY));
        } else {
            // Precondition: the host activity is ListingActivity and returns a non-null ticket;
            // the event is taken from that ticket.
            mTicket = ((ListingActivity) getActivity()).getTicket();
            mEvent = mTicket.event;
        }
        // A ticket whose count is already above zero is treated as filled in, so refreshView
        // copies its values into the controls instead of only setting default expiry values.
        mShouldSetUpWithTicket = mTicket.count > 0;
    }

    protected abstract View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void refreshView() {
        // After the first fill the controls already hold the user's edits, so running again would
        // overwrite them with the ticket's stored values.
        if (!shouldRefreshOnResume()) {
            return;
        }

        ListingActivity activity = (ListingActivity) getActivity();
        // Shows the name of the first category whose id matches the activity's category id; in
        // edit mode the first category matches whatever its id. If none matches, the text stays as
        // inflated.
        for (EventCategory category : mEvent.categories) {
            if (category.id == activity.getCategoryId() || activity.isEdit()) {
                mCategoryNameTv.setText(category.name);
                break;
            }
        }

        SimpleDateFormat dateFormat = getExpireDateFormat();
        SimpleDateFormat timeFormat = Formatter.getTimeFormat();
        SimpleDateFormat expireTimeFormat = Formatter.getTimeFormatWithZeroMinutes();

        mEventNameTv.setText(mEvent.name);
        mEventStartDateTv.setText(dateFormat.format(mEvent.startDatetime));
        // All-day events have no meaningful start time, so a dash is shown instead.
        mEventStartTimeTv.setText(mEvent.allDay ? "-" : timeFormat.format(mEvent.startDatetime));
        mPlaceNameTv.setText(mEvent.place.name);

        if (this.mTicket.isTicket()) {
            mSeparateTitleTv.setText(R.string.listing_separate_title_sell);
        } else {
            mSeparateTitleTv.setText(R.string.listing_separate_title_buy);
        }

        // Both branches set the expiry spinners; the ticket branch also restores price, count,
        // shipping and description.
        if (shouldSetUpWithTicket()) {
            setUpWithTicket(mTicket, dateFormat, timeFormat, expireTimeFormat);
        } else {
            setUpDateTime(dateFormat, expireTimeFormat);
        }

        // Runs after the controls are set, so the subclass judges the button state on the restored
        // values.
        updateConfirmButton();

        // Cleared last, so an exception earlier in the fill leaves the flag set and the fill is
        // tried again.
        mShouldRefreshOnResume = false;
    }

    private void setUpWithTicket(Ticket ticket, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat, SimpleDateFormat expireTimeFormat) {
        // Runs before any control is set, so the controls below show the reset shipping and
        // separate values rather than the stale ones.
        migrateTicketDate(ticket);

        mPriceEt.setText(String.valueOf(ticket.price));
        mRegularPriceSw.setState(ticket.isRegularPrice);
        // A suggested regular price of 0 makes updateDiscountRate return at once, leaving the
        // regular price container hidden.
        updateDiscountRate(ticket.getSuggestedRegularPrice());

        // The separate and sequence options apply only to more than one ticket, e.g. a count of 2
        // shows both rows and a count of 1 hides them.
        mSeparateContainer.setVisibility(ticket.count > 1 ? View.VISIBLE : View.GONE);
        mSequenceContainer.setVisibility(ticket.count > 1 ? View.VISIBLE : View.GONE);
        mSeparateSw.setState(ticket.isSeparate());
        mSequenceSw.setState(ticket.isSequence());

        // Counts 1 to 4 map to the four radio rows; any other count leaves the group unchecked, so
        // validate later reports a count error.
        switch (ticket.count) {
            case 1:
                mCount.check(R.id.listing_form_ticket_count_1);
                break;
            case 2:
                mCount.check(R.id.listing_form_ticket_count_2);
                break;
            case 3:
                mCount.check(R.id.listing_form_ticket_count_3);
                break;
            case 4:
                mCount.check(R.id.listing_form_ticket_count_4);
                break;
            default:
                mCount.clearCheck();
                break;
        }

        // Copied before the rows are checked below, because checking them changes
        // mTicket.shippingFee, as the following note says.
        int shippingFee = ticket.shippingFee;
        if (ticket.shippingMethods != null) {
            // Code 10 checks the postal row, 11 hand delivery, 14 e-ticket only and 15 self
            // ticketing; any other code checks nothing.
            for (int method : ticket.shippingMethods) {
                switch (method) {
                    case 10: // 郵送
                        mShippingMethodPostalDelivery.setChecked(true);
                        break;
                    case 11: // 手渡し
                        mShippingMethodHandDelivery.setChecked(true);
                        break;
                    case 14: // Eチケットのみ
                        mShippingMethodETicketOnly.setChecked(true);
                        break;
                    case 15: // セルフ発券
                        mShippingMethodSelfTicketing.setChecked(true);
                        break;
                }
            }
        }

        // 配送方法をチェックするとmTicket.shippingFeeが更新されるので
        // それ以前に一時保持した値をセットしなおす必要がある
        ticket.shippingFee = shippingFee;
        // Fee 0 checks "included", 1 checks "excluded" and 2 checks "free"; -1, as set by
        // migrateTicketDate, checks nothing, so validate reports a missing fee.
        switch (ticket.shippingFee) {
            case 0:
                mShippingFee.check(R.id.listing_form_shipping_fee_included);
                break;
            case 1:
                mShippingFee.check(R.id.listing_form_shipping_fee_excluded);
                break;
            case 2:
                mShippingFee.check(R.id.listing_form_shipping_fee_free);
                break;
        }

        mDescriptionEt.setText(ticket.description);

        // A ticket without an expiry falls back to the same defaults as a new ticket.
        if (ticket.expiredAt == null) {
            setUpDateTime(dateFormat, expireTimeFormat);
        } else {
            // The stored time is shown with the plain time format, while the defaults in
            // setUpDateTime use the expire-time format passed from refreshView.
            mExpireDateSpinner.setText(dateFormat.format(ticket.expiredAt), true);
            mExpireTimeSpinner.setText(timeFormat.format(ticket.expiredAt), true);
        }
    }

    /**
     * Rewrites fields of the given ticket in place and shows an OK dialog for each change; both
     * checks can fire, giving two dialogs for one ticket.
     */
    protected void migrateTicketDate(Ticket ticket) {
        // 旧形式のEチケット(12)が含まれていれば配送方法をリセットする
        if (ticket.shippingMethods != null &&
                ticket.shippingMethods.contains(12)) {
            ticket.shippingMethods = new ArrayList<>();
            ticket.shippingSpeed = Ticket.ShippingSpeed.NONE;
            ticket.shippingFee = -1;
            DialogFragmentManager.getInstance().showOkListenerDialog(getActivity(),
                    getString(R.string.listing_form_e_ticket_old_confirmation_title),
                    getString(R.string.listing_form_e_ticket_old_confirmation_message),
                    null);
        }
        // A ticket with extraPayment set cannot be separate, so separate 1 is forced to 0 before
        // the switch reads it.
        if (ticket.extraPayment && ticket.separate == 1) {
            ticket.separate = 0;
            DialogFragmentManager.getInstance().showOkListenerDialog(getActivity(),
                    getString(R.string.listing_form_extra_payment_cannot_separate_title),
                    getString(R.string.listing_form_extra_payment_cannot_separate_message),
                    null);
        }
    }

    protected boolean shouldRefreshOnResume() {
        return mShouldRefreshOnResume;
    }

    protected void setRefreshOnResume(boolean b) {
        mShouldRefreshOnResume = b;
    }

    protected boolean shouldSetUpWithTicket() {
        return mShouldSetUpWithTicket;
    }

    /**
     * Looks up every control by fixed id and wires its listener; rows that depend on later input
     * start hidden.
     */
    protected void bindViews(View v) {
        mCategoryNameTv = v.findViewById(R.id.listing_form_ticket_name);
        mEventNameTv = v.findViewById(R.id.listing_form_event_name);
        mEventStartDateTv = v.findViewById(R.id.listing_form_event_date);
        mEventStartTimeTv = v.findViewById(R.id.listing_form_event_time);
        mPlaceNameTv = v.findViewById(R.id.listing_form_place);
        mCampaignTv = v.findViewById(R.id.listing_campaign_text);

        View priceUnderLine = v.findViewById(R.id.price_under_line);
        TextView priceUnitTv = v.findViewById(R.id.listing_form_price_unit);
        mPriceEt = v.findViewById(R.id.listing_form_price);
        // The watcher reformats the text and writes the parsed value into mTicket.price on each
        // edit.
        mPriceEt.addTextChangedListener(new PriceTextWatcher());
        mPriceEt.setOnFocusChangeListener(new PriceFocusChangeListener(priceUnderLine, priceUnitTv));

        mRegularPriceContainer = v.findViewById(R.id.listing_form_regular_price_container);
        mRegularPriceSw = v.findViewById(R.id.listing_form_regular_price);
        // Toggling the switch can open dialogs and change the suggested regular price; see
        // RegularPriceChangeListener.
        mRegularPriceSw.setOnStateChangeListener(new RegularPriceChangeListener());
        mSuggestedRegularPriceTv = v.findViewById(R.id.listing_form_suggested_regular_price);
        mRegularPriceUnavailableTv = v.findViewById(R.id.listing_form_regular_price_unavailable);
        // Stays hidden until updateDiscountRate runs with the switch on and a regular price at
        // least equal to the selling price.
        mRegularPriceContainer.setVisibility(View.GONE);
        if (getArguments().getBoolean(ARG_REGULAR_PRICE_PROHIBITED)) {
            mRegularPriceSw.setState(false);
            mRegularPriceSw.setVisibility(View.GONE);
            mRegularPriceUnavailableTv.setVisibility(View.VISIBLE);
        }

        mCount = v.findViewById(R.id.listing_form_ticket_count);
        // Each selection writes a count of 0 to 4 into mTicket and shows or hides the separate and
        // sequence rows.
        mCount.setOnCheckedChangeListener(this::onCountChange);

        mSeparateContainer = v.findViewById(R.id.listing_form_separate_container);
        mSeparateTitleTv = v.findViewById(R.id.listing_form_separate_title);
        mSeparateSw = v.findViewById(R.id.listing_form_separate);
        mSeparateUnavailableTv = v.findViewById(R.id.listing_form_separate_unavailable);
        // Shown only once a count above 1 is chosen, by onCountChange or setUpWithTicket.
        mSeparateContainer.setVisibility(View.GONE);

        mSequenceContainer = v.findViewById(R.id.listing_form_sequence_container);
        mSequenceSw = v.findViewById(R.id.listing_form_sequence);
        mSequenceContainer.setVisibility(View.GONE);

        mShippingMethodPostalDelivery = v.findViewById(R.id.listing_form_shipping_method_postal_delivery);
        // All four shipping rows share one handler, which tells them apart by row id.
        mShippingMethodPostalDelivery.setOnCheckedChangeListener(this::onShippingMethodChange);
        mShippingMethodHandDelivery = v.findViewById(R.id.listing_form_shipping_method_hand_delivery);
        mShippingMethodHandDelivery.setOnCheckedChangeListener(this::onShippingMethodChange);
        mShippingMethodETicketOnly = v.findViewById(R.id.listing_form_shipping_method_e_ticket_only);
        mShippingMethodETicketOnly.setOnCheckedChangeListener(this::onShippingMethodChange);
        mShippingMethodSelfTicketing =
                v.findViewById(R.id.listing_form_shipping_method_self_ticketing);
        mShippingMethodSelfTicketing.setOnCheckedChangeListener(this::onShippingMethodChange);

        mShippingFeeContainer = v.findViewById(R.id.listing_form_shipping_fee_container);
        mShippingFee = v.findViewById(R.id.listing_form_shipping_fee);
        mShippingFee.setOnCheckedChangeListener(this::onShippingFeeChange);
        // Stays hidden until updateShippingMethods ends with at least one method selected.
        mShippingFeeContainer.setVisibility(View.GONE);

        mGenderContainer = v.findViewById(R.id.listing_form_gender_container);
        mGender = v.findViewById(R.id.listing_form_gender);
        mGender.setOnCheckedChangeListener(this::onGenderChange);

        mDescriptionEt = v.findViewById(R.id.listing_form_description);
        mDescriptionEt.setOnFocusChangeListener(this);
        mDescriptionEt.addTextChangedListener(new TicketDescriptionWatcher());

        mExpireDateSpinner = v.findViewById(R.id.listing_form_expire_date);
        mExpireTimeSpinner = v.findViewById(R.id.listing_form_expire_time);

        // Both spinners open pickers whose results are written back into the spinners, and
        // validate reads the spinners rather than mTicket.
        mExpireDateSpinner.setOnClickListener(this::onClickDateSpinner);
        mExpireTimeSpinner.setOnClickListener(this::onClickTimeSpinner);

        mConfirmButton = v.findViewById(R.id.listing_form_confirm_button);
        // Runs validation and, on success, the profile and commission steps; see onClickListing.
        mConfirmButton.setOnClickListener(this::onClickListing);
    }

    /**
     * Fills only the expiry spinners, from mEvent.startDatetime and the current time; a day is
     * 86400000 ms.
     */
    protected void setUpDateTime(SimpleDateFormat dateFormat, SimpleDateFormat timeFormat) {
        long startAt = mEvent.startDatetime.getTime();
        long today = new Date().getTime();
        String endDate;
        String endTime;
        // Covers events starting within the next day and events already started. Example: a start
        // 12 hours away gives the start date and an unselected time. A start 30 hours in the past
        // gives an empty date.
        if (today + 86400000L > startAt) {
            // 開催開始まで1日を切っている場合
            // 開催開始から1日以上経過している場合は日付を空にする
            if (today - startAt > 86400000L) {
                endDate = "";
                endTime = null;
            } else {
                Date expireAt = new Date(startAt);
                endDate = dateFormat.format(expireAt);
                endTime = null;
            }
        } else if (mEvent.allDay) {
            // 終日開催の場合は開催の2日前の22:00を期限にする
            Date expireAt = new Date(startAt - 2 * 86400000L);
            endDate = dateFormat.format(expireAt);
            endTime = "22:00";
        } else {
            // 終日開催でない場合は開催の1日前の同じ時刻を期限にする
            Date expireAt = new Date(startAt - 86400000L);
            endDate = dateFormat.format(expireAt);
            endTime = timeFormat.format(expireAt);
        }
        mExpireDateSpinner.setText(endDate, true);
        // A null time leaves the spinner showing the unselected text with its selected flag false.
        if (endTime == null) {
            mExpireTimeSpinner.setText(R.string.listing_form_expire_time_unselected, false);
        } else {
            mExpireTimeSpinner.setText(endTime, true);
        }
    }

    protected void onPriceChange() {
    }

    /**
     * Shows or hides the discount label and regular-price row for a given regular price against
     * mTicket.price.
     */
    protected void updateDiscountRate(int regularPrice) {
        // Zero means no regular price is known, so nothing is changed.
        if (regularPrice == 0) {
            return;
        }
        int price = mTicket.price;
        // A regular price below the selling price turns the switch off and hides the row, e.g.
        // regular 3000 against price 4000.
        if (regularPrice < price) {
            mRegularPriceSw.setState(false);
            mRegularPriceContainer.setVisibility(View.GONE);
        } else {
            if (mDiscountLabel != null) {
                // Integer percentage that rounds down. Example: regular 5000 and price 4000 give
                // 1000*100/5000 = 20. A price equal to the regular price gives 0, and a price of 0
                // gives 100, so the label is hidden in both cases.
                int discountRate = (regularPrice - price) * 100 / regularPrice;
                if (discountRate > 0 && discountRate < 100) {
                    mDiscountLabel.setVisibility(View.VISIBLE);
                    mDiscountLabel.setContents(
                            getString(R.string.ticket_label_discount_rate_format,
                                    discountRate), R.color.attention);
                } else {
                    mDiscountLabel.setVisibility(View.GONE);
                }
            }
            mSuggestedRegularPriceTv.setText(
                    NumberFormat.getNumberInstance().format(regularPrice));
            // The row appears only while the switch is on; turning the switch on later reruns this
            // method from RegularPriceChangeListener.
            if (mRegularPriceSw.getState()) {
                mRegularPriceContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract void updateConfirmButton();

    @Nullable
    protected Ticket validate(ValidationContext vContext) {
        // Works on a clone so a failed validation leaves mTicket untouched; labels are rebuilt
        // from scratch on every call.
        Ticket ticket = mTicket.clone();
        boolean isTicket = ticket.isTicket();
        ticket.labels = new ArrayList<>();

        // 価格
        ticket.price = mTicket.price;
        // Prices from 1 to 999 get the minimum-price message, and 0 gets the required message,
        // e.g. 800 fails as too low while 1000 passes.
        if (ticket.price > 0) {
            if (ticket.price < 1000) {
                markError(PRICE_ERROR_IDS, true, R.string.dialog_message_ticket_minimum_price);
                vContext.setErrorTopByViewId(R.id.listing_form_ticket_price_container);
            } else {
                markError(PRICE_ERROR_IDS, false);
            }
        } else {
            // Clearing the text runs PriceTextWatcher again, which sets mTicket.price to 0 and
            // calls updateConfirmButton.
            mPriceEt.setText("");
            markError(PRICE_ERROR_IDS, true, R.string.error_label_required_input);
            vContext.setErrorTopByViewId(R.id.listing_form_ticket_price_container);
        }

        //　定価表記
        ticket.isRegularPrice = mTicket.isRegularPrice;
        // Reset first, so the clone carries a suggested regular price only when the checks below
        // pass.
        ticket.setSuggestedRegularPrice(0);
        if (ticket.isRegularPrice) {
            ticket.labels.add(new TicketLabel(true,
                    getString(R.string.ticket_label_regular_price), "regular_price"
            ));
            if (isTicket) {
                int suggestedRegularPrice = mTicket.getSuggestedRegularPrice();
                // The suggestion is kept only when it is positive and not below the price, e.g.
                // suggestion 5000 with price 4000 passes and suggestion 3000 does not.
                if (suggestedRegularPrice > 0 && ticket.price <= suggestedRegularPrice) {
                    ticket.setSuggestedRegularPrice(suggestedRegularPrice);
                    // bindViews never assigns mDiscountLabel, so this stays null unless something
                    // else sets it; the label text is copied as shown.
                    if (mDiscountLabel != null && mDiscountLabel.getVisibility() == View.VISIBLE) {
                        ticket.labels.add(new TicketLabel(true,
                                mDiscountLabel.getText().toString(), "discount"));
                    }
                }
            }
        }

        //　枚数
        ticket.count = mTicket.count;
        // Separate and sequence are read from the switches only for more than one ticket;
        // otherwise the clone keeps the values copied from mTicket.
        if (ticket.count > 0) {
            if (ticket.count > 1) {
                ticket.separate = mSeparateSw.getState() ? 1 : 0;
                ticket.sequence = mSequenceSw.getState() ? 1 : 0;
            }
            markError(COUNT_ERROR_IDS, false);
        } else {
            markError(COUNT_ERROR_IDS, true);
            vContext.setErrorTopByViewId(R.id.listing_form_ticket_count_container);
        }

        // 配送方法
        if (mTicket.shippingMethods != null && mTicket.shippingMethods.size() > 0) {
            // Copied into a new list, so later checkbox changes that replace
            // mTicket.shippingMethods do not reach the validated ticket.
            ticket.shippingMethods = new ArrayList<>(mTicket.shippingMethods);
            markError(SHIPPING_METHOD_ERROR_IDS, false);

            // The fee counts only when a fee row is checked; with no row checked the clone gets -1
            // and the fee row is marked.
            if (mShippingFee.getCheckedRadioButtonId() != View.NO_ID) {
                ticket.shippingFee = mTicket.shippingFee;
                markError(SHIPPING_FEE_ERROR_IDS, false);
            } else {
                ticket.shippingFee = -1;
                markError(SHIPPING_FEE_ERROR_IDS, true);
                vContext.setErrorTopByView(mShippingFeeContainer);
            }
        } else {
            // Without any method the fee error is cleared, so only the method error is shown.
            markError(SHIPPING_FEE_ERROR_IDS, false);
            markError(SHIPPING_METHOD_ERROR_IDS, true);
            vContext.setErrorTopByViewId(R.id.listing_form_shipping_method_container);
        }

        String description = mTicket.description;
        if (Util.isBlank(description)) {
            // 未入力時はエラー
            markError(DESCRIPTION_ERROR_IDS, true, R.string.error_label_required_input);
            vContext.setErrorTopByViewId(R.id.listing_form_description_container);
        } else if (Util.stringContainsSurrogatePairs(description)) {
            // 絵文字入力時はエラー
            markError(DESCRIPTION_ERROR_IDS, true, R.string.error_label_contains_emoji);
            vContext.setErrorTopByViewId(R.id.listing_form_description_container);
        } else {
            // Trailing whitespace is dropped only from the validated copy; mTicket keeps the text
            // as typed.
            ticket.description = Util.rTrim(description);
            markError(DESCRIPTION_ERROR_IDS, false);
        }

        // 出品期限
        String endDate = mExpireDateSpinner.getSelectedString();
        String endTime = mExpireTimeSpinner.getSelectedString();
        // Both spinner strings must be present; date and time are joined with a space and parsed
        // as one value.
        if (endDate != null && endTime != null) {
            try {
                ticket.expiredAt = Formatter.getShortDateTimeFormat().parse(endDate + " " + endTime);
                markError(EXPIRE_TIME_ERROR_IDS, false);
            } catch (ParseException e) {
                markError(EXPIRE_TIME_ERROR_IDS, true);
                vContext.setErrorTopByViewId(R.id.listing_form_expire_container);
            }
        } else {
            markError(EXPIRE_TIME_ERROR_IDS, true);
            vContext.setErrorTopByViewId(R.id.listing_form_expire_container);
        }

        // The subclass check runs after the shared ones and can add its own errors, which also
        // null the result below.
        validateForTicketType(vContext, ticket);

        // Every failing check has reported to vContext, so any one of them makes the whole result
        // null.
        if (vContext.isError()) {
            ticket = null;
        }
        return ticket;
    }

    protected abstract void validateForTicketType(ValidationContext vContext, Ticket ticket);

    /**
     * Maps the checked row id to a count of 1 to 4 and updates dependent rows and the confirm
     * button.
     */
    protected void onCountChange(RadioRowGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.listing_form_ticket_count_1:
                mTicket.count = 1;
                break;
            case R.id.listing_form_ticket_count_2:
                mTicket.count = 2;
                break;
            case R.id.listing_form_ticket_count_3:
                mTicket.count = 3;
                break;
            case R.id.listing_form_ticket_count_4:
                mTicket.count = 4;
                break;
            default:
                // A cleared group gives count 0, which validate reports as an error.
                mTicket.count = 0;
                break;
        }
        // Only clears the error; setting it is left to validate.
        if (mTicket.count > 0) {
            markError(COUNT_ERROR_IDS, false);
        }
        mSeparateContainer.setVisibility(mTicket.count > 1 ? View.VISIBLE : View.GONE);
        mSequenceContainer.setVisibility(mTicket.count > 1 ? View.VISIBLE : View.GONE);
        updateConfirmButton();
    }

    protected void onShippingMethodChange(
            CompoundButtonRow row,
            boolean isChecked
    ) {
        // The row id decides whether a confirmation dialog comes first; unchecking any row,
        // including the e-ticket row, updates at once.
        int changedId = row.getId();
        if (changedId == R.id.listing_form_shipping_method_e_ticket_only && isChecked) {
            // Eチケットの場合はダイアログ表示
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.listing_form_e_ticket_only_confirmation_title)
                    .setMessage(R.string.listing_form_e_ticket_only_confirmation_message)
                    .setPositiveButton(R.string.button_ok,
                            (dialog, which) -> updateShippingMethods(changedId)
                    )
                    .setNegativeButton(R.string.button_cancel,
                            (dialog, which) -> row.setChecked(false, true)
                    );

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Consumes every key. Back closes the dialog and unchecks the row, the same as Cancel.
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    row.setChecked(false, true);
                }
                return true;
            });
            dialog.setOnDismissListener(d -> row.setChecked(false, true));
            DialogFragmentManager.showAlertDialog(dialog);
        } else {
            // Without a dialog the shipping list and fee rows are recomputed straight away.
            updateShippingMethods(changedId);
        }
    }

    /**
     * Rebuilds mTicket.shippingMethods and the fee rows after the row with the given id changed.
     */
    protected void updateShippingMethods(int changedId) {
        boolean isPostalDelivery = false;
        boolean isHandDelivery = false;
        boolean isETicketOnly = false;
        boolean isSelfTicketing = false;

        // Only the rows of the changed id's group are read; rows of the other groups count as
        // unchecked here, in line with the exclusive marks set below.
        switch (changedId) {
            case R.id.listing_form_shipping_method_postal_delivery:
            case R.id.listing_form_shipping_method_hand_delivery:
                isPostalDelivery = mShippingMethodPostalDelivery.isChecked();
                isHandDelivery = mShippingMethodHandDelivery.isChecked();
                break;
            case R.id.listing_form_shipping_method_e_ticket_only:
                isETicketOnly = mShippingMethodETicketOnly.isChecked();
                break;
            case R.id.listing_form_shipping_method_self_ticketing:
                isSelfTicketing = mShippingMethodSelfTicketing.isChecked();
                break;
        }

        // 郵送, 手渡し, Eチケットのみ, セルフ発券 の順に排他表示を指定する
        boolean[] exclusiveChoices = {false, false, false, false};
        List<Integer> shippingMethods = new ArrayList<>();
        // Postal or hand delivery marks the e-ticket and self-ticketing rows exclusive. E-ticket
        // marks postal, hand and self-ticketing. Self-ticketing marks postal, hand and e-ticket.
        if (isPostalDelivery) {
            shippingMethods.add(10);
            exclusiveChoices[2] = true;
            exclusiveChoices[3] = true;
        }
        if (isHandDelivery) {
            shippingMethods.add(11);
            exclusiveChoices[2] = true;
            exclusiveChoices[3] = true;
        }
        if (isETicketOnly) {
            shippingMethods.add(14);
            exclusiveChoices[0] = true;
            exclusiveChoices[1] = true;
            exclusiveChoices[3] = true;
        }
        if (isSelfTicketing) {
            shippingMethods.add(15);
            exclusiveChoices[0] = true;
            exclusiveChoices[1] = true;
            exclusiveChoices[2] = true;
        }

        mShippingMethodPostalDelivery.markExclusive(exclusiveChoices[0]);
        mShippingMethodHandDelivery.markExclusive(exclusiveChoices[1]);
        mShippingMethodETicketOnly.markExclusive(exclusiveChoices[2]);
        mShippingMethodSelfTicketing.markExclusive(exclusiveChoices[3]);

        // Clearing and re-enabling resets the fee rows before one of the two branches below sets
        // them up again.
        mShippingFee.clearCheck();
        mShippingFee.enableAll();
        // The previous fee choice is restored for postal delivery. A stored 1 checks "excluded",
        // and 0 or 2 check "included"; "free" is disabled. Example: a fee of 2 left over from hand
        // delivery becomes "included".
        if (isPostalDelivery) {
            if (mTicket.shippingFee != -1) {
                mShippingFee.check(mTicket.shippingFee == 1 ?
                        R.id.listing_form_shipping_fee_excluded :
                        R.id.listing_form_shipping_fee_included);
            }
            mShippingFee.setRowEnabled(R.id.listing_form_shipping_fee_free, false);
        } else if (isHandDelivery || isETicketOnly || isSelfTicketing) {
            // 手渡し/Eチケット/セルフ発券なら送料は「無料」に決定する
            mShippingFee.fix(R.id.listing_form_shipping_fee_free);
        }

        // Replaced with a fresh list each time, so a list copied earlier by validate is
        // unaffected.
        mTicket.shippingMethods = shippingMethods;
        // With no method left, the fee rows are hidden and unchecked, which matches validate's
        // missing-method branch.
        if (shippingMethods.size() > 0) {
            markError(SHIPPING_METHOD_ERROR_IDS, false);
            mShippingFeeContainer.setVisibility(View.VISIBLE);
        } else {
            mShippingFeeContainer.setVisibility(View.GONE);
            mShippingFee.clearCheck();
        }
    }

    /**
     * Maps the checked fee row to 0 (included), 1 (excluded) or 2 (free) in mTicket.shippingFee.
     */
    protected void onShippingFeeChange(RadioRowGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.listing_form_shipping_fee_included:
                mTicket.shippingFee = 0;
                break;
            case R.id.listing_form_shipping_fee_excluded:
                mTicket.shippingFee = 1;
                break;
            case R.id.listing_form_shipping_fee_free:
                mTicket.shippingFee = 2;
                break;
            // Ids other than the three rows leave shippingFee unchanged, so updateShippingMethods
            // can restore the last choice after clearing the group.
            default:
                return;
        }
        markError(SHIPPING_FEE_ERROR_IDS, false);
    }

    /**
     * Maps the gender rows to the codes "X", "A", "M" and "F" in mTicket.gender.
     */
    protected void onGenderChange(RadioRowGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.listing_form_gender_unknown:
                mTicket.gender = "X";
                break;
            case R.id.listing_form_gender_none:
                mTicket.gender = "A";
                break;
            case R.id.listing_form_gender_male:
                mTicket.gender = "M";
                break;
            case R.id.listing_form_gender_female:
                mTicket.gender = "F";
                break;
            default:
                // No checked row stores an empty code, which leaves any existing gender error
                // showing.
                mTicket.gender = "";
                break;
        }
        if (!TextUtils.isEmpty(mTicket.gender)) {
            markError(GENDER_ERROR_IDS, false);
        }
    }

    /**
     * Picks the seller commission for tickets and the buyer commission otherwise; both results go
     * to the same callbacks.
     */
    private void loadCommission(Ticket ticket) {
        // The progress indicator is dismissed by either callback; if the subscription is cleared
        // on pause first, neither runs.
        showProgress();
        if (ticket.isTicket()) {
            mSubscription.add(mListingRepository.getSellerCommission(ticket)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::replaceConfirmFragment,
                            this::onRequestError
                    ));
        } else {
            mSubscription.add(mListingRepository.getBuyerCommission(ticket)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::replaceConfirmFragment,
                            this::onRequestError
                    ));
        }
    }

    /**
     * Chooses the listing or request confirmation title from the ticket type and hands the
     * commission to the confirmation fragment.
     */
    final void replaceConfirmFragment(CommissionEntity commission) {
        int titleId = mTicket.isTicket() ?
                R.string.content_name_listing_confirm :
                R.string.content_name_request_confirm;
        dismissProgress();

        replaceFragment(ListingConfirmFragment.newInstance(getString(titleId), commission));
    }

    final void onRequestError(Throwable e) {
        dismissProgress();
        // Shows the error handler's dialog for the failed request; the form keeps its state for
        // another attempt.
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), e);
        handler.showErrorDialog();
    }

    private SimpleDateFormat getExpireDateFormat() {
        return Formatter.getShortDateFormat();
    }

    final void onClickDateSpinner(View v) {
        showDatePickerDialog();
    }

    final void onClickTimeSpinner(View v) {
        showTimePickerDialog();
    }

    /**
     * Opens a date picker starting at the selected expiry date and limited to today through the
     * event's end or start day.
     */
    private void showDatePickerDialog() {
        final FragmentActivity activity = getActivity();
        final TimeZone timeZone = AppConfig.getTimeZone();
        final Locale locale = AppConfig.getLocale();

        final SimpleDateFormat expireDateFormat = getExpireDateFormat();
        final String selectedDateStr = mExpireDateSpinner.getSelectedString();
        // A null selection opens nothing.
        if (selectedDateStr == null) {
            return;
        }

        Date expireDate;
        try {
            // An empty spinner string starts the picker at the current date.
            if (selectedDateStr.equals("")) {
                expireDate = new Date();
            } else {
                expireDate = expireDateFormat.parse(selectedDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // The time zone is applied after setTime, so the year, month and day read below are
        // computed in the app time zone.
        Calendar cal = GregorianCalendar.getInstance(locale);
        cal.setTime(expireDate);
        cal.setTimeZone(timeZone);

        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                (DatePicker view, int y, int m, int d) -> {
                    // Builds midnight of the picked day in the app time zone, so the range check
                    // compares whole days.
                    Calendar c = GregorianCalendar.getInstance(timeZone, locale);
                    c.set(y, m, d, 0, 0, 0);
                    c.set(Calendar.MILLISECOND, 0);

                    Date maxDate = new Date(view.getMaxDate());
                    Date minDate = new Date(view.getMinDate());
                    Date selectedDate = new Date(c.getTimeInMillis());
                    // A day outside the picker's range shows an error whose OK button reopens the
                    // picker.
                    if (selectedDate.before(minDate) || selectedDate.after(maxDate)) {
                        DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(activity)
                                .setTitle(R.string.dialog_title_error)
                                .setMessage(R.string.error_message_invalid_date)
                                .setCancelable(false)
                                .setPositiveButton(R.string.button_ok,
                                        (DialogInterface dialog, int which) -> {
                                            showDatePickerDialog();
                                        }
                                )
                                .create()
                        );
                        return;
                    }

                    // The spinner is updated with the picked date before the time is checked
                    // below.
                    String newDateStr = expireDateFormat.format(selectedDate);
                    String todayDateStr = expireDateFormat.format(new Date());
                    mExpireDateSpinner.setText(newDateStr, true);

                    // 日付が変更された場合
                    // 今日を選択したら時刻をリセットする
                    if (!newDateStr.equals(selectedDateStr) && newDateStr.equals(todayDateStr)) {
                        mExpireTimeSpinner.setText(R.string.listing_form_expire_time_unselected, false);
                    }
                }, year, monthOfYear, dayOfMonth
        );

        // 最小は今日
        cal.setTime(new Date());
        // The minimum is midnight today in the app time zone, so earlier days cannot be picked.
        cal.setTimeZone(timeZone);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        // 最大は日付未選択ならイベント終了日、それ以外はイベント開始日
        if (mExpireDateSpinner.getText().equals("")) {
            // An empty spinner text allows any day up to the event end; otherwise the limit is the
            // start day, through 23:59:59.999.
            cal.setTime(mTicket.event.endDatetime);
        } else {
            cal.setTime(mEvent.startDatetime);
        }
        cal.setTimeZone(timeZone);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());

        // Re-applies the initial date after the bounds are set.
        datePickerDialog.getDatePicker().init(year, monthOfYear, dayOfMonth, null);
        datePickerDialog.setTitle(R.string.dialog_title_select_date);
        DialogFragmentManager.showAlertDialog(datePickerDialog);
    }

    private void showTimePickerDialog() {
        // The dialog receives the current time and today's formatted date along with the selected
        // date and time strings.
        Date today = new Date();
        TicketExpireTimeDialog dialog = TicketExpireTimeDialog.newInstance(
                today,
                getExpireDateFormat().format(today),
                mExpireDateSpinner.getSelectedString(),
                mExpireTimeSpinner.getSelectedString()
        );
        // The chosen hour is stored on the hour, e.g. 9 becomes "09:00"; Locale.US keeps the
        // digits ASCII so the string parses in validate.
        dialog.setOnSelectHourListener((expireDialog, hour) -> {
            mExpireTimeSpinner.setText(String.format(
                    Locale.US,"%02d:00", hour), true);
            markError(EXPIRE_TIME_ERROR_IDS, false);
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Marks or clears the field error and leaves the label's existing text unchanged.
     */
    protected void markError(int layoutId, int errorLabelId, boolean isError) {
        markError(layoutId, errorLabelId, isError, null);
    }

    /**
     * Tints the wrapper and shows the label on error, or makes the wrapper transparent and hides
     * the label otherwise.
     */
    protected void markError(int layoutId, int errorLabelId, boolean isError, String errorText) {
        View container = mRootView.findViewById(layoutId);
        TextView errorLabel = mRootView.findViewById(errorLabelId);
        if (isError) {
            container.setBackgroundColor(mFormErrorBackgroundColor);
            errorLabel.setVisibility(View.VISIBLE);
            // A null or empty text keeps the label's current wording, so callers without a message
            // reuse the layout's default.
            if (!TextUtils.isEmpty(errorText)) {
                errorLabel.setText(errorText);
            }
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
            errorLabel.setVisibility(View.GONE);
        }
    }

    protected void markError(Pair<Integer, Integer> pair, boolean isError) {
        markError(pair.first, pair.second, isError);
    }

    protected void markError(Pair<Integer, Integer> pair, boolean isError, int messageId) {
        markError(pair.first, pair.second, isError, getString(messageId));
    }

    /**
     * Hides the keyboard, validates, then either points the user at the first error or moves on to
     * the profile and commission steps.
     */
    protected void onClickListing(View v) {
        closeSoftKeyboard();
        // The scroll view's first child is passed so that error positions are measured against the
        // scrolled content.
        ValidationContext vContext = new ValidationContext(mScrollView.getChildAt(0));
        Ticket ticket = validate(vContext);
        if (ticket == null) {
            SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_contains_error);
            // The scroll is deferred 50 ms on the main thread; EmptyOnNext and EmptyOnError ignore
            // the timer's value and errors.
            Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(
                    new EmptyOnNext(),
                    new EmptyOnError(),
                    () -> {
                        mScrollView.smoothScrollTo(0, vContext.getErrorTop());
                    });
        } else {
            // A cached profile skips the network request; otherwise the loaded profile is cached
            // in UserContext before use.
            ProfileEntity profile = UserContext.getInstance().getProfile();
            if (profile != null) {
                prepareConfirmation(ticket, profile);
            } else {
                mSubscription.add(getApplicationComponent()
                        .repositoryComponent()
                        .accountRepository()
                        .getProfile()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadedProfile -> {
                                    UserContext.getInstance().setProfile(loadedProfile);
                                    prepareConfirmation(ticket, loadedProfile);
                                },
                                this::onRequestError));
            }
        }
    }

    /**
     * Attaches the owner profile, makes the validated ticket current here and in the activity,
     * then requests the commission.
     */
    private void prepareConfirmation(Ticket ticket, ProfileEntity profile) {
        ticket.setOwnerProfile(ProfileConverter.convert(profile));
        // Both flags are set so that a later refreshView rebuilds the form from the confirmed
        // ticket, including its shipping and expiry values.
        mShouldRefreshOnResume = true;
        mShouldSetUpWithTicket = true;
        mTicket = ticket;
        ((ListingActivity) getActivity()).setTicket(ticket);
        loadCommission(ticket);
    }


    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // No toolbar content is supplied; only the app bar gets a view.
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // The app bar shows the listing step view with the input form step active.
        View v = View.inflate(context, R.layout.listing_appbar, null);
        ListingStepView stepView = v.findViewById(R.id.listing_step_view);
        stepView.setStatus(ListingStepView.Status.INPUT_FORM);
        return v;
    }

    /**
     * Parses the price text into mTicket.price on every edit and reformats the text with grouping
     * separators.
     */
    protected class PriceTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // カンマを外した数値をpriceに入れる
            String originalPriceStr = s.toString();
            String priceStr;
            // Grouping separators are stripped before parsing and regrouped with the default locale, e.g.
            // "1,2345" becomes 12345 and is shown as "12,345". Input starting with a comma clears
            // the field. A value too large for int keeps the text as typed but sets the price to
            // 0.
            if (!TextUtils.isEmpty(originalPriceStr) && !originalPriceStr.startsWith(",")) {
                try {
                    // Every non-digit character is removed before parsing, so "12,345" and "12
                    // 345" both give 12345.
                    mTicket.price = Integer.valueOf(originalPriceStr.replaceAll("[^0-9]", ""));
                    priceStr = NumberFormat.getNumberInstance().format(mTicket.price);
                    markError(PRICE_ERROR_IDS, false);
                } catch (NumberFormatException e) {
                    mTicket.price = 0;
                    priceStr = originalPriceStr;
                }
            } else {
                mTicket.price = 0;
                priceStr = "";
            }
            // Example: typing "12345" is reformatted to "12,345". setText runs this method again,
            // the reparsed text then equals its formatted form, and the loop stops.
            if (!TextUtils.equals(originalPriceStr, priceStr)) {
                // TextWatcherが無限ループするのでテキストに変更があった場合のみセットする
                mPriceEt.setText(priceStr);
                mPriceEt.setSelection(priceStr.length());
            }

            // Both hooks run after mTicket.price is updated, including when the text is cleared.
            onPriceChange();
            updateConfirmButton();
        }
    }

    /**
     * Stores the raw description in mTicket; trimming and blank or emoji checks happen only in
     * validate.
     */
    protected class TicketDescriptionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTicket.description = s.toString();
            // Clears the error for any non-empty text, including spaces only, until the next
            // validation marks it again.
            if (!TextUtils.isEmpty(mTicket.description)) {
                markError(DESCRIPTION_ERROR_IDS, false);
            }
        }
    }

    /**
     * Keeps mTicket.isRegularPrice in step with the switch and asks for a regular price or a
     * confirmation when the switch is turned on.
     */
    protected class RegularPriceChangeListener implements SwitchView.OnStateChangeListener<Object> {
        // ダイアログからスイッチをオフに戻すと
        // onStateChangedが再帰的に呼ばれるため、その間の処理を抑止する
        private boolean mRecursionProtection = false;
        private View mInputView;

        @Override
        public void onStateChanged(SwitchView switchView, SwitchView.Binder<Object> unit, boolean isOn) {
            // Compared before the field is updated, so repeated callbacks with the same state do
            // not reopen the dialogs.
            boolean isChanged = mTicket.isRegularPrice != isOn;
            ListingActivity activity = (ListingActivity) getActivity();
            int suggestedRegularPrice = mTicket.getSuggestedRegularPrice();
            // Recorded before the recursion check, so even the suppressed call from the No button
            // stores false.
            mTicket.isRegularPrice = isOn;

            if (mRecursionProtection) {
                return;
            }
            if (mTicket.isTicket()) {
                if (isOn) {
                    // For tickets, turning the switch on with no known regular price opens the
                    // input dialog; with a known price the discount row is refreshed.
                    if (suggestedRegularPrice == 0 && isChanged) {
                        showRegularPriceInputDialog();
                    } else if (suggestedRegularPrice > 0) {
                        updateDiscountRate(suggestedRegularPrice);
                    }
                } else {
                    // Turning the switch off drops the suggested regular price and hides its row.
                    mTicket.setSuggestedRegularPrice(0);
                    mSuggestedRegularPriceTv.setText("");
                    mRegularPriceContainer.setVisibility(View.GONE);
                }
            } else if (isOn && isChanged) {
                // For non-tickets, turning the switch on only asks for confirmation; Yes keeps it
                // on.
                DialogFragmentManager.showAlertDialog(
                        new AlertDialog.Builder(activity)
                                .setTitle(getString(R.string.dialog_title_confirmation))
                                .setMessage(R.string.dialog_message_regular_price_confirmation)
                                .setPositiveButton(R.string.button_yes, null)
                                .setNegativeButton(R.string.button_no,
                                        (dialog, which) -> {
                                            // The flag is raised around setState, so the callback
                                            // it triggers records false and returns before opening
                                            // any dialog.
                                            mRecursionProtection = true;
                                            mRegularPriceSw.setState(false);
                                            mRecursionProtection = false;
                                            dialog.dismiss();
                                        })
                                .setCancelable(false)
                                .create()
                );
            }
        }

        /**
         * Asks for a regular price and keeps it only when it is at least the current selling
         * price; Skip leaves the switch on with no suggested regular price.
         */
        private void showRegularPriceInputDialog() {
            ListingActivity activity = (ListingActivity) getActivity();
            mInputView = View.inflate(activity, R.layout.dialog_input_regular_price, null);
            DialogFragmentManager.showAlertDialog(
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_title_regular_price_input)
                            .setView(mInputView)
                            .setPositiveButton(R.string.button_yes,
                                    (dialog, which) -> {
                                        // Read when the button is pressed, so it reflects any
                                        // price edits made before the dialog opened.
                                        int price = mTicket.price;
                                        EditText regularPriceEt =
                                                mInputView.findViewById(R.id.dialog_reguler_price);
                                        String regularPriceStr = regularPriceEt.getText().toString();
                                        if (regularPriceStr.length() > 0) {
                                            try {
                                                int regularPrice = Integer.valueOf(regularPriceStr);
                                                // Example: price 4000 with 5000 entered is kept;
                                                // 3000 entered falls through to the error dialog.
                                                if (regularPrice >= price) {
                                                    mTicket.setSuggestedRegularPrice(regularPrice);
                                                    updateDiscountRate(regularPrice);
                                                    closeSoftKeyboard();
                                                    dialog.dismiss();
                                                    return;
                                                }
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                            }
                                        }
                                        // Empty input, non-numeric input and a value below the
                                        // price all end here.
                                        showRegularPriceErrorDialog();
                                    }
                            )
                            .setNegativeButton(R.string.button_skip, (dialog, which) -> {
                                        closeSoftKeyboard();
                                        dialog.dismiss();
                                    }
                            )
                            .setCancelable(false)
                            .create()
            );
        }

        /**
         * Its OK button reopens the input dialog with a newly inflated view, so the entered text
         * is not kept.
         */
        private void showRegularPriceErrorDialog() {
            DialogFragmentManager.getInstance().showOkListenerDialog(
                    getActivity(),
                    getString(R.string.dialog_title_regular_price_error),
                    getString(R.string.dialog_message_regular_price_error),
                    (dialog, which) -> showRegularPriceInputDialog()
            );
        }
    }
}
