/*
 * Gives RecyclerView rows optional click and long-click callbacks that report the holder, its
 * adapter position and its item id. The item view's listeners are set once in the constructor and
 * read the callback fields at click time, so callbacks can be swapped or cleared later.
 */
package jp.pelrirel.ticketcamp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseListViewHolder extends RecyclerView.ViewHolder {
    protected OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseListViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                // mid-update, so listeners should check it.
                mOnItemClickListener.onItemClick(BaseListViewHolder.this, getAdapterPosition(), getItemId());
            }
        });
        // Returns false without a listener, so the long press is not consumed.
        itemView.setOnLongClickListener(view ->
                mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(BaseListViewHolder.this, getAdapterPosition(), getItemId())
        );
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseListViewHolder holder, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseListViewHolder holder, int position, long id);
    }

}
