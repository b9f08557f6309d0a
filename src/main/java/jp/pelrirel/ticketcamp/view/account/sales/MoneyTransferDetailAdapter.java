/*
 * Lists the payouts of one money transfer in a single section, with a footer that shows the
 * transfer itself. setData stores both and turns the footer on before rebuilding the data source.
 * Payout rows are bound per position, and their clicks are mapped back to a row and passed to the
 * payout listener.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem;
import jp.pelrirel.ticketcamp.viewmodel.PayoutItem;

/**
 * 入金明細一覧
 */
class MoneyTransferDetailAdapter extends BaseListAdapter<ViewHolder> implements BaseListViewHolder.OnItemClickListener {
  interface OnPayoutClickListener {
    void onPayoutClick(@NonNull PayoutEntity payout);
  }
  private OnPayoutClickListener mOnPayoutClickListener;

  /**
   * Read only when the footer holder is created, so setData must run before the list asks for
   * views.
   */
  private MoneyTransferEntity mMoneyTransfer;

  private List<PayoutEntity> mPayouts;

  void setOnPayoutClickListener(@NonNull OnPayoutClickListener listener) {
    mOnPayoutClickListener = listener;
  }

  void setData(@NonNull MoneyTransferEntity moneyTransfer,
               @NonNull List<PayoutEntity> payouts) {
    mMoneyTransfer = moneyTransfer;
    mPayouts = payouts;

    setShowFooter(true);
    resetDataSource();
    notifyDataSetChanged();
  }

  @Override
  public int getSectionCount() {
    return 1;
  }

  @Override
  public int getRowCount(int sectionNumber) {
    // Zero rows until setData is called.
    return mPayouts != null ? mPayouts.size() : 0;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
    // フッターに入金の詳細を表示する
    if (viewType == 2) {
      // The footer holder is filled here from mMoneyTransfer rather than in onBindViewHolder.
      final MoneyTransferDetailViewHolder moneyTransferViewHolder =
          MoneyTransferDetailViewHolder.newInstance(parent.getContext(), parent);
      moneyTransferViewHolder.setItem(new MoneyTransferItem(mMoneyTransfer));
      return moneyTransferViewHolder;
    } else {
      final PayoutViewHolder payoutViewHolder =
          PayoutViewHolder.newInstance(parent.getContext(), parent);
      payoutViewHolder.setOnItemClickListener(this);
      return payoutViewHolder;
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
    // Only payout rows are bound; each wraps the payout at its row in a new PayoutItem.
    if (holder instanceof PayoutViewHolder) {
      ((PayoutViewHolder) holder).setItem(new PayoutItem(mPayouts.get(indexPath.row)));
    }
  }

  @Override
  public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
    final IndexPath indexPath = positionToIndexPath(position);
    // Positions for which no index path is found are ignored; with no listener set a click does
    // nothing.
    if (indexPath == null) return;

    if (mOnPayoutClickListener != null) {
      mOnPayoutClickListener.onPayoutClick(mPayouts.get(indexPath.row));
    }
  }
}
