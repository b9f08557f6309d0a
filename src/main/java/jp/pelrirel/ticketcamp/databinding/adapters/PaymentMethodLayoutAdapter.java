/*
 * Maps a layout's enabled binding attribute onto PaymentMethodLayout.setEnabled, so data binding
 * can switch that view on or off from a boolean expression.
 */
package jp.pelrirel.ticketcamp.databinding.adapters;

import android.databinding.BindingAdapter;

import jp.pelrirel.ticketcamp.view.payment.PaymentMethodLayout;

public class PaymentMethodLayoutAdapter {
    @BindingAdapter("enabled")
    public static void setEnabled(PaymentMethodLayout view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
