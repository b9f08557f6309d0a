/*
 * Row holder for the money transfer detail layout, whose data is bound to a MoneyTransferItem
 * through data binding.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowMoneyTransferDetailBinding;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem;

class MoneyTransferDetailViewHolder extends BindingViewHolder<RowMoneyTransferDetailBinding> {
    static MoneyTransferDetailViewHolder newInstance(Context context, ViewGroup parent) {
        // The row is inflated with attachToRoot false, so the list itself attaches it while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.row_money_transfer_detail, parent, false);
        return new MoneyTransferDetailViewHolder(view);
    }

    private MoneyTransferDetailViewHolder(View itemView) {
        super(itemView);
    }

    void setItem(MoneyTransferItem item) {
        RowMoneyTransferDetailBinding binding = getViewDataBinding();
        binding.setItem(item);
        // Executing pending bindings right away makes a recycled row show the new item at once
        // instead of on the next frame.
        binding.executePendingBindings();
    }
}
