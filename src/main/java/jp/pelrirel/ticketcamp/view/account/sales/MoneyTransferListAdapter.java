/*
 * Adapter that shows a list of money transfers as a single section. The section exists only when
 * the list is non-null and non-empty. Each row wraps its entity in a MoneyTransferItem for
 * binding. Row taps come back through this adapter, which maps the flat position to an index path
 * and passes the matching entity to an optional listener.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem;

class MoneyTransferListAdapter
        extends BaseListAdapter<MoneyTransferViewHolder>
        implements BaseListViewHolder.OnItemClickListener {

    private List<MoneyTransferEntity> mMoneyTransfers;

    private OnMoneyTransferClickListener mOnMoneyTransferClickListener;

    /**
     * The list is held by reference, not copied. resetDataSource runs before notifyDataSetChanged,
     * so the redraw sees the reset state.
     */
    void setMoneyTransfers(List<MoneyTransferEntity> moneyTransfers) {
        mMoneyTransfers = moneyTransfers;
        resetDataSource();
        notifyDataSetChanged();
    }

    void setOnMoneyTransferClickListener(OnMoneyTransferClickListener listener) {
        mOnMoneyTransferClickListener = listener;
    }

    @Override
    public int getSectionCount() {
        // For example, null or an empty list gives 0 sections, so no rows are drawn, while a list
        // of 3 transfers gives 1 section.
        return (mMoneyTransfers != null && mMoneyTransfers.size() > 0) ? 1 : 0;
    }

    @Override
    public int getRowCount(int section) {
        // The section argument is ignored because there is at most one section.
        return mMoneyTransfers != null ? mMoneyTransfers.size() : 0;
    }

    @Override
    public MoneyTransferViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      @BaseListAdapter.ViewType int viewType) {
        MoneyTransferViewHolder holder =
                MoneyTransferViewHolder.newInstance(viewGroup.getContext(), viewGroup);
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoneyTransferViewHolder holder,
                                 BaseListAdapter.IndexPath indexPath) {
        // With one section, indexPath.row is the index into mMoneyTransfers.
        holder.setItem(new MoneyTransferItem(mMoneyTransfers.get(indexPath.row)));
    }

    @Override
    public void onItemClick(BaseListViewHolder view, int position, long id) {
        BaseListAdapter.IndexPath indexPath = positionToIndexPath(position);
        // positionToIndexPath can return null, and the click listener may be unset. Either case
        // ignores the tap.
        if (indexPath != null && mOnMoneyTransferClickListener != null) {
            mOnMoneyTransferClickListener.onMoneyTransferClick(mMoneyTransfers.get(indexPath.row));
        }
    }

    interface OnMoneyTransferClickListener {
        void onMoneyTransferClick(MoneyTransferEntity moneyTransfer);
    }
}
