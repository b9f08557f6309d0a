/*
 * Row holder that inflates the money transfer list row and binds a MoneyTransferItem into it
 * through data binding.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowMoneyTransferBinding;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem;

class MoneyTransferViewHolder extends BindingViewHolder<RowMoneyTransferBinding> {

    static MoneyTransferViewHolder newInstance(Context context, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView-style parent attaches the view itself while
        // the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.row_money_transfer, parent, false);
        return new MoneyTransferViewHolder(view);
    }

    private MoneyTransferViewHolder(View itemView) {
        super(itemView);
    }

    void setItem(MoneyTransferItem item) {
        RowMoneyTransferBinding binding = getViewDataBinding();
        binding.setItem(item);
        // The binding is run immediately so a reused row shows its new item before the next frame.
        binding.executePendingBindings();
    }
}
