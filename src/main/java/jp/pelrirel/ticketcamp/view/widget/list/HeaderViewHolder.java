/*
 * A plain header row holder that adds nothing to the shared base holder.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.view.View;

public class HeaderViewHolder extends ViewHolder {

    public HeaderViewHolder(View view) {
        super(view);
    }

}
