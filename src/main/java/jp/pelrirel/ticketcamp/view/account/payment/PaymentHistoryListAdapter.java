/*
 * Adapts a list of payment entities into a single-section list with a loading footer, and hands
 * row taps to a listener as the tapped entity. Entities live in an observable list. Its change
 * callback is built around this adapter and is registered before anything is added, so changes
 * made through the constructor, addAll and clear are reported to that callback rather than by
 * notify calls here. The callback is detached in finalize. The footer's progress bar is kept when
 * its holder is created, and a flag holds any visibility requested earlier so the footer starts in
 * that state.
 */
package jp.pelrirel.ticketcamp.view.account.payment;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.Collection;
import java.util.List;

import jp.pelrirel.ticketcamp.databinding.RowPaymentHistoryListBinding;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.list.OnObservableListChangeListener;
import jp.pelrirel.ticketcamp.view.widget.list.LoadingFooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.payment.PaymentHistoryItem;

class PaymentHistoryListAdapter extends BaseListAdapter<ViewHolder>
        implements BaseListViewHolder.OnItemClickListener {
    /**
     * Backing data for the rows. Both row binding and click handling index it directly by
     * position.
     */
    private final ObservableArrayList<PaymentEntity> mPaymentEntities = new ObservableArrayList<>();
    /**
     * Registered before the initial entries are added, so those entries are reported too.
     */
    private ObservableList.OnListChangedCallback mListChangeListener =
            new OnObservableListChangeListener<>(this);
    /**
     * Null until the footer holder is created. It is kept so that later visibility changes reach
     * the footer that already exists.
     */
    private ProgressBar mFooterProgressBar;
    /**
     * Holds the requested spinner visibility so that a footer created later starts in the right
     * state.
     */
    private boolean mShowFooterProgress;
    private OnPaymentClickListener mOnPaymentClickListener;

    /**
     * The footer is on from the start. The data source is reset after filling so the section and
     * row counts reflect the given entries.
     */
    PaymentHistoryListAdapter(List<PaymentEntity> paymentEntities) {
        mPaymentEntities.addOnListChangedCallback(mListChangeListener);
        mPaymentEntities.addAll(paymentEntities);
        setShowFooter(true);
        resetDataSource();
    }

    void setShowFooterProgress(boolean showFooterProgress) {
        mShowFooterProgress = showFooterProgress;
        // Before any footer exists, only the flag is stored, and onCreateViewHolder applies it
        // later.
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(mShowFooterProgress ? View.VISIBLE : View.GONE);
        }
    }

    void setOnPaymentClickListener(OnPaymentClickListener listener) {
        mOnPaymentClickListener = listener;
    }

    @Override
    public int getSectionCount() {
        // An empty list yields no section at all, which also hides the footer row. With 3 entries
        // there is 1 section of 3 rows.
        return mPaymentEntities.isEmpty() ? 0 : 1;
    }

    @Override
    public int getRowCount(int section) {
        return mPaymentEntities.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        ViewHolder holder;
        Context context = parent.getContext();
        // 2: footer
        if (viewType == 2) {
            LoadingFooterViewHolder footerHolder =
                    LoadingFooterViewHolder.newInstance(context, parent);
            holder = footerHolder;
            mFooterProgressBar = footerHolder.getProgressBar();
            mFooterProgressBar.setVisibility(mShowFooterProgress ? View.VISIBLE : View.GONE);
        } else {
            PaymentHistoryViewHolder rowHolder =
                    PaymentHistoryViewHolder.newInstance(context, parent);
            holder = rowHolder;
            // The adapter handles row taps itself and turns the position into an entity in
            // onItemClick.
            rowHolder.setOnItemClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        // 1: row
        if (getItemViewType(indexPath) == 1) {
            PaymentHistoryViewHolder containerHolder = (PaymentHistoryViewHolder) holder;
            RowPaymentHistoryListBinding binding = containerHolder.getViewDataBinding();
            // The row index maps straight onto the entity list because there is only one section.
            binding.setItem(PaymentHistoryItem.newInstance(mPaymentEntities.get(indexPath.row)));
            // Applies the new item at once instead of waiting for the next frame.
            binding.executePendingBindings();
        }
    }

    public void addAll(Collection<? extends PaymentEntity> entities) {
        mPaymentEntities.addAll(entities);
    }

    public void clear() {
        mPaymentEntities.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Runs in finally so the callback is detached even if super.finalize throws.
            mPaymentEntities.removeOnListChangedCallback(mListChangeListener);
            mListChangeListener = null;
        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        if (mOnPaymentClickListener != null) {
            // The holder's position is used directly as the index into the entity list.
            mOnPaymentClickListener.onPaymentClick(mPaymentEntities.get(position));
        }
    }

    interface OnPaymentClickListener {
        void onPaymentClick(PaymentEntity payment);
    }
}
