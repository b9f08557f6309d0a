/*
 * Renders one selectable row for a single event: its start date and time with the place, the event
 * name, an optional count and a radio-style check icon. The adapter calls showChecked and then
 * setContent on each bind. setContent fills the texts only when the item holds an event, but it
 * always resets the icon and the text colors.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.SpannableStringUtil;

public class EventRow extends LinearLayout {
    private ImageView mSelectedIcon;
    private TextView mDateTimeTv;
    private TextView mNameTv;
    private TextView mCountTv;

    public EventRow(Context context) {
        super(context);
        // Inflating with this as root puts the layout's views under this row, so the lookups
        // search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.row_event_at, this);
        mSelectedIcon = (ImageView) view.findViewById(R.id.simple_list_selected_icon);
        mDateTimeTv = (TextView) view.findViewById(R.id.event_at_datetime_and_place);
        mNameTv = (TextView) view.findViewById(R.id.event_at_name);
        mCountTv = (TextView) view.findViewById(R.id.event_at_count);
    }

    public void showChecked(boolean visibility) {
        // GONE frees the icon's space when check icons are off.
        mSelectedIcon.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setContent(EventListItem item, boolean showCount, boolean isTicket) {
        // Items without an event leave all three texts as they were; the icon and colors below are
        // still applied.
        if (item.event != null) {
            // Requires item.event.place to be non-null; the text is the start date-time without
            // the year, a space, then the place name.
            String datetimeAndPlace = String.format("%s %s", Formatter.formatEventStartDateTimeWithoutYear(item.event), item.event.place.name);
            // A point campaign adds a space and an inline icon after that text.
            if (item.event.hasPointCampaign()) {
                mDateTimeTv.setText(SpannableStringUtil.stringByAppendingDrawable(getContext(), datetimeAndPlace + " ",
                        R.drawable.ic_point_orange_small));
            } else {
                mDateTimeTv.setText(datetimeAndPlace);
            }
            mDateTimeTv.setVisibility(VISIBLE);
            // The count is written only when showCount is true; otherwise the view keeps its
            // earlier text.
            if (showCount) {
                mCountTv.setText(NumberFormat.getNumberInstance().format(item.getCount(isTicket)));
            }
            mNameTv.setText(item.event.name);
        }

        if (item.isChecked()) {
            mSelectedIcon.setImageResource(R.drawable.ic_radio_on_primary);
        } else {
            mSelectedIcon.setImageResource(R.drawable.ic_radio_off_dark);
        }

        Context context = getContext();
        // A zero count dims all three texts, but only while counts are shown.
        if (showCount && item.getCount(isTicket) == 0) {
            mDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
            mNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
            mCountTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
        } else {
            mDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_title));
            mNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
            mCountTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
        }
    }
}
