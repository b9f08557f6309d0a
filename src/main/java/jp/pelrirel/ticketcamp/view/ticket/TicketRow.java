/*
 * Binds one listing or request to a card row and keeps the card's star (watch) state in step with
 * the user's watch list. A public setContent call stores the TicketItem, runs prepare once to
 * cache the child views and the RxBus, then fills the title, star, place, remaining time, prices,
 * labels and status label, and finally starts the Picasso image loads. The background bitmap
 * arrives through LoadImageTarget, and LoadImageTarget and onLayout both pin it to the view's
 * bottom-right corner. Star clicks go to onClick, which stores a signed-out user's choice locally
 * and sends RxBus events, or passes a signed-in user's choice to the listener.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListAddEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListChangeEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListRemoveEvent;
import jp.pelrirel.ticketcamp.receiver.LogoffReminderReceiver;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketLabelEntity;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.ToppedImageSpan;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.view.widget.MatrixDrawView;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

/**
 * The layout inflated in each constructor supplies all child views, and the only click listener
 * this class sets on itself is on the star wrapper.
 */
public class TicketRow extends FrameLayout implements View.OnClickListener {
    private static final String TAG_TITLE_LABEL = "title_label";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. setContent subtracts it from the caller's "now" to get
     * the edit-time threshold for the "new" marker.
     */
    private static final long ONE_DAY_MILLI_SECS = 24 * 60 * 60 * 1000L;

    private CardView mTicketCardView;
    private MatrixDrawView mBackgroundView;
    private ImageView mImageView;
    private ViewGroup mTitleWrapper;
    private TextView mTitleView;
    private View mStarWrapper;
    private ImageView mStarButton;
    private TextView mStarCount;
    private TextView mPlace;
    private TextView mArrivedAt;
    private TextView mRemain;
    private TextView mRemainTime;
    private TextView mRemainUnit;
    private View mRemainTimeMoreThan1Hour;
    private View mRemainTimeLessThan1Hour;
    private TextView mExtraPayment;
    private View mSkipOffer;
    private LinearLayout mPreviousPriceContainer;
    private TextView mPreviousPrice;
    private TextView mPrice;
    private TextView mPriceUnit;
    private TextView mCount;
    private TextView mCountUnit;
    private TextView mDescription;
    private TicketLabelLayout mLabelContainer;
    private ImageView mStatusLabel;
    private View mDetailButton;
    private View mMask;
    /**
     * These are the views whose right margin showStarButton and hideStarButton switch, so they
     * make room for the star or take the full width.
     */
    private List<View> mTicketInfoViews;

