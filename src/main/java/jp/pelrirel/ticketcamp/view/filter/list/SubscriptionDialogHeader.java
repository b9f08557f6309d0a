/*
 * Header view for a subscription dialog that gathers filter options: a price range slider, ticket
 * count radio buttons, an origin spinner and a free-word field. Every control reads from and
 * writes into one shared option entity, mOption, which init creates once the views are bound.
 * setContents copies a TicketListQuery into that entity and then rebuilds each control from it, so
 * it must run after init. The public getters read the entity back and report unset values as -1 or
 * 0.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.filter.FreeWordView;
import jp.pelrirel.ticketcamp.view.filter.SectionSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_header_subscription_dialog)
public class SubscriptionDialogHeader extends LinearLayout implements RangeBar.OnRangeBarChangeListener {
    /**
     * Spinner to select ticket origin
     */
    @ViewById(R.id.origin)
    protected SpinnerSelectionView mOriginSpinner;

    @ViewById(R.id.layout_header_subscription_option_free_word)
    protected FreeWordView mFreeWordView;

    private CompactCategorySubscriptionOptionEntity mOption;

    /**
     * choices of available ticket prices
     */
    private List<Pair<Integer, String>> mPrices = FormUtils.makePriceChoices();

    @ViewById(R.id.price_range_bar)
    RangeBar mPriceRangeBar;

    @ViewById(R.id.price_range_text)
    TextView mPriceRangeTv;
    /**
     * A null query skips the copy but still rebuilds every control from the current entity; query2
     * becomes the free-word text.
     */
    public void setContents(TicketListQuery query, String query2){
        if (query != null) {
            mOption.setPriceLowerLimit(query.priceLowerLimit);
            mOption.setPriceUpperLimit(query.priceUpperLimit);
            // A null or "all" count leaves the stored count unchanged; any other non-numeric text
            // makes parseInt throw NumberFormatException.
            if (query.count != null && !query.count.equals("all")) {
                mOption.setCount(Integer.parseInt(query.count));
            }
            mOption.setOrigin(query.origin);
            mOption.setQuery(query2);
        }
        setUpPriceRangeSlider();
        setupCountSelection();
        setUpFreeWordView();
        resetSpinner();
    }

    public SubscriptionDialogHeader(Context context) {
        super(context);
    }
    @AfterViews
    public void init(){
        // setContents and every setup method dereference this entity, so they depend on init
        // having run first.
        mOption = new CompactCategorySubscriptionOptionEntity();
        if (mOriginSpinner != null) {
            mOriginSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.ORIGIN, new SpinnerSelectionView.OnItemClickListener() {
                @Override
                public void onItemClick(SpinnerSelectionView parent, int position, long id) {
                    // Position 0 is the "all" entry, the first item resetSpinner supplies, and is
                    // stored as null so getOrigin reports 0.
                    if (position == 0) {
                        mOption.setOrigin(null);
                    }
                    else {
                        // Other positions are stored as the origin value itself, which lets
                        // resetSpinner select that entry again by the same number.
                        mOption.setOrigin(position);
                    }
                }
            });
        }

        // The new entity has no origin yet, so this fills the items and resets the selection to
        // "all".
        resetSpinner();
    }
    protected void setUpFreeWordView() {
        // Seeds the field with the stored query and writes each later change back into the entity.
        mFreeWordView.setQueryListener(mOption.getQuery(), new FreeWordView.OnQueryChangedListener() {
            @Override
            public void queryChanged(String query) {
                mOption.setQuery(query);
            }
        });
    }
    /**
     * Setup slider to select price range
     */
    private void setUpPriceRangeSlider() {
        // -1 marks a missing limit for FormUtils.getPriceIndexes.
        int priceLowerLimit = -1;
        if (mOption.getPriceLowerLimit() != null) priceLowerLimit = mOption.getPriceLowerLimit();

        int priceUpperLimit = -1;
        if (mOption.getPriceUpperLimit() != null) priceUpperLimit = mOption.getPriceUpperLimit();

        Pair<Integer, Integer> indexes = FormUtils.getPriceIndexes(mPrices, priceLowerLimit, priceUpperLimit);
        // Ticks run from 0 to size-1, so each tick lines up with one entry of mPrices.
        final int endPinIndex = mPrices.size() - 1;

        int leftPinIndex = indexes.first;
        int rightPinIndex = indexes.second;

        mPriceRangeTv.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_list_filter_price_range_html_format, mPrices.get(leftPinIndex).second, mPrices.get(rightPinIndex).second)));
        mPriceRangeBar.setTickInterval(1f);
        mPriceRangeBar.setTickStart(0f);
        mPriceRangeBar.setTickEnd(endPinIndex);
        mPriceRangeBar.setDrawTicks(false);
        mPriceRangeBar.setRangePinsByIndices(leftPinIndex, rightPinIndex);
        mPriceRangeBar.setOnRangeBarChangeListener(this);
        mPriceRangeBar.setPinTextListener(new RangeBar.OnRangeBarTextListener() {
            @Override
            public String getPinValue(RangeBar rangeBar, int tickIndex) {
                // Clamps the tick index so a pin past either end still shows the first or last
                // price label.
                return mPrices.get(Math.max(0, Math.min(tickIndex, endPinIndex))).second;
            }
        });
        // Writes back the values that were read, so an unset limit is now stored as -1 rather than
        // null; the getters return -1 in both cases.
        mOption.setPriceLowerLimit(priceLowerLimit);
        mOption.setPriceUpperLimit(priceUpperLimit);
    }
    /**
     * Reset selected item of spinner
     */
    private void resetSpinner() {
        Resources resources = getResources();

        if (mOriginSpinner != null) {
            List<String> items = Arrays.asList(
                    resources.getString(R.string.ticket_origin_all),
                    resources.getString(R.string.ticket_origin_play_guide),
                    resources.getString(R.string.ticket_origin_fan_club),
                    resources.getString(R.string.ticket_origin_promoter),
                    resources.getString(R.string.ticket_origin_other)
            );
            mOriginSpinner.setItems(items);
            if (mOption.getOrigin() != null) {
                mOriginSpinner.setSelection(mOption.getOrigin(), true);
            }
            else {
                mOriginSpinner.resetSelection(0);
            }
        }
    }

    private void setupCountSelection() {
        // The array position doubles as the count: index 0 is "all" and indexes 1 to 4 select that
        // many tickets.
        final Integer[] countIds = {R.id.count_all, R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4};
        int selectedCountId = R.id.count_all;

        if (mOption.getCount() != null && !mOption.getCount().equals("all")) {
            try {
                // A count of 2 selects R.id.count_2; a count of 7 raises
                // ArrayIndexOutOfBoundsException, which is caught, so count_all stays checked.
                int idx = Integer.valueOf(mOption.getCount());
                selectedCountId = countIds[idx];
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
            }
        }

        RadioButton rb = (RadioButton) findViewById(selectedCountId);
        rb.setChecked(true);

        for (Integer id : countIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the clicked view id back to its array position, so count_all stores 0
                    // and count_3 stores 3.
                    int idx = Arrays.asList(countIds).indexOf(view.getId());
                    mOption.setCount(idx);
                }
            });
        }
    }
    /**
     * Returns -1 when no lower limit is set.
     */
    public int getPriceLowerLimit() {
        return mOption.getPriceLowerLimit() != null ? mOption.getPriceLowerLimit() : -1;
    }

    public int getPriceUpperLimit() {
        return mOption.getPriceUpperLimit() != null ? mOption.getPriceUpperLimit() : -1;
    }

    /**
     * Returns 0 both when no count was chosen and when "all" was clicked.
     */
    public int getTicketCount() {
        return mOption.getCount() != null ? mOption.getCount() : 0;
    }

    /**
     *
     * @return  0 will be returned if origin is "All"
     */
    public int getOrigin() {
        return mOption.getOrigin() != null ? mOption.getOrigin() : 0;
    }

    public String getQuery() {
        return  mOption.getQuery();
    }



    /**
     * Turns pin positions into price limits. Indexes are first clamped to 0..size-1. The leftmost
     * index means no lower limit and the rightmost means no upper limit, so both are stored as
     * null. With 10 prices, pins at 3 and 9 store mPrices.get(3).first as the lower limit and null
     * as the upper limit.
     */
    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
        int maxPriceIndex = mPrices.size() - 1;
        int leftPriceIndex = Math.max(0, Math.min(leftPinIndex, maxPriceIndex));
        int rightPriceIndex = Math.max(0, Math.min(rightPinIndex, maxPriceIndex));

        mPriceRangeTv.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_list_filter_price_range_html_format, leftPinValue, rightPinValue)));
        mOption.setPriceLowerLimit(leftPriceIndex == 0 ? null : mPrices.get(leftPriceIndex).first);
        mOption.setPriceUpperLimit(rightPriceIndex == maxPriceIndex ? null : mPrices.get(rightPriceIndex).first);
        // Moves the pins back onto the clamped indexes only when clamping changed them.
        if (leftPriceIndex != leftPinIndex || rightPriceIndex != rightPinIndex) {
            rangeBar.setRangePinsByIndices(leftPriceIndex, rightPriceIndex);
        }
    }

}
