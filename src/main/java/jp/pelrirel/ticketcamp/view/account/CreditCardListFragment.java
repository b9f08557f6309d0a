/*
 * Lists the user's credit cards and lets them delete the cards through a toolbar right button. The
 * presenter comes from the application component in onCreate, the adapter is created in
 * onViewCreated, and the fetch starts in onActivityCreated. The presenter reports back through
 * showCreditCards and showError. The right button opens ConfirmDeleteDialog, which targets this
 * fragment. Its positive button calls onActivityResult with REQUEST_CODE_CONFIRM_DELETE, which
 * asks the presenter to delete.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.presenter.CreditCardListPresenter;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_credit_card_list)
public class CreditCardListFragment extends BaseListFragment
        implements CreditCardListPresenter.CreditCardListView, RightButtonHandler {
    static final int REQUEST_CODE_CONFIRM_DELETE = 1;
    @FragmentArg("contents_name_id")
    int titleResId;

    CreditCardListPresenter mPresenter;
    CreditCardListAdapter mAdapter;
    TextView mRightButton;

    public static CreditCardListFragment newInstance() {
        return CreditCardListFragment_.builder().titleResId(R.string.content_name_credit_card_list).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getApplicationComponent()
                .presenterComponent()
                .creditCardListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CreditCardListAdapter(new ArrayList<>());
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so mAdapter already exists when results are shown.
        mPresenter.getCreditCards();
    }

    @Override
    public void onDestroyView() {
        // The toolbar view is dropped with the fragment's view; onListShownChanged skips the
        // update while it is null.
        mRightButton = null;
        super.onDestroyView();
    }

    public static class ConfirmDeleteDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_confirmation)
                    .setMessage(R.string.dialog_message_cofirmation_delete_credit_cards)
                    .setPositiveButton("削除する", (di, i) -> {
                        // Results are forwarded only when a target fragment is set, with RESULT_OK
                        // and no data. The negative button has no listener and only dismisses the
                        // dialog.
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create();
        }
    }

    // RightButtonHandler
    @Override
    public void setUpRightButton(TextView tv) {
        tv.setText(R.string.delete_credit_card_button);
        tv.setOnClickListener(v -> {
            ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
            // The target and request code tie the dialog's result back to onActivityResult here.
            dialog.setTargetFragment(this, REQUEST_CODE_CONFIRM_DELETE);
            dialog.show(getFragmentManager(), null);
        });

        mRightButton = tv;
    }

    @Override
    public void showCreditCards(List<CreditCardHistoryItem> creditCardPaymentResults) {
        // An empty result clears the list. Otherwise only the card of the first history item is
        // added.
        if (creditCardPaymentResults.isEmpty()) {
            mAdapter.clear();
        } else {
            mAdapter.add(creditCardPaymentResults.get(0).getCreditCard());
        }
    }

    @Override
    public void showError(Throwable throwable) {
        showDefaultAPIErrorDialog(throwable);
    }

    @Override
    public void onListShownChanged(boolean visible) {
        if (mRightButton != null) {
            // Copies the list view's visibility to the button, so delete is hidden whenever the
            // list is hidden.
            mRightButton.setVisibility(getListView().getVisibility());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the confirm dialog's positive button sends this code, so receiving it starts
            // the deletion.
            case REQUEST_CODE_CONFIRM_DELETE:
                mPresenter.deleteCreditCards();
                break;
        }
    }
}
