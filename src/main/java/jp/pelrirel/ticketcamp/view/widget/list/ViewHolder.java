/*
 * An abstract common base for this package's holders that adds nothing to BaseListViewHolder.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.view.View;

import jp.pelrirel.ticketcamp.view.BaseListViewHolder;

public abstract class ViewHolder extends BaseListViewHolder {

    public ViewHolder(View view) {
        super(view);
    }

}
