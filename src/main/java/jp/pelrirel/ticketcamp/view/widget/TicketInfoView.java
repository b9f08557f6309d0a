/*
 * Fills a single ticket card from a Ticket model and keeps part of its state between calls.
 * setContent stores the ticket, an optional bitmap and a price-down flag, then setUp fills the
 * title, image, status badge, countdown, price and count block, labels and price-down row. The
 * image comes from the given bitmap, from the last Picasso result cached for the same preview URL,
 * or from a new Picasso load whose Target the view holds until it finishes. afterViews must run
 * before setContent, because it builds the RemainingTimeHandler that setUp starts. The price-down
 * link reports a toggle of mWatching, together with the entity from setEntity, to the listener.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.model.ImageObject;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.model.TicketPhoto;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.ticket.RemainingTimeHandler;
import jp.pelrirel.ticketcamp.view.ticket.TicketLabelLayout;
import jp.pelrirel.ticketcamp.view.ticket.TicketRegularPriceView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.ticket_info_view)
public class TicketInfoView extends LinearLayout {

    @ViewById(R.id.ticket_trading_status)
    TextView mTradingStatus;

    @ViewById(R.id.ticket_detail_title)
    TextView mTicketTitle;

    @ViewById(R.id.ticket_detail_datetime)
    TextView mTicketDatetime;

    @ViewById(R.id.ticket_image)
    ImageView mTicketImageView;

    @ViewById(R.id.ticket_image_skip_offer_label)
    View mSkipOfferLabel;

    @ViewById(R.id.ticket_remaining_time_container)
    ViewGroup mRemainingTimeContainer;

    @ViewById(R.id.ticket_remaining_time_prefix)
    TextView mRemainingTimePrefix;

    @ViewById(R.id.ticket_remaining_time_suffix)
    TextView mRemainingTimeSuffix;

    @ViewById(R.id.ticket_remaining_time_value)
    TextView mRemainingTimeValue;

    @ViewById(R.id.ticket_detail_point)
    TextView mTicketDetailPoint;

    /**
     * チケット区分の表示領域
     */
    @ViewById(R.id.ticket_detail_section_container)
    View mTicketSectionContainer;

    /**
     * チケット区分
     */
    @ViewById(R.id.ticket_detail_section)
    TextView mTicketSection;

    /**
     * チケット価格
     */
    @ViewById(R.id.ticket_detail_price)
    TextView mTicketPrice;

    /**
     * チケット価格表示領域
     */
    @ViewById(R.id.ticket_detail_price_per_count_container)
    View mTicketPricePerCountContainer;

    /**
     * チケット全体の枚数
     */
    @ViewById(R.id.ticket_detail_count)
    TextView mTicketCount;

    /**
     * チケット枚数単位
     */
    @ViewById(R.id.ticket_detail_count_unit)
    TextView mTicketCountUnit;

    /**
     * チケット合計価格1-4
     */
    @ViewsById({
            R.id.ticket_detail_total1,
            R.id.ticket_detail_total2,
            R.id.ticket_detail_total3,
            R.id.ticket_detail_total4
    })
    List<TextView> mTicketSeparateTotalPrices;

    /**
     * チケット合計価格
     */
    @ViewById(R.id.ticket_detail_total)
    TextView mTicketTotalPrice;

    /**
     * チケット合計価格を表示する領域
     */
    @ViewById(R.id.ticket_information_total_container)
    View mTicketTotalPriceContainer;

    /**
     * チケット合計価格表示領域2-4
     */
    @ViewsById({
            // Index k holds the container for total k+2, so this list lags
            // mTicketSeparateTotalPrices by one; the first total has no container of its own.
            R.id.ticket_detail_total2_container,
            R.id.ticket_detail_total3_container,
            R.id.ticket_detail_total4_container
    })
    List<View> mTicketSeparateTotalPriceContainers;

    /**
     * 連番・分割可
     */
    @ViewById(R.id.ticket_sequence_and_separate_available_text)
    TextView mTicketSequenceAndSeparateAvailable;

    /**
     * 通常価格
     */
    @ViewById(R.id.ticket_regular_price_view)
    TicketRegularPriceView mRegularPriceView;

    @ViewById(R.id.ticket_detail_labels)
    TicketLabelLayout mLabelContainer;


    /***
     * 値下がり情報表示領域
     */
    @ViewById(R.id.price_down_info)
    View mPriceDownInfo;

    /***
     * 値下がり情報
     */
    @ViewById(R.id.price_down_text)
    TextView mPriceDownText;

    /**
     * Ticket shown by the last setContent call; every setUp step reads it, so setContent must run
     * before any of them.
     */
    private Ticket mTicket;

    /**
     * Last bitmap delivered by Picasso, keyed by its preview URL, so a later setUp for the same
     * photo reuses it without loading again; initTicketImage clears it.
     */
    private ImageObject mTicketImage;


    /**
     * Drives the countdown text; it is built in afterViews, so stopTimeHandler and
     * setUpRemainingTime need afterViews to have run first.
     */
    private RemainingTimeHandler mRemainingTimeHandler;

    private Picasso mPicasso;
    /**
     * Holds the pending Picasso Target; Picasso keeps only a weak reference to targets, so without
     * this field the request could be collected before it completes.
     */
    private Target mCurrentLoadImageTarget;
    private Bitmap mBitmap;

    /**
     * Passed back unchanged to the watching listener; setUp never reads it.
     */
    private CompactTicketEntity mEntity;
    private boolean mShowsPriceDownInfo;
    /**
     * Last value given to updatePriceDownInfo; the click listener sends its negation as the
     * requested new state.
     */
    private boolean mWatching;


    public TicketInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        // Stops the handler of an earlier inflation, so two countdowns never update the same text
        // views.
        if (mRemainingTimeHandler != null) {
            mRemainingTimeHandler.stop();
        }
        mRemainingTimeHandler = new RemainingTimeHandler(mRemainingTimePrefix,
                mRemainingTimeValue,
                mRemainingTimeSuffix);
        mPriceDownText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
        mPriceDownText.setClickable(true);
        mPriceDownText.setOnClickListener(mOnPriceDownClickEventListener);
    }

    public void setEntity(CompactTicketEntity entity) {
        mEntity = entity;
    }

    public void setContent(Ticket ticket, @Nullable Bitmap bitmap) {
        setContent(ticket, bitmap, false);
    }

    /**
     * Replaces the ticket, bitmap and flag, then rebuilds every section through setUp; a null
     * bitmap means the image comes from the ticket's photos or a placeholder.
     */
    public void setContent(Ticket ticket, @Nullable Bitmap bitmap, boolean showsPriceDownInfo) {
        mTicket = ticket;
        mBitmap = bitmap;
        mShowsPriceDownInfo = showsPriceDownInfo;
        setUp();
    }

    public void setPointAmount(@NonNull String pointAmount) {
        // A zero amount passed as the string "0" leaves the point line as it is; any other string,
        // even a blank one, is inserted into the formatted HTML resource and shown.
        if (!pointAmount.equals("0")) {
            mTicketDetailPoint.setVisibility(VISIBLE);
            mTicketDetailPoint.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_can_use_point, pointAmount)));
        }
    }

    /**
     * Only changes the link text and icon; whether the row is visible at all is decided in setUp.
     */
    public void updatePriceDownInfo(boolean isWatching) {
        mWatching = isWatching;
        if (isWatching) {
            String text = getResources().getString(R.string.ticket_is_watching);
            mPriceDownText.setText(HtmlCompat.underline(text));
            mPriceDownText.setCompoundDrawables(null, null, null, null);
        } else {
            String text = getResources().getString(R.string.ticket_get_price_down);
            mPriceDownText.setText(HtmlCompat.underline(text));
            Drawable img = ContextCompat.getDrawable(getContext(), R.drawable.ic_price_down);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds
            // are set to its intrinsic size first.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            mPriceDownText.setCompoundDrawables(img, null, null, null);
        }
    }

    private void setUp() {

        mTicketTitle.setText(mTicket.event.name);
        // The start date and time and the place name are joined with one space, such as "<date>
        // <place>".
        mTicketDatetime.setText(String.format("%s %s", Formatter.formatEventStartDateTime(mTicket.event), mTicket.event.place.name));

        setUpTicketImage();
        if (mTicket.skipOffer) {
            mSkipOfferLabel.setVisibility(VISIBLE);
        } else {
            mSkipOfferLabel.setVisibility(GONE);
        }

        setUpStatusLabel();
        setUpRemainingTime();

        if (mTicket.getSection() != null) {
            mTicketSectionContainer.setVisibility(View.VISIBLE);
            mTicketSection.setText(mTicket.getSection().displayName);
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        mTicketPrice.setText(numberFormat.format(mTicket.price));
        // An offer by someone other than the owner shows that offer's count and total; for a price
        // of 3000 and an offer count of 2, the total reads 6,000.
        if (mTicket.status == Ticket.TicketStatus.OFFERED && mTicket.getCurrentOffer() != null && mTicket.owner.id != UserContext.getInstance().getUserId()) {
            // 申請中の場合
            mTicketCount.setText(String.valueOf(mTicket.getCurrentOffer().count));
            if (mTicket.isSequence()) {
                mTicketCountUnit.setText(R.string.ticket_count_unit_sequence);
            } else {
                mTicketCountUnit.setText(R.string.ticket_count_unit);
            }
            mTicketTotalPrice.setText(numberFormat.format(mTicket.price * mTicket.getCurrentOffer().count));
        } else if (mTicket.status == Ticket.TicketStatus.ORDER_PROCESSED ||
                mTicket.status == Ticket.TicketStatus.WAITING_FOR_PAYMENT ||
                mTicket.status == Ticket.TicketStatus.WAITING_FOR_DELIVERY) {
            // 申請が通過した場合
            mTicketCount.setText(String.valueOf(mTicket.count));

            if (mTicket.isSequence()) {
                mTicketCountUnit.setText(R.string.ticket_count_unit_sequence);
            } else {
                mTicketCountUnit.setText(R.string.ticket_count_unit);
            }
            mTicketTotalPrice.setText(numberFormat.format(mTicket.price * mTicket.count));
        } else {
            // 注文前に枚数を変更させる場合にはこちら
            String ticketCount = String.valueOf(mTicket.count);
            // Collects suffix strings in order: the sequence suffix, a slash if both apply, then
            // the separate or not-separate suffix; if it ends up empty, the caption is hidden.
            StringBuilder separateText = new StringBuilder();
            if (mTicket.isSequence()) {
                separateText.append(getContext().getString(R.string.ticket_count_unit_suffix_sequence));
            }
            if (mTicket.isSeparate()) {
                // A ticket that can be split shows a range; for a count of 3 the text is "1-3".
                ticketCount = String.format(Locale.getDefault(), "1-%d", mTicket.count);
                if (mTicket.isSequence()) {
                    separateText.append(getContext().getString(R.string.slash));
                }
                if (mTicket.isTicket()) {
                    separateText.append(getContext().getString(R.string.ticket_count_unit_suffix_ticket_separate));
                } else {
                    separateText.append(getContext().getString(R.string.ticket_count_unit_suffix_request_separate));
                }
                mTicketTotalPriceContainer.setVisibility(View.GONE);
                mTicketPricePerCountContainer.setVisibility(View.VISIBLE);
                // For each count that can be bought, a total is filled in, up to the four slots;
                // with price 2000 and count 3, slots read 2,000, 4,000 and 6,000, and the total2
                // and total3 containers are shown. A count of 6 still fills only four slots.
                for (int i = 0; i < Math.min(mTicket.count, mTicketSeparateTotalPrices.size()); ++i) {
                    mTicketSeparateTotalPrices.get(i).setText(numberFormat.format(mTicket.price * (i + 1)));
                    if (i > 0) {
                        mTicketSeparateTotalPriceContainers.get(i - 1).setVisibility(View.VISIBLE);
                    }
                }
            } else if (mTicket.count > 1) {
                // Only listings add the not-separate suffix; a request with several tickets shows
                // no extra text for that.
                if (mTicket.isTicket()) {
                    //チケットの場合
                    if (mTicket.isSequence()) {
                        separateText.append(getContext().getString(R.string.slash));
                    }
                    separateText.append(getContext().getString(R.string.ticket_count_unit_suffix_ticket_not_separate));
                }

                mTicketTotalPrice.setText(numberFormat.format(mTicket.price * mTicket.count));
                mTicketTotalPriceContainer.setVisibility(View.VISIBLE);
                mTicketPricePerCountContainer.setVisibility(View.GONE);
            } else {
                mTicketTotalPrice.setText(numberFormat.format(mTicket.price * mTicket.count));
                mTicketTotalPriceContainer.setVisibility(VISIBLE);
                mTicketPricePerCountContainer.setVisibility(View.GONE);
            }
            mTicketCount.setText(ticketCount);
            // This branch always uses the plain unit, unlike the two branches above, which pick
            // the sequence unit for sequence tickets.
            mTicketCountUnit.setText(R.string.ticket_count_unit);
            if (TextUtils.isEmpty(separateText)) {
                mTicketSequenceAndSeparateAvailable.setVisibility(View.GONE);
            } else {
                mTicketSequenceAndSeparateAvailable.setVisibility(View.VISIBLE);
            }
            mTicketSequenceAndSeparateAvailable.setText(separateText);
        }

        mRegularPriceView.setTicket(mTicket);
        mLabelContainer.prepare(mTicket);
        // Only labels whose displayClass is discount, regular_price or point_campaign are added;
        // any other class is skipped.
        for (TicketLabel label : mTicket.labels) {
            switch (label.displayClass) {
                case "discount":
                case "regular_price":
                case "point_campaign":
                    mLabelContainer.addLabel(label);
                    break;
                default:
                    break;
            }
        }
        // The child count includes whatever prepare left in the layout as well as the labels added
        // here; with none, the label row is removed from the layout.
        if (mLabelContainer.getChildCount() == 0) {
            mLabelContainer.setVisibility(GONE);
        } else {
            mLabelContainer.setVisibility(VISIBLE);
        }

        int regularPrice = mTicket.getSuggestedRegularPrice();
        // A price below the suggested regular price is drawn in the attention colour; an equal or
        // higher price uses the title colour.
        boolean isLessThanRegularPrice = mTicket.price < regularPrice;
        if (isLessThanRegularPrice) {
            mTicketPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.attention));
        } else {
            mTicketPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_title));
        }

        // The price-down row appears only if the caller asked for it, the price is over 1000, the
        // ticket is a listing, it is ACTIVE and the user is not its seller.
        if (mShowsPriceDownInfo
                && mTicket.price > 1000
                && mTicket.isTicket()
                && mTicket.status == Ticket.TicketStatus.ACTIVE
                && !mTicket.iAmSeller()) {
            mPriceDownInfo.setVisibility(VISIBLE);
        }
    }

    private void setUpTicketImage() {
        // A caller's bitmap wins over any photo; the cache and the network are used only when it
        // is null.
        if (mBitmap != null) {
            mTicketImageView.setImageBitmap(mBitmap);
        } else if (mTicket.photos != null && mTicket.photos.size() > 0) {
            TicketPhoto photo = mTicket.photos.get(0);
            // Reuses the cached bitmap only when its path equals the first photo's preview URL;
            // the URL string is compared while the URI form is what gets loaded.
            if (mTicketImage != null && mTicketImage.getFilePath().equals(photo.getPreviewURL())) {
                mTicketImageView.setImageBitmap(mTicketImage.getBitmap());
            } else {
                if (mPicasso == null) {
                    // The Picasso instance is looked up lazily, and again after stopLoadImage has
                    // cleared it.
                    mPicasso = TicketCampServiceFactory.getInstance().getPicasso(getContext());
                }
                mCurrentLoadImageTarget = new LoadImageTarget();
                mPicasso.load(photo.getPreviewURI())
                        .into(mCurrentLoadImageTarget);
            }
        } else {
            // With no bitmap and no photos, a placeholder is shown that differs for listings and
            // requests.
            int id = mTicket.isTicket() ? R.drawable.card_img_listing_large : R.drawable.card_img_request_large;
            mTicketImageView.setImageResource(id);
        }
    }

    private void setUpStatusLabel() {
        // Without an owner, the status badge keeps whatever visibility and text it had before.
        if (mTicket.owner != null) {
            boolean isOwn = mTicket.owner.id == UserContext.getInstance().getUserId();
            switch (mTicket.status) {
                case WAITING_FOR_PAYMENT:
                case WAITING_FOR_DELIVERY:
                case ORDER_PROCESSED:
                    // 取引中
                    String labelStr;
                    // The owner sees which step the trade is waiting for; anyone else sees one
                    // general in-trade label.
                    if (isOwn) {
                        switch (mTicket.status) {
                            case WAITING_FOR_PAYMENT:
                                labelStr = "入金確認待ち";
                                break;
                            case WAITING_FOR_DELIVERY:
                                labelStr = "受取連絡待ち";
                                break;
                            default:
                                labelStr = "発送待ち";
                                break;
                        }
                    } else {
                        labelStr = "取引中";
                    }
                    mTradingStatus.setText(labelStr);
                    mTradingStatus.setVisibility(VISIBLE);
                    break;
                case OFFERED:
                    if (isOwn) {
                        labelStr = "申請あり";
                    } else {
                        labelStr = "申請中";
                    }
                    mTradingStatus.setText(labelStr);
                    mTradingStatus.setVisibility(VISIBLE);
                    break;
                case ORDER_COMPLETED:
                    labelStr = "取引完了";
                    mTradingStatus.setText(labelStr);
                    mTradingStatus.setVisibility(VISIBLE);
                    break;
                case EXPIRED:
                case ARCHIVED:
                    labelStr = "取引終了";
                    // Only an expired ticket seen by its owner gets the separate end-of-listing
                    // label; archived tickets and other viewers get the shared ended label.
                    if (mTicket.status == Ticket.TicketStatus.EXPIRED && isOwn) {
                        labelStr = "掲載終了";
                    }
                    mTradingStatus.setText(labelStr);
                    mTradingStatus.setVisibility(VISIBLE);
                    break;

                case CANCELED_BY_OWNER:
                case ORDER_CANCELED:
                case PAYMENT_CANCELED:
                case CANCELED_BY_ADMIN:
                case ORDER_CANCELED_BY_ADMIN:
                    labelStr = "キャンセル";
                    mTradingStatus.setText(labelStr);
                    mTradingStatus.setVisibility(VISIBLE);
                    break;
                // Any status not listed, such as ACTIVE, hides the badge.
                default:
                    mTradingStatus.setVisibility(GONE);
                    break;
            }
        }
    }

    private void setUpRemainingTime() {
        // The countdown runs only for ACTIVE tickets whose offer status is OK or LOGIN_REQUIRED;
        // otherwise the container keeps its current visibility, so reuse needs
        // initRemainingTimeContainer to hide it.
        if (mTicket.status == Ticket.TicketStatus.ACTIVE
                && (mTicket.offerStatus == Ticket.OfferStatus.OK || mTicket.offerStatus == Ticket.OfferStatus.LOGIN_REQUIRED)) {
            mRemainingTimeContainer.setVisibility(VISIBLE);
            mRemainingTimeHandler.start(mTicket.expiredAt);
        }
    }

    /**
     * Receives the result of the Picasso request started in setUpTicketImage and clears the held
     * Target once that request ends either way.
     */
    private class LoadImageTarget implements com.squareup.picasso.Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mCurrentLoadImageTarget = null;
            // Caches the result under the first photo's preview URL of the ticket shown now, the
            // key setUpTicketImage checks.
            mTicketImage = new ImageObject(mTicket.photos.get(0).getPreviewURL(), bitmap);
            // The bitmap is set through a Handler on the current thread's looper, so the view
            // changes on a later pass of that loop rather than inside the callback.
            new Handler().post(() -> mTicketImageView.setImageBitmap(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure nothing is cached, so the next setUp tries the same URL again.
            mCurrentLoadImageTarget = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    protected OnWatchingChangeListener mOnWatchingChangeListener;

    /**
     * Asks the listener for the opposite of the current watching state; the view does not change
     * mWatching itself, and waits for updatePriceDownInfo.
     */
    private View.OnClickListener mOnPriceDownClickEventListener = v -> {
        if (mOnWatchingChangeListener != null) {
            mOnWatchingChangeListener.onWatchingChange(mEntity, !mWatching);
        }
    };

    public void setOnWatchingChangeListener(@Nullable OnWatchingChangeListener listener) {
        mOnWatchingChangeListener = listener;
    }

    /**
     * Cancels the pending load so its Target cannot write into this view after it shows another
     * ticket; clearing mPicasso makes the next load fetch the instance again.
     */
    public void stopLoadImage() {
        if (mPicasso != null && mCurrentLoadImageTarget != null) {
            mPicasso.cancelRequest(mCurrentLoadImageTarget);
        }
        mCurrentLoadImageTarget = null;
        mPicasso = null;
    }

    /**
     * Must follow afterViews, since the handler is created there.
     */
    public void stopTimeHandler() {
        mRemainingTimeHandler.stop();
    }

    /**
     * Forces the next setUp to load the photo again instead of reusing the cached bitmap.
     */
    public void initTicketImage() {
        mTicketImage = null;
    }

    /**
     * Hides the countdown; setUpRemainingTime only ever shows it, so this is how a reused view
     * drops it.
     */
    public void initRemainingTimeContainer() {
        mRemainingTimeContainer.setVisibility(GONE);
    }
}
