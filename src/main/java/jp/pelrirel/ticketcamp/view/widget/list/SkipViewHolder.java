/*
 * A marker row holder with no behavior beyond the shared base holder.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.view.View;

public class SkipViewHolder extends ViewHolder {

    public SkipViewHolder(View view) {
        super(view);
    }

}
