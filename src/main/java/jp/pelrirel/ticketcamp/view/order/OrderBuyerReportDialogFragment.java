/*
 * Displays a dialog for one order with three choices: the report form, the delivery-problem form
 * and the guarantee-plan form. newInstance builds a BuyerReport, passes it as a fragment argument
 * and keeps the menu listener in a field. initViews binds the report to the layout. Each click
 * handler dismisses the dialog and then forwards the choice to the listener.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.OrderBuyerReportDialogBinding;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.viewmodel.order.BuyerReport;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.order_buyer_report_dialog)
public class OrderBuyerReportDialogFragment extends DialogFragment {

    @FragmentArg
    BuyerReport report;
    @ViewById(R.id.title)
    View mTitle;

    private OrderMenuListener mMenuListener;

    public OrderBuyerReportDialogFragment() {
    }

    public static OrderBuyerReportDialogFragment newInstance(Context context, ExtendedOrderEntity order, OrderMenuListener menuListener) {
        BuyerReport report = BuyerReport.with(context, order);
        // Only the report is stored in the arguments. The listener is set on the field directly,
        // so an instance created any other way has a null listener, and the click handlers then
        // skip the callback.
        OrderBuyerReportDialogFragment fragment = OrderBuyerReportDialogFragment_.builder()
                .report(report)
                .build();
        fragment.mMenuListener = menuListener;
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Before Lollipop the window's own title bar shows the title; initViews hides the
        // in-layout title in that case, so only one title appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog.setTitle(R.string.order_buyer_dialog_title);
        }
        dialog.setCancelable(true);
        return dialog;
    }

    @AfterViews
    void initViews() {
        // バージョン21未満ではダイアログのタイトルを使うためレイアウト内のTitleを非表示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTitle.setVisibility(View.GONE);
        }

        // bind returns null when the view is not a data-binding layout, and the report is then not
        // shown. executePendingBindings applies the values right away instead of on the next
        // frame.
        final OrderBuyerReportDialogBinding binding = DataBindingUtil.bind(getView());
        if (binding != null) {
            binding.setReport(report);
            binding.executePendingBindings();
        }
    }

    @Click(R.id.report)
    void startReportForm() {
        // The dialog is dismissed before the listener call, so it closes even when no listener is
        // set.
        dismiss();
        if (mMenuListener != null) {
            mMenuListener.startReportForm();
        }
    }

    @Click(R.id.delivery_problem)
    void startDeliveryProblemForm() {
        dismiss();
        if (mMenuListener != null) {
            mMenuListener.startDeliveryProblemForm();
        }
    }

    @Click(R.id.guarantee_plan)
    void startGuaranteePlanForm() {
        dismiss();
        if (mMenuListener != null) {
            mMenuListener.startGuaranteePlanForm();
        }
    }
}
