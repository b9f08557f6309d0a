/*
 * Shows and edits a subscription's filter options in a header row: two on/off switches, a price
 * range bar, an origin spinner, a free-word field and five radio images for a ticket count. Every
 * edit is written into one working option object, mOption, which init creates and which
 * setContents overwrites field by field. Count changes and switch toggles are reported to the
 * listener stored by setView, and the switch callbacks are attached in onLayout.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.filter.FreeWordView;
import jp.pelrirel.ticketcamp.view.filter.SectionSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is inflated into the row, and the annotated fields are bound, by
 * SubscriptionOptionHeaderRow_, which then calls init.
 */
@EViewGroup(R.layout.layout_header_subscription_option)
public class SubscriptionOptionHeaderRow extends LinearLayout implements SubscribeSwitchClickListener, RangeBar.OnRangeBarChangeListener {
    //Ui contents
    @ViewById(R.id.header_subscription_switch)
    protected SwitchView mSubscriptionSwitch;
    @ViewById(R.id.header_subscription_option_switch)
    protected SwitchView mSubscriptionOptionSwitch;
    @ViewById(R.id.header_subscription_option_detail)
    protected View mOptionDetailView;
    @ViewById(R.id.header_subscription_option_image)
    protected View mOptionSubscriptionImage;
    @ViewById(R.id.price_range_text)
    TextView mPriceRangeTv;
    @ViewById(R.id.price_range_bar)
    RangeBar mPriceRangeBar;
    @ViewById(R.id.origin)
    protected SpinnerSelectionView mOriginSpinner;
    @ViewById(R.id.layout_header_subscription_option_free_word)
    protected FreeWordView mFreeWordView;



    /**
     * Receiver of switch and option-state events, set through setView; the switch callbacks call
     * it without a null check, so it must be set before a switch changes state.
     */
    private SubscribeSwitchClickListener.SubscribeCheckView mSwitchClickListenerView;
    /**
     * Working copy of the edited options; it is created in init, so setContents and the click
     * handlers must run after init.
     */
    private CompactCategorySubscriptionOptionEntity mOption;
    /**
     * Price choices as (price, label) pairs: the range bar's tick indices are positions in this
     * list, first is the stored limit and second the shown text.
     */
    private List<Pair<Integer, String>> mPrices = FormUtils.makePriceChoices();

    public SubscriptionOptionHeaderRow(Context context) {
        super(context);
    }

    /**
     * With isOptionState true the option switch is turned on without animation and the details
     * shown; a non-null option has its limits, count, origin and query copied into mOption, not
     * kept, and each control is rebuilt from the copy. With false the details are hidden and
     * nothing is copied. Either way the count radios are redrawn from mOption, which also notifies
     * the listener.
     */
    public void setContents(CompactCategorySubscriptionOptionEntity option, boolean isOptionState) {
        if (isOptionState) {
            mSubscriptionOptionSwitch.setStateNonAnimation(true);
            mOptionDetailView.setVisibility(VISIBLE);
            mOptionSubscriptionImage.setVisibility(GONE);
            if (option != null) {
                mOption.setPriceLowerLimit(option.getPriceLowerLimit());
                mOption.setPriceUpperLimit(option.getPriceUpperLimit());
                mOption.setCount(option.getCount());
                setUpPriceRangeSlider();
                mOption.setOrigin(option.getOrigin());
                mOption.setQuery(option.getQuery());
                setUpFreeWordView();
                resetSpinner();
            }
        } else {
            mOptionDetailView.setVisibility(GONE);
            mOptionSubscriptionImage.setVisibility(VISIBLE);
            mSubscriptionOptionSwitch.setState(false);
        }
        resetCountImageView();
    }

