/*
 * Caches the title, count and badge views found in a tab's custom view. The constructor does not
 * set resId.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

class TabViewHolder {
    @LayoutRes
    int resId;
    TextView titleTv;
    TextView countTv;
    View badge;

    public TabViewHolder(View customView) {
        this.titleTv = (TextView) customView.findViewById(R.id.tab_text);
        this.countTv = (TextView) customView.findViewById(R.id.tab_count);
        this.badge = customView.findViewById(R.id.badge);
    }
}
