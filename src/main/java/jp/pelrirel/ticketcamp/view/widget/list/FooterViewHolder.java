/*
 * A plain footer row holder that adds nothing to the shared base holder.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.view.View;

public class FooterViewHolder extends ViewHolder {

    public FooterViewHolder(View view) {
        super(view);
    }

}