    /**
     * Switch callbacks are attached on every layout pass, so they exist only once the row has been
     * laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Off swaps the detail area for the image, on swaps back, and the new state is then
        // reported.
        mSubscriptionOptionSwitch.setOnStateChangeListener((switchView, binder, isOn) -> {
            if (!isOn) {
                mOptionDetailView.setVisibility(GONE);
                mOptionSubscriptionImage.setVisibility(VISIBLE);
            } else {
                mOptionDetailView.setVisibility(VISIBLE);
                mOptionSubscriptionImage.setVisibility(GONE);
            }
            mSwitchClickListenerView.checkedSubscribeOptionSwitch(isOn);
        });
        mSubscriptionSwitch.setOnStateChangeListener((switchView, binder, isOn) -> mSwitchClickListenerView.checkedSubscribeSwitch(isOn));
    }

    /**
     * Starts from an empty option, so the count radio for all is selected and the other controls
     * are set up from unset values.
     */
    @AfterViews
    public void init() {
        mOption = new CompactCategorySubscriptionOptionEntity();
        resetCountImageView();
        if (mPriceRangeBar != null) {
            setUpPriceRangeSlider();
        }
        if (mOriginSpinner != null) {
            mOriginSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.ORIGIN, (parent, position, id) -> {
                // Position 0 is the "all" entry and clears the origin; positions 1 to 4 are stored
                // as the origin itself, so resetSpinner can pass it straight back as a selection
                // index.
                if (position == 0) {
                    mOption.setOrigin(null);
                } else {
                    mOption.setOrigin(position);
                }
            });
        }
        resetSpinner();
        setUpFreeWordView();
    }

    protected void setUpFreeWordView() {
        mFreeWordView.setQueryListener(mOption.getQuery(), s -> mOption.setQuery(s));
    }

    /**
     * A missing limit is passed to FormUtils.getPriceIndexes as -1, and the returned index pair
     * sets both the pins and the two labels in the range text.
     */
    protected void setUpPriceRangeSlider() {
        int priceFrom = mOption.getPriceLowerLimit() != null ? mOption.getPriceLowerLimit() : -1;
        int priceTo = mOption.getPriceUpperLimit() != null ? mOption.getPriceUpperLimit() : -1;
        Pair<Integer, Integer> indexPair = FormUtils.getPriceIndexes(mPrices, priceFrom, priceTo);

        int tickMinIndex = 0;
        int tickMaxIndex = mPrices.size() - 1;
        int fromIndex = indexPair.first;
        int toIndex = indexPair.second;

        mPriceRangeTv.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_list_filter_price_range_html_format, mPrices.get(fromIndex).second, mPrices.get(toIndex).second)));

        // Ticks run from 0 to size-1 in steps of 1, so each tick index equals a position in
        // mPrices.
        mPriceRangeBar.setTickInterval(1);
        mPriceRangeBar.setTickStart(tickMinIndex);
        mPriceRangeBar.setTickEnd(tickMaxIndex);
        mPriceRangeBar.setDrawTicks(false);
        mPriceRangeBar.setRangePinsByIndices(fromIndex, toIndex);
        mPriceRangeBar.setOnRangeBarChangeListener(this);
        mPriceRangeBar.setPinTextListener((rangeBar, index) -> {
            // Clamping keeps the lookup inside the list for any pin index.
            index = Math.max(0, Math.min(index, tickMaxIndex));
            return mPrices.get(index).second;
        });
    }

    /**
     * The five entries are in the order the selection callback assumes; mOption's origin is
     * selected, or position 0 when there is none.
     */
    private void resetSpinner() {
        Resources r = getResources();
        if (mOriginSpinner != null) {
            List<String> items = Arrays.asList(
                    r.getString(R.string.ticket_origin_all),
                    r.getString(R.string.ticket_origin_play_guide),
                    r.getString(R.string.ticket_origin_fan_club),
                    r.getString(R.string.ticket_origin_promoter),
                    r.getString(R.string.ticket_origin_other)
            );
            mOriginSpinner.setItems(items);
            if (mOption.getOrigin() != null) {
                mOriginSpinner.setSelection(mOption.getOrigin(), true);
            } else {
                mOriginSpinner.resetSelection(0);
            }
        }
    }

    /**
     * Selects the radio matching mOption's count by calling the same handler a click would, so
     * each call also notifies the listener. Null selects all; a value other than null and 1 to 4
     * changes no image.
     */
    private void resetCountImageView() {
        Integer count = mOption.getCount();
        if (count == null) {
            onClickCountAll();
        } else if (count == 1) {
            onClickCount1();
        } else if (count == 2) {
            onClickCount2();
        } else if (count == 3) {
            onClickCount3();
        } else if (count == 4) {
            onClickCount4();
        }
    }

    /**
     * Turns all five radio images off so the calling handler can then turn exactly one on.
     */
    private void resetCountAllImageViews() {
        ImageView ivAll = (ImageView) findViewById(R.id.image_view_count_all);
        ImageView iv1 = (ImageView) findViewById(R.id.image_view_count_1);
        ImageView iv2 = (ImageView) findViewById(R.id.image_view_count_2);
        ImageView iv3 = (ImageView) findViewById(R.id.image_view_count_3);
        ImageView iv4 = (ImageView) findViewById(R.id.image_view_count_4);
        for (ImageView iv : new ImageView[] { ivAll, iv1, iv2, iv3, iv4 }) {
            iv.setImageResource(R.drawable.ic_radio_off_dark);
        }
    }

    /**
     * Each count handler clears the radios, marks its own, stores its count (null meaning all) and
     * reports the change.
     */
    @Click(R.id.count_all)
    void onClickCountAll() {
        resetCountAllImageViews();
        ((ImageView) findViewById(R.id.image_view_count_all)).setImageResource(R.drawable.ic_radio_on_primary);
        mOption.setCount(null);
        onChangeOptionState();
    }

    @Click(R.id.count_1)
    void onClickCount1() {
        resetCountAllImageViews();
        ((ImageView) findViewById(R.id.image_view_count_1)).setImageResource(R.drawable.ic_radio_on_primary);
        mOption.setCount(1);
        onChangeOptionState();
    }

    @Click(R.id.count_2)
    void onClickCount2() {
        resetCountAllImageViews();
        ((ImageView) findViewById(R.id.image_view_count_2)).setImageResource(R.drawable.ic_radio_on_primary);
        mOption.setCount(2);
        onChangeOptionState();
    }

    @Click(R.id.count_3)
    void onClickCount3() {
        resetCountAllImageViews();
        ((ImageView) findViewById(R.id.image_view_count_3)).setImageResource(R.drawable.ic_radio_on_primary);
        mOption.setCount(3);
        onChangeOptionState();
    }

    @Click(R.id.count_4)
    void onClickCount4() {
        resetCountAllImageViews();
        ((ImageView) findViewById(R.id.image_view_count_4)).setImageResource(R.drawable.ic_radio_on_primary);
        mOption.setCount(4);
        onChangeOptionState();
    }

    /**
     * Passes a fixed 0 and the mOption instance itself, not a copy; skipped while no listener has
     * been set.
     */
    private void onChangeOptionState() {
        if (mSwitchClickListenerView!=null) {
            mSwitchClickListenerView.onChangeOptionState(0, mOption);
        }
    }

    public void resetSubscriptionSwitch() {
        mSubscriptionSwitch.setState(true);
    }

    @Override
    public void setView(SubscribeCheckView switchClickListenerView) {
        mSwitchClickListenerView = switchClickListenerView;
    }

    /**
     * Indices are clamped into the list; the first index means no lower limit and the last means
     * no upper limit, both stored as null, otherwise the pair's price is used. With eight choices,
     * pins 0 and 7 store null and null, while pins 2 and 5 store the prices at positions 2 and 5.
     */
    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int tickIndexLeft, int tickIndexRight, String left, String right) {
        int tickMaxIndex = mPrices.size() - 1;
        int fromIndex = tickIndexLeft;
        int toIndex = tickIndexRight;

        fromIndex = Math.max(0, Math.min(fromIndex, tickMaxIndex));
        toIndex = Math.max(0, Math.min(toIndex, tickMaxIndex));

        mPriceRangeTv.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_list_filter_price_range_html_format, left, right)));
        mOption.setPriceLowerLimit(fromIndex == 0 ? null : mPrices.get(fromIndex).first);
        mOption.setPriceUpperLimit(toIndex == tickMaxIndex ? null : mPrices.get(toIndex).first);
        // Pins are reset only when clamping changed an index.
        if (fromIndex != tickIndexLeft || toIndex != tickIndexRight) {
            rangeBar.setRangePinsByIndices(fromIndex, toIndex);
        }
    }
}
