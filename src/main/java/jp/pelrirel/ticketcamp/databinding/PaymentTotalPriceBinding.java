/*
 * Binds an OrderCommission, held as mOrder, to the payment total price layout: event name, start
 * date and time, place, unit price, count, payment amount, total breakdown, ticket id, and whether
 * the extra-payment block is shown. The constructor maps views into fields and calls
 * invalidateAll. setOrder stores the model, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then takes and clears the flags under the lock and rewrites all nine bound views
 * in one pass. The static inflate and bind methods create instances, and bind checks the root tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.viewmodel.order.OrderCommission;

public class PaymentTotalPriceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every mapped view is found through its binding tag; no view is mapped by id
     * alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final LinearLayout paymentTotalPrice;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final LinearLayout mboundView9;
    @Nullable
    private OrderCommission mOrder;
    /**
     * Bit 0x1 marks a new order model and bit 0x2 marks a full invalidation. The field is accessed
     * only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public PaymentTotalPriceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills 11 slots indexed by each view's binding tag number; slot 0 is the root
        // paymentTotalPrice.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.paymentTotalPrice = (LinearLayout) bindings[0];
        this.paymentTotalPrice.setTag(null);
        setRootTag(root);
        // Guarantees an initial pass. Without a model, all texts are set to null and mboundView9
        // is hidden.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2; the binding pass tests 0x1 and 0x2 together,
                // so the result is the same.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 23 and casts the value to OrderCommission. Any other id returns
     * false and leaves the model unchanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 23 :
                setOrder((OrderCommission) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is allowed and clears the views on the next pass. The view update is deferred until the
     * requested rebind runs.
     */
    public void setOrder(@Nullable OrderCommission Order) {
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Nullable
    public OrderCommission getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting inside the lock means a setOrder that arrives while views are being
            // written marks a new pass instead of being lost.
            mDirtyFlags = 0;
        }
        int orderExtraPaymentVisibility = 0;
        String orderEventStartDateTime = null;
        String orderEventPlaceName = null;
        String orderTotalPriceBreakdown = null;
        String orderEventName = null;
        boolean orderExtraPayment = false;
        String orderPriceWithUnit = null;
        String orderCountDisplay = null;
        String orderTicketId = null;
        String orderPaymentAmountDisplay = null;
        OrderCommission Order = mOrder;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null Order, every string stays null and orderExtraPayment stays false.
            if (Order != null) {
                orderEventStartDateTime = Order.getEventStartDateTime();
                orderEventPlaceName = Order.getEventPlaceName();
                orderTotalPriceBreakdown = Order.getTotalPriceBreakdown();
                orderEventName = Order.getEventName();
                orderExtraPayment = Order.isExtraPayment();
                // Only the unit price needs a Context, taken from the root view, presumably for
                // resources.
                orderPriceWithUnit = Order.getPriceWithUnit(getRoot().getContext());
                orderCountDisplay = Order.getCountDisplay();
                orderTicketId = Order.getTicketId();
                orderPaymentAmountDisplay = Order.getPaymentAmountDisplay();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(orderExtraPayment) {
                        dirtyFlags |= 0x8L;
                } else {
                        dirtyFlags |= 0x4L;
                }
            }
            // For example, isExtraPayment true shows the mboundView9 block, and false (including a
            // null Order) removes it with GONE.
            orderExtraPaymentVisibility = orderExtraPayment? View.VISIBLE: View.GONE;
        }
        // Any pending dirty bit rewrites all nine views together, never a subset.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, orderTicketId);
            TextViewBindingAdapter.setText(this.mboundView2, orderEventName);
            TextViewBindingAdapter.setText(this.mboundView3, orderEventStartDateTime);
            TextViewBindingAdapter.setText(this.mboundView4, orderEventPlaceName);
            TextViewBindingAdapter.setText(this.mboundView5, orderPriceWithUnit);
            TextViewBindingAdapter.setText(this.mboundView6, orderCountDisplay);
            TextViewBindingAdapter.setText(this.mboundView7, orderPaymentAmountDisplay);
            TextViewBindingAdapter.setText(this.mboundView8, orderTotalPriceBreakdown);
            this.mboundView9.setVisibility(orderExtraPaymentVisibility);
        }
    }

    @NonNull
    public static PaymentTotalPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PaymentTotalPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate creates the binding instance itself after inflating
        // payment_total_price into the given parent.
        return (PaymentTotalPriceBinding)DataBindingUtil.<PaymentTotalPriceBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.payment_total_price, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PaymentTotalPriceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PaymentTotalPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the view to bind for the tag
        // check.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.payment_total_price, null, false), bindingComponent);
    }
    @NonNull
    public static PaymentTotalPriceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PaymentTotalPriceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/payment_total_price_0". Otherwise a RuntimeException
        // reports the tag that was found.
        if (!"layout/payment_total_price_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PaymentTotalPriceBinding(bindingComponent, view);
    }
}
