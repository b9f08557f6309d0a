/*
 * Section-based list adapter that shows stored credit card payment results as data-bound rows.
 * Items live in an observable list whose change callback is built with this adapter, so add and
 * clear reach the adapter through that callback. An empty list reports zero sections; otherwise
 * all cards sit in the single section 0, one row each.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowCreditCardListBinding;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CreditCardPaymentResult;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.list.OnObservableListChangeListener;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem;

class CreditCardListAdapter extends BaseListAdapter<CreditCardListAdapter.ItemViewHolder> {
    static class ItemViewHolder extends BindingViewHolder<RowCreditCardListBinding> {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private ObservableList<CreditCardPaymentResult> mCardPaymentResults = new ObservableArrayList<>();

    CreditCardListAdapter(@NonNull List<CreditCardPaymentResult> cardPaymentResults) {
        // The callback is registered before addAll, so the initial items also pass through it.
        // resetDataSource follows once they are in place.
        mCardPaymentResults.addOnListChangedCallback(new OnObservableListChangeListener<>(this));
        mCardPaymentResults.addAll(cardPaymentResults);
        resetDataSource();
    }

    @Override
    public int getSectionCount() {
        // An empty list yields no section at all rather than one empty section.
        return mCardPaymentResults.isEmpty() ? 0 : 1;
    }

    @Override
    public int getRowCount(int section) {
        return mCardPaymentResults.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
        View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_credit_card_list, parent, false);
        return new ItemViewHolder(inflated);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, IndexPath indexPath) {
        // Only one section exists, so the row index maps straight into the list.
        CreditCardPaymentResult paymentResult = mCardPaymentResults.get(indexPath.row);
        RowCreditCardListBinding binding = holder.getViewDataBinding();
        // Each result is wrapped in a CreditCardItem and set as a binding variable.
        // executePendingBindings applies it now, so a recycled row never briefly shows the
        // previous card.
        binding.setVariable(14, CreditCardItem.with(paymentResult));
        binding.executePendingBindings();
    }

    public void add(CreditCardPaymentResult result) {
        mCardPaymentResults.add(result);
    }

    public void clear() {
        mCardPaymentResults.clear();
    }
}
