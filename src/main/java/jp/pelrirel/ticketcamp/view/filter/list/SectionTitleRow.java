/*
 * Row view that shows one section title in a text view inflated from row_section_title into
 * itself.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class SectionTitleRow extends LinearLayout {
    private TextView sectionTitleTv;

    public SectionTitleRow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.row_section_title, this);
        sectionTitleTv = (TextView) view.findViewById(R.id.section_title_text);
    }

    public void setContent(EventListItem item) {
        // A null title leaves the previous text in place, which matters when the row is recycled;
        // setTitle, by contrast, always overwrites it.
        if (item.sectionTitle != null) {
            sectionTitleTv.setText(item.sectionTitle);
        }
    }

    public void setContent(SubscriptionEventListItem item) {
        if (item.getSectionTitle() != null) {
            sectionTitleTv.setText(item.getSectionTitle());
        }
    }

    public void setTitle(String title) {
        sectionTitleTv.setText(title);
    }
}