    private TicketItem mTicket;
    /**
     * prepare sets this flag. The public setContent checks it so the view lookups run once, and
     * public methods that use the cached fields (enableOrderMode, showPreviousPrice,
     * showStarButton) need prepare to have run first.
     */
    private boolean mReady = false;
    private boolean mIsMyPage;
    /**
     * addToWatchList and removeFromWatchList do nothing when this is null, even for signed-out
     * users whose state is stored locally.
     */
    protected OnWatchingChangeListener mOnWatchingChangeListener;
    private RxBus mBus;
    /**
     * Holds the current background load so the next loadTicketImage can cancel it before starting
     * another.
     */
    private LoadImageTarget mBackgroundTarget;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this frame. They are
     * not looked up until prepare.
     */
    public TicketRow(Context context) {
        super(context);
        LayoutInflater inf = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.ticket_row, this, true);
    }

    public TicketRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inf = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.ticket_row, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View cardView = findViewById(R.id.ticket_row_card_view);
        final View maskView = findViewById(R.id.row_ticket_list_item_mask);
        MatrixDrawView backgroundView = (MatrixDrawView) findViewById(R.id.row_background);

        // Sets the bottom edge directly so the mask covers exactly the card's laid-out height.
        maskView.setBottom(maskView.getTop() + cardView.getHeight());

        // この Row 初回表示時には Bitmap はまだ読み込みが終わっておらず、anchor の適用後にセットさせたい
        if (backgroundView.getVisibility() == View.VISIBLE) {
            Bitmap bitmap = backgroundView.getBitmap();
            if (bitmap != null) {
                updateBitmapAlignment(backgroundView, bitmap);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if ((boolean) v.getTag()) {
            removeFromWatchList();
        } else {
            addToWatchList();
        }
    }

    /**
     * Caches every child view, groups the info views for margin changes, and gets the shared
     * RxBus. The casts need the context to be an Activity whose Application is a
     * TicketCampApplication, or they throw ClassCastException.
     */
    public void prepare() {
        mTicketCardView = (CardView) findViewById(R.id.ticket_row_card_view);
        mBackgroundView = (MatrixDrawView) findViewById(R.id.row_background);
        mImageView = (ImageView) findViewById(R.id.row_ticket_image);

        mTitleWrapper = (ViewGroup) findViewById(R.id.row_title_wrapper);
        mTitleView = (TextView) findViewById(R.id.row_title);

        mStarWrapper = findViewById(R.id.row_star_wrapper);
        mStarButton = (ImageView) findViewById(R.id.row_star_btn);
        mStarCount = (TextView) findViewById(R.id.row_star_count);

        mArrivedAt = (TextView) findViewById(R.id.row_arrived_at);
        mPlace = (TextView) findViewById(R.id.row_place);
        mRemain = (TextView) findViewById(R.id.row_remain);
        mRemainTime = (TextView) findViewById(R.id.row_remain_time);
        mRemainUnit = (TextView) findViewById(R.id.row_remain_unit);
        mRemainTimeMoreThan1Hour = findViewById(R.id.row_remain_time_more_than_1_hour);
        mRemainTimeLessThan1Hour = findViewById(R.id.row_remain_time_less_than_1_hour);

        mExtraPayment = (TextView) findViewById(R.id.row_extra_payment);
        mSkipOffer = findViewById(R.id.row_skip_offer);
        mPreviousPriceContainer = (LinearLayout) findViewById(R.id.row_previous_price_container);
        mPreviousPrice = (TextView) findViewById(R.id.row_previous_price);
        mPrice = (TextView) findViewById(R.id.row_price);
        mPriceUnit = (TextView) findViewById(R.id.row_price_unit);
        mCount = (TextView) findViewById(R.id.row_ticket_count);
        mCountUnit = (TextView) findViewById(R.id.row_ticket_count_unit);
        mLabelContainer = (TicketLabelLayout) findViewById(R.id.row_label_container);

        mDescription = (TextView) findViewById(R.id.row_ticket_description);
        mStatusLabel = (ImageView) findViewById(R.id.row_trading_status_label);
        mDetailButton = findViewById(R.id.row_ticket_detail_button);
        mMask = findViewById(R.id.row_ticket_list_item_mask);

        List<View> ticketInfoViews = new ArrayList<>();
        ticketInfoViews.add(mTitleWrapper);
        ticketInfoViews.add(mPlace);
        ticketInfoViews.add(mArrivedAt);
        mTicketInfoViews = ticketInfoViews;

        mReady = true;

        final ApplicationComponent applicationComponent =
                TicketCampApplication.class.cast(Activity.class.cast(getContext()).getApplication()).getApplicationComponent();
        mBus = applicationComponent.rxBus();
    }

    public void setContent(final CompactTicketEntity ticket, final long nowTimestamp,
                           final boolean enableStarButton) {
        // Wraps the raw entity in a TicketItem and delegates to the overload below.
        setContent(TicketItem.with(ticket), nowTimestamp, enableStarButton);
    }

    @SuppressWarnings("WeakerAccess")
    public void setContent(TicketItem ticket, final long nowTimestamp,
                           final boolean enableStarButton) {
        this.mTicket = ticket;
        if (!mReady) {
            prepare();
        }

        // The threshold is one day before the given time. For example, nowTimestamp 1,000,000,000
        // gives 913,600,000, and a ticket edited after that moment gets the "new" marker in
        // updateTitle.
        setContent(nowTimestamp - ONE_DAY_MILLI_SECS, enableStarButton);
    }

    /**
     * setContent calls this last, after it sets placeholder icons. With no icon URI the
     * placeholder stays; with no background URI the background is cleared and hidden.
     */
    public void loadTicketImage() {
        Uri iconUri = mTicket.getIconUri();
        Uri backgroundUri = mTicket.getBackgroundUri();

        Picasso picasso = TicketCampServiceFactory.getInstance().getPicasso(getContext());
        // Loads still pending from an earlier bind of this row are cancelled before new ones start.
        picasso.cancelRequest(mImageView);
        // Clearing the field after cancelling stops a later call from cancelling a target that is
        // already finished.
        if (mBackgroundTarget != null) {
            picasso.cancelRequest(mBackgroundTarget);
            mBackgroundTarget = null;
        }

        if (iconUri != null) {
            picasso.load(iconUri).into(mImageView);
        }
        if (backgroundUri != null) {
            // The background is made visible before the bitmap arrives so that onLayout's
            // alignment branch runs once the bitmap is set.
            mBackgroundView.setVisibility(VISIBLE);
            mBackgroundTarget = new LoadImageTarget(mBackgroundView);
            picasso.load(backgroundUri).into(mBackgroundTarget);
        } else {
            mBackgroundView.setBitmap(null);
            mBackgroundView.setVisibility(GONE);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int drawableRes) {
        mImageView.setImageResource(drawableRes);
    }

    /**
     * Meant to be called after setContent. It undoes what setContent may have set (mask, star,
     * status label), shows the detail button, lets the description wrap to two lines, and swaps in
     * the order-specific count and unit when a ticket is bound.
     */
    public void enableOrderMode(OnClickListener detailClickListener) {
        mTicketCardView.setOnClickListener(detailClickListener);
        setMasked(false);
        hideStarButton();
        mStatusLabel.setVisibility(GONE);
        mDetailButton.setVisibility(VISIBLE);
        mDescription.setSingleLine(false);
        mDescription.setMaxLines(2);
        if (mTicket != null) {
            mCount.setText(mTicket.getCountDisplayForOrder());
            mCountUnit.setText(mTicket.getCountUnitForOrder(getContext()));
        }
        mExtraPayment.setVisibility(GONE);
    }

    /**
     * A masked card gets a light gray background with the mask overlay visible. An unmasked card
     * is white with no overlay.
     */
    public void setMasked(boolean masked) {
        if (masked) {
            mTicketCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            mMask.setVisibility(VISIBLE);
        } else {
            mTicketCardView.setCardBackgroundColor(Color.WHITE);
            mMask.setVisibility(GONE);
        }

    }

    /**
     * The right margin reserves room on the info views so that title, place and date don't run
     * under the star.
     */
    public void showStarButton() {
        mStarWrapper.setVisibility(VISIBLE);
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.ticket_card_inner_margin_right);
        for (View v : mTicketInfoViews) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
        }
    }

    /**
     * A zero margin lets the info views use the full width once the star is gone.
     */
    public void hideStarButton() {
        mStarWrapper.setVisibility(GONE);
        int rightMargin = 0;
        for (View v : mTicketInfoViews) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
        }
    }

    /**
     * setContent always hides the price container, so call this after setContent to show the
     * struck-through previous price. A null display value keeps it hidden.
     */
    public void showPreviousPrice() {
        final String previousPrice = mTicket.getPreviousPriceDisplay();
        if (previousPrice != null) {
            mPreviousPrice.setText(previousPrice);
            Util.strikeThroughText(mPreviousPrice);
            mPreviousPriceContainer.setVisibility(VISIBLE);
        } else {
            mPreviousPriceContainer.setVisibility(GONE);
        }
    }

    /**
     * The order matters. The placeholder icon is set before loadTicketImage can replace it, and
     * setStatusLabel runs after the star setup because most statuses hide the star again and mask
     * the card.
     */
    private void setContent(long createdAtThreshold, final boolean enableStarButton) {
        Context context = getContext();
        int textColor = mTicket.getTextColor(context);
        int boldColor = mTicket.getBoldTextColor(context);

        if (mTicket.isTicket()) {
            mImageView.setImageResource(R.drawable.card_img_listing_small);
        } else {
            mImageView.setImageResource(R.drawable.card_img_request_small);
        }

        updateTitle(createdAtThreshold);
        AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();

        // The star is offered only when the caller enables it, the item is a ticket and not
        // official. Watch state comes from the account manager when one exists, otherwise from the
        // locally saved subscription ids.
        if (enableStarButton && mTicket.isTicket() && !mTicket.isOfficial()) {
            showStarButton();
            if (manager != null) {
                refreshStarButton(manager.isWatchingTicket(mTicket.getEntity()));
            } else {
                PreferenceManager preferenceManager = new PreferenceManager(getContext());
                List<Long> list = preferenceManager.getLocalSubscriptionIds();
                refreshStarButton(list.contains(mTicket.getId()));
            }
            // The star wrapper is the only view given this row as its click listener, and it is
            // set only when the star is shown.
            mStarWrapper.setOnClickListener(this);
        } else {
            hideStarButton();
        }

        String startDateTime = mTicket.getStartDateTimeDisplay();
        // startDateTime が無いケースをハンドリング
        if (startDateTime == null) {
            mArrivedAt.setVisibility(GONE);
        } else {
            mArrivedAt.setVisibility(VISIBLE);
            mArrivedAt.setText(startDateTime);
        }

        mArrivedAt.setTextColor(textColor);
        mPlace.setText(mTicket.getPlaceDisplay());
        mPlace.setTextColor(textColor);

        updateRemaining();

        String extraPaymentDisplay = mTicket.getExtraPaymentDisplay(context);
        if (extraPaymentDisplay != null) {
            mExtraPayment.setText(extraPaymentDisplay);
            mExtraPayment.setVisibility(VISIBLE);
        } else {
            mExtraPayment.setVisibility(GONE);
        }

        if (mTicket.isSkipOffer()) {
            mSkipOffer.setVisibility(VISIBLE);
        } else {
            mSkipOffer.setVisibility(GONE);
        }
        // Hidden on every bind. showPreviousPrice is the only way to show it again.
        mPreviousPriceContainer.setVisibility(GONE);

        mPrice.setText(mTicket.getPriceDisplay());
        mPrice.setTextColor(boldColor);
        mPriceUnit.setTextColor(textColor);

        mCount.setText(mTicket.getCountDisplay());
        mCount.setTextColor(boldColor);

        mCountUnit.setText(mTicket.getCountUnit(context));
        mCountUnit.setTextColor(textColor);

        mDescription.setText(mTicket.getDescriptionForRow());
        mDescription.setTextColor(textColor);
        updateTicketLabels();

        // May hide the star and mask the card, depending on the ticket's status.
        setStatusLabel();

        loadTicketImage();
    }

    /**
     * Uses findViewById directly, so it does not depend on prepare. A null campaign hides the
     * whole point container.
     */
    public void setPointCampaign(@Nullable PointCampaign campaign) {
        View container = findViewById(R.id.row_point_container);
        if (campaign == null) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.row_point_earning)).setText(campaign.getEarningDisplay());
        }
    }

    /**
     * The tagged title label from the previous bind is removed first, so rebinding never stacks
     * labels. A title label takes precedence, so the "new" marker appears only when there is no
     * title label and the edit time is after the threshold.
     */
    private void updateTitle(long createdAtThreshold) {
        Context context = getContext();
        Drawable newMarker = null;
        View label = mTitleWrapper.findViewWithTag(TAG_TITLE_LABEL);
        if (label != null) {
            mTitleWrapper.removeView(label);
        }
        final TicketLabelEntity titleLabel = mTicket.getTitleLabel();
        if (titleLabel != null) {
            final LabelView labelView = new LabelView(context, titleLabel);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            labelView.setTag(TAG_TITLE_LABEL);
            mTitleWrapper.addView(labelView, 0);
        } else if (mTicket.getEditedAt().after(new Date(createdAtThreshold))) {
            newMarker = AppCompatDrawableManager.get().getDrawable(context, R.drawable.mark_new);
            // Scales the marker so its height is 90% of the title text size. For example, text
            // size 40 px and a 20×30 drawable give adjust = 40 / 30 × 0.9 = 1.2, so the bounds are
            // 24×36.
            float adjust = mTitleView.getTextSize() / newMarker.getIntrinsicHeight() *0.9f;
            int w = (int)(newMarker.getIntrinsicWidth() * adjust);
            int h = (int)(newMarker.getIntrinsicHeight() * adjust);
            newMarker.setBounds(0,0,w,h);
        }
        if(newMarker != null) {
            // Two leading spaces: the span covers only the first character, which the marker image
            // replaces, and the second space stays as a gap before the event name.
            SpannableString ss = new SpannableString("  " + mTicket.getEventName());
            ToppedImageSpan imageSpan = new ToppedImageSpan(newMarker, 10);
            ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleView.setText(ss);

        } else {
            mTitleView.setText(mTicket.getEventName());
        }

        mTitleView.setTextColor(mTicket.getTitleColor(context));
    }

    @SuppressLint("SwitchIntDef")
    private void updateRemaining() {
        switch (mTicket.getStatus()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                mRemain.setVisibility(GONE);
                mRemainTimeMoreThan1Hour.setVisibility(GONE);
                mRemainTimeLessThan1Hour.setVisibility(GONE);
                break;
            default:
                final Context context = getContext();
                final Pair<Integer, String> displayExpiration = mTicket.getDisplayExpiration(context);
                if (displayExpiration.first == -1) {
                    mRemain.setText(displayExpiration.second);
                    mRemain.setTextColor(mTicket.getBoldTextColor(context));
                    mRemain.setTypeface(Typeface.DEFAULT_BOLD);
                    mRemainTimeMoreThan1Hour.setVisibility(GONE);
                    mRemainTimeLessThan1Hour.setVisibility(GONE);
                } else if (displayExpiration.first > 0) {
                    mRemain.setText(R.string.limit_time_prefix);
                    mRemain.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
                    mRemain.setTypeface(Typeface.DEFAULT);
                    mRemainTimeMoreThan1Hour.setVisibility(VISIBLE);
                    // For example, Pair(3, unit) shows "3" in mRemainTime, followed by the unit
                    // string in mRemainUnit.
                    mRemainTime.setText(String.valueOf(displayExpiration.first));
                    mRemainUnit.setText(displayExpiration.second);
                    mRemainTimeLessThan1Hour.setVisibility(GONE);
                } else {
                    // expiration time less than 1 hour
                    mRemain.setText(R.string.limit_time_prefix);
                    mRemain.setTextColor(ContextCompat.getColor(context, R.color.attention));
                    mRemain.setTypeface(Typeface.DEFAULT);
                    mRemainTimeMoreThan1Hour.setVisibility(GONE);
                    mRemainTimeLessThan1Hour.setVisibility(VISIBLE);
                }
                mRemain.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * With no labels the container is hidden. Otherwise it is prepared for this ticket and only
     * the important labels are added, so it stays visible even if none of the labels is important.
     */
    private void updateTicketLabels() {
        if (mTicket.getLabels().isEmpty()) {
            mLabelContainer.setVisibility(GONE);
        } else {
            mLabelContainer.setVisibility(VISIBLE);
            mLabelContainer.prepare(mTicket);
            for (final TicketLabelEntity label : mTicket.getLabels()) {
                if (label.isImportant()) {
                    mLabelContainer.addLabel(label);
                }
            }
        }
    }

    /**
     * isOwn compares the ticket's owner id with the current user's id. Each listed status hides
     * the star, shows a status image and masks the card. Any other status hides the label and
     * unmasks the card, which also clears a mask left by an earlier bind.
     */
    private void setStatusLabel() {
        boolean isOwn = mTicket.getOwnerId() == UserContext.getInstance().getUserId();

        switch (mTicket.getStatus()) {
            case 1:
            case 2:
            case 6:
            case 11:
            case 12:
                hideStarButton();
                // The generic image is set first and replaced when the user owns the ticket.
                mStatusLabel.setImageResource(R.drawable.list_card_label_cancel);
                if (isOwn) {
                    mStatusLabel.setImageResource(R.drawable.list_card_label_canceled);
                }
                mStatusLabel.setVisibility(View.VISIBLE);
                setMasked(true);
                break;

            case 3:
            case 9:
            case 10:
                // mIsMyPage lets the per-stage images show for tickets the user does not own. It
                // is read only here, so setIsMyPage must be called before setContent.
                if (isOwn || mIsMyPage) {
                    switch (mTicket.getStatus()) {
                        case 10:
                            // 今は画像だけで区別
                            mStatusLabel.setImageResource(R.drawable.list_card_label_waiting_for_received);
                            break;
                        case 9:
                            mStatusLabel.setImageResource(R.drawable.list_card_label_waiting_for_payment);
                            break;
                        default:
                            mStatusLabel.setImageResource(R.drawable.list_card_label_waiting_for_shipping);
                            break;
                    }
                } else {
                    mStatusLabel.setImageResource(R.drawable.list_card_label_trading);
                }
                hideStarButton();
                mStatusLabel.setVisibility(View.VISIBLE);
                setMasked(true);
                break;

            case 5:
                hideStarButton();
                mStatusLabel.setImageResource(R.drawable.list_card_label_trading_done);
                mStatusLabel.setVisibility(View.VISIBLE);
                setMasked(true);
                break;

            case 4:
            case 7:
                hideStarButton();
                mStatusLabel.setImageResource(R.drawable.listing_card_label_trading_finish);
                // Of the two statuses sharing this branch, only status 4 owned by the user gets
                // the other image.
                if (mTicket.getStatus() == 4 && isOwn) {
                    mStatusLabel.setImageResource(R.drawable.list_card_label_expired);
                }
                mStatusLabel.setVisibility(View.VISIBLE);
                setMasked(true);
                break;

            case 8:
                if (isOwn) {
                    mStatusLabel.setImageResource(R.drawable.list_card_label_offering);
                } else {
                    mStatusLabel.setImageResource(R.drawable.list_card_label_offered);
                }
                hideStarButton();
                mStatusLabel.setVisibility(View.VISIBLE);
                setMasked(true);
                break;

            default:
                mStatusLabel.setVisibility(View.GONE);
                setMasked(false);
                break;
        }
    }

    /**
     * Switches the icon and count colour between watched and unwatched. The count is shown only
     * when greater than zero. The stored tag is what onClick reads to decide between adding and
     * removing.
     */
    private void refreshStarButton(boolean isWatchingTicket) {
        if (isWatchingTicket) {
            mStarButton.setImageResource(R.drawable.ic_like_primary);
            mStarCount.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
        } else {
            mStarButton.setImageResource(R.drawable.ic_like_light);
            mStarCount.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_body));
        }
        if (mTicket.getWatcherCount() > 0) {
            mStarCount.setText(String.valueOf(mTicket.getWatcherCount()));
            mStarCount.setVisibility(View.VISIBLE);
        } else {
            mStarCount.setVisibility(View.GONE);
        }
        mStarWrapper.setTag(isWatchingTicket);
    }

    @UiThread
    private void addToWatchList() {
        if (mOnWatchingChangeListener != null) {
            CompactTicketEntity ticket = mTicket.getEntity();
            if (!UserContext.getInstance().isAuthenticated()) {
                final PreferenceManager manager = new PreferenceManager(getContext());
                manager.saveSubscriptionLocal(mTicket.getId());
                mBus.send(new WatchListAddEvent(mTicket.getId()));
                mBus.send(new WatchListChangeEvent(manager.getLocalSubscriptionIds().size()));
                // 初回のローカル登録時のみリマインダーを設定する
                if (!manager.isFirstLocalSubscription()) {
                    manager.saveFirstLocalSubscription();
                    final LogoffReminderReceiver reminderReceiver = new LogoffReminderReceiver();
                    reminderReceiver.setAlarm(getContext(), mTicket.getEntity());
                }
            } else {
                mOnWatchingChangeListener.onWatchingChange(ticket, true);
                ticket.setWatcherCount(ticket.getWatcherCount() + 1);
            }
            refreshStarButton(true);
        }
    }

    @UiThread
    private void removeFromWatchList() {
        if (mOnWatchingChangeListener != null) {
            CompactTicketEntity ticket = mTicket.getEntity();
            if (!UserContext.getInstance().isAuthenticated()) {
                final PreferenceManager manager = new PreferenceManager(getContext());
                manager.clearLocalSubscriptionId(mTicket.getId());
                mBus.send(new WatchListRemoveEvent(mTicket.getId()));
                mBus.send(new WatchListChangeEvent(manager.getLocalSubscriptionIds().size()));
            } else {
                mOnWatchingChangeListener.onWatchingChange(ticket, false);
                ticket.setWatcherCount(Math.max(0, ticket.getWatcherCount() - 1));
            }
            refreshStarButton(false);
        }

    }

    public TicketItem getTicket() {
        return mTicket;
    }

    public void setOnWatchingChangeListener(@Nullable OnWatchingChangeListener listener) {
        this.mOnWatchingChangeListener = listener;
    }

    /**
     * Read only by setStatusLabel during setContent, so it has no effect on a row that is already
     * bound until the next bind.
     */
    public void setIsMyPage(boolean myPage) {
        this.mIsMyPage = myPage;
    }

    /**
     * Static, so it holds only the background view and not the row. It is a Picasso Target because
     * the bitmap must be density-adjusted and aligned instead of shown directly.
     */
    static class LoadImageTarget implements Target {
        final MatrixDrawView mView;

        private LoadImageTarget(MatrixDrawView view) {
            mView = view;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // 背景画像は DPI を HIGH として扱う
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);

            // 画面の初期描画後にセットする
            new Handler().post(() -> {
                mView.setBitmap(bitmap);
                updateBitmapAlignment(mView, bitmap);
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Offsets the bitmap by the view size minus the bitmap size. For example, a 300×200 view and a
     * 120×80 bitmap give translate(180, 120). A bitmap larger than the view gives negative
     * offsets, which move it left and up so its bottom-right corner still meets the view's.
     */
    private static void updateBitmapAlignment(MatrixDrawView view, Bitmap bitmap) {
        // Bitmap を View の右下に揃える
        int dx = view.getWidth() - bitmap.getScaledWidth(DisplayMetrics.DENSITY_HIGH);
        int dy = view.getHeight() - bitmap.getScaledHeight(DisplayMetrics.DENSITY_HIGH);
        view.translate(dx,dy);
    }
}
