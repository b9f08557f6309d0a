/*
 * Shows a subscription option as a row of small chips: setOption clears the label container and
 * adds one CategorySubscriptionLabelView for each part that applies, such as all, realtime, event
 * dates, count and price range. Each label view gets its text from extractDisplayText, based on
 * its enum type and the option, and gets its look in setup: green for realtime and light gray for
 * everything else. The holder extends DeletableViewHolder, so the same row also supports the
 * margin-based delete mode.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class CategorySubscriptionViewHolder extends DeletableViewHolder {

    /**
     * Selects which chip to build; each constant maps to one text rule in extractDisplayText, and
     * only REALTIME gets the green style.
     */
    private enum CategorySubscriptionLabelType {
        ALL,
        REALTIME,
        EVENTS,
        PRICE_LOWER_LIMIT,
        PRICE_UPPER_LIMIT,
        PRICE_LOWER_AND_UPPER_LIMIT,
        COUNT,
    }

    /**
     * Non-static inner class so that extractDisplayText can read the enclosing holder's mContext;
     * the constructor styles and fills the chip at once, so type and option must already be final
     * when it is built.
     */
    private class CategorySubscriptionLabelView extends TextView {
        public CategorySubscriptionLabelView(Context context, CategorySubscriptionLabelType type, CategorySubscriptionOptionEntity option) {
            super(context);
            setup(type, option);
        }

        private void setup(CategorySubscriptionLabelType type, CategorySubscriptionOptionEntity option) {
            String text = extractDisplayText(type, option);
            setText(text);
            setTextSize(10);
            setSingleLine(true);
            // Converts 4dp to pixels for the margin and padding; the int cast truncates, so 4dp at
            // density 1.5 gives 6px and at density 1.75 gives 7px.
            int dp4px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
            // WRAP_CONTENT params with a right margin leave a gap between consecutive chips in the
            // container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = dp4px;
            setPadding(dp4px, dp4px, dp4px, dp4px);
            setGravity(Gravity.CENTER);
            setLayoutParams(layoutParams);

            Drawable backgroundDrawable;
            int textColor;
            // Only REALTIME gets the green filled background with white text; every other type,
            // ALL included, shares the light gray background and the body text color.
            switch (type) {
                case REALTIME:
                    backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_green);
                    textColor = Color.WHITE;
                    break;
                default:
                    backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_gray_light);
                    textColor = ContextCompat.getColor(getContext(), R.color.text_color_body);
            }
            // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(backgroundDrawable);
            } else {
                setBackground(backgroundDrawable);
            }
            setTextColor(textColor);
        }

        /**
         * ALL and REALTIME read only string resources, so option may be null for them; the other
         * types dereference it. Any type without a case yields an empty string.
         */
        private String extractDisplayText(CategorySubscriptionLabelType type, CategorySubscriptionOptionEntity option) {
            String text;
            switch (type) {
                case REALTIME:
                    text = mContext.getResources().getString(R.string.setting_category_realtime);
                    break;
                case ALL:
                    text = mContext.getResources().getString(R.string.setting_category_all);
                    break;
                // Needs at least one event and shows at most two formatted start dates: one event
                // gives "A", two give "A, B", and three or more give "A, B" followed by a fixed
                // trailing marker.
                case EVENTS:
                    SimpleDateFormat formatter = Formatter.getShortDateFormatWithoutYearAndWeekend();
                    text = formatter.format(option.getEvents().get(0).getStartDateTime());
                    if (option.getEvents().size() == 1) {
                        break;
                    }

                    String secondDate = formatter.format(option.getEvents().get(1).getStartDateTime());
                    if (option.getEvents().size() == 2) {
                        text += ", " + secondDate;
                        break;
                    }

                    text += ", " + secondDate + " 他";
                    break;
                case PRICE_LOWER_LIMIT:
                    // Grouping follows the default locale's NumberFormat; for example, 3000
                    // becomes "¥3,000〜" under a comma-grouping locale.
                    text = "¥" + NumberFormat.getNumberInstance().format(option.getPriceLowerLimit()) + "〜";
                    break;
                case PRICE_UPPER_LIMIT:
                    text = "~¥" + NumberFormat.getNumberInstance().format(option.getPriceUpperLimit());
                    break;
                case PRICE_LOWER_AND_UPPER_LIMIT:
                    // Puts both bounds in one chip; for example, a lower limit of 1000 and an
                    // upper limit of 5000 give "¥1,000〜¥5,000" under comma grouping.
                    text = "¥" + NumberFormat.getNumberInstance().format(option.getPriceLowerLimit()) +
                            "〜¥" + NumberFormat.getNumberInstance().format(option.getPriceUpperLimit());
                    break;
                case COUNT:
                    // The count is concatenated as is, so a count of 2 yields "2" followed by the
                    // fixed unit suffix.
                    text = option.getCount() + "枚";
                    break;
                default:
                    text = "";
            }

            return text;
        }
    }

    /**
     * Shared with every label view, whose text lookups read it through the enclosing instance.
     */
    private Context mContext;
    private ViewGroup mLabelContainer;

    public CategorySubscriptionViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mLabelContainer = (ViewGroup) itemView.findViewById(R.id.label_container);
    }

    /**
     * removeAllViews comes first because setOption may run again on the same holder, and without
     * it the chips would pile up; the rest adds chips in a fixed order: REALTIME, EVENTS, COUNT,
     * then at most one price chip.
     */
    public void setOption(CategorySubscriptionOptionEntity option) {
        mLabelContainer.removeAllViews();
        // A null option, or one with no events, shows only the ALL chip and returns, so count and
        // price are not shown in that case.
        if (option == null) {
            CategorySubscriptionLabelView all = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.ALL, option);
            mLabelContainer.addView(all);
            return;
        }

        if (option.getEvents() == null || option.getEvents().size() == 0) {
            CategorySubscriptionLabelView all = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.ALL, option);
            mLabelContainer.addView(all);
            return;
        }

        // Reached only with a non-empty event list, so the REALTIME chip is always added here and
        // the events check below always passes.
        CategorySubscriptionLabelView realtime = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.REALTIME, option);
        mLabelContainer.addView(realtime);

        if (option.getEvents() != null && option.getEvents().size() > 0) {
            CategorySubscriptionLabelView events = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.EVENTS, option);
            mLabelContainer.addView(events);
        }
        // Count and price chips appear only for non-null values; a count of 0 still shows.
        if (option.getCount() != null) {
            CategorySubscriptionLabelView count = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.COUNT, option);
            mLabelContainer.addView(count);
        }

        // Adds at most one price chip: when both limits are set they share one chip; otherwise
        // whichever single limit is set is shown.
        if (option.getPriceLowerLimit() != null && option.getPriceUpperLimit() != null) {
            CategorySubscriptionLabelView lowerAndUpperLimit = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.PRICE_LOWER_AND_UPPER_LIMIT, option);
            mLabelContainer.addView(lowerAndUpperLimit);
        } else if (option.getPriceLowerLimit() != null) {
            CategorySubscriptionLabelView lowerLimit = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.PRICE_LOWER_LIMIT, option);
            mLabelContainer.addView(lowerLimit);
        } else if (option.getPriceUpperLimit() != null) {
            CategorySubscriptionLabelView upperLimit = new CategorySubscriptionLabelView(mContext, CategorySubscriptionLabelType.PRICE_UPPER_LIMIT, option);
            mLabelContainer.addView(upperLimit);
        }
    }
}
