/*
 * Renders one selectable list row for an aggregate entry: an event group, a country area or an
 * "all" entry, with an optional count and a radio-style check icon. The constructor inflates the
 * layout and caches its child views. The adapter then calls showChecked and setContent on each
 * bind, and setContent always resets the name, the icon and the text colors.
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
import jp.pelrirel.ticketcamp.util.SpannableStringUtil;

public class EventGroupRow extends LinearLayout {
    private TextView mNameTv;
    private TextView mCountTv;
    private final ImageView mSelectedIcon;

    public EventGroupRow(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout, so the lookups below search this row's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.row_event_group_at, this);
        mSelectedIcon = (ImageView) view.findViewById(R.id.simple_list_selected_icon);
        mNameTv = (TextView) view.findViewById(R.id.event_name);
        mCountTv = (TextView) view.findViewById(R.id.event_name_at_count);
    }

    public void showChecked(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden icon gives up its space in the row.
        mSelectedIcon.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setContent(EventListItem item, boolean showCount, boolean isTicket) {
        // The label falls through in this order: group, country area, the date-grouped "all"
        // label, then the plain "all" label; e.g. an item with neither group nor country area but
        // groupByEvent set shows event_date_at_all.
        if (item.group != null) {
            String name = item.group.name;
            if (item.group.pointCampaign != null) {
                mNameTv.setText(SpannableStringUtil.stringByAppendingDrawable(getContext(), name + " ",
                        R.drawable.ic_point_orange_small));
            } else {
                mNameTv.setText(name);
            }
        } else if (item.countryArea != null) {
            mNameTv.setText(item.countryArea.getName());
        } else if (item.isGroupByEvent()) {
            mNameTv.setText(R.string.event_date_at_all);
        } else {
            mNameTv.setText(R.string.event_at_all);
        }

        // When showCount is false the count text is not touched, so it keeps the layout's text or
        // whatever an earlier bind set on a reused row.
        if (showCount) {
            mCountTv
                    .setText(NumberFormat.getNumberInstance().format(item.getCount(isTicket)));
        }

        if (item.isChecked()) {
            mSelectedIcon.setImageResource(R.drawable.ic_radio_on_primary);
        } else {
            mSelectedIcon.setImageResource(R.drawable.ic_radio_off_dark);
        }

        Context context = getContext();
        // An empty entry, e.g. 0 tickets with isTicket true, is dimmed to the caption color; rows
        // with counts hidden are never dimmed.
        if (showCount && (item.getCount(isTicket) == 0)) {
            mNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
            mCountTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
        } else {
            mNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_title));
            mCountTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
        }
    }
}
