/*
 * Binds an OrderCommission view model to the order payment breakdown layout: price lines, shipping
 * and system fees, the guarantee plan row, the point row, the point-only button, the total and the
 * payment amount. The constructor maps the layout's views into fields and calls invalidateAll, so
 * the first binding pass always runs. setCommission stores the model, sets dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the dirty bits under the object's
 * lock, reads every value from the model, derives visibilities and colors, and writes them all to
 * the views. The static inflate and bind methods build instances, and bind first checks the root
 * view's tag.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderCommission;

public class OrderPaymentBreakdownBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression; the static block below places them at slots
     * 19 and 20 of the mapped bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CheckBox guaranteePlanCheck;
    @NonNull
    public final LinearLayout guaranteePlanRow;
    @NonNull
    public final TextView guaranteePlanText1;
    @NonNull
    public final TextView guaranteePlanText2;
    @NonNull
    public final LinearLayout orderPaymentBreakdown;
    @NonNull
    public final SectionHeaderView orderPaymentBreakdownTitle;
    @NonNull
    public final CheckBox pointAmountCheck;
    @NonNull
    public final LinearLayout pointAmountRow;
    @NonNull
    public final Button pointSummaryPointOnly;
    @NonNull
    public final TextView textView2;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView14;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final View mboundView16;
    @NonNull
    private final TextView mboundView17;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final View mboundView6;
    @Nullable
    private OrderCommission mCommission;
    /**
     * Bit 0x1 marks a new commission and bit 0x2 marks a full invalidation. Every read and write
     * happens inside synchronized(this), because setters and the binding pass can run at different
     * times.
     */
    private long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_payment_breakdown_title, 19);
        sViewsWithIds.put(R.id.guarantee_plan_text2, 20);
    }

    public OrderPaymentBreakdownBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree and fills 21 slots. Each tagged view goes to the slot
        // given by its layout binding tag, and the sViewsWithIds entries fill slots 19 and 20;
        // slot 0 is the root.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.guaranteePlanCheck = (CheckBox) bindings[8];
        // Clears the binding tag from each view once it has been mapped, so the view's plain tag
        // is free again.
        this.guaranteePlanCheck.setTag(null);
        this.guaranteePlanRow = (LinearLayout) bindings[7];
        this.guaranteePlanRow.setTag(null);
        this.guaranteePlanText1 = (TextView) bindings[9];
        this.guaranteePlanText1.setTag(null);
        // Not cleared, because this view was found through sViewsWithIds by id rather than through
        // a binding tag; the same holds for orderPaymentBreakdownTitle.
        this.guaranteePlanText2 = (TextView) bindings[20];
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.orderPaymentBreakdown = (LinearLayout) bindings[0];
        this.orderPaymentBreakdown.setTag(null);
        this.orderPaymentBreakdownTitle = (SectionHeaderView) bindings[19];
        this.pointAmountCheck = (CheckBox) bindings[13];
        this.pointAmountCheck.setTag(null);
        this.pointAmountRow = (LinearLayout) bindings[12];
        this.pointAmountRow.setTag(null);
        this.pointSummaryPointOnly = (Button) bindings[18];
        this.pointSummaryPointOnly.setTag(null);
        this.textView2 = (TextView) bindings[1];
        this.textView2.setTag(null);
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // Forces a first pass even if setCommission is never called. With a null commission, texts
        // are set to null and the visibility rules fall back to their false cases.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any bits already pending are replaced by 0x2. This
                // makes no difference, because executeBindings only ever tests the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set; this layout has no child bindings to ask.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 13 is accepted, and it is cast to OrderCommission, so a value of another
     * type throws ClassCastException. Any other id leaves state unchanged and returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 13 :
                setCommission((OrderCommission) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is allowed and clears the bound texts on the next pass. Views are not touched here;
     * they change only when the requested rebind runs executeBindings.
     */
    public void setCommission(@Nullable OrderCommission Commission) {
        this.mCommission = Commission;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public OrderCommission getCommission() {
        return mCommission;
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
            // Clearing the flags inside the lock means a setCommission that arrives during the
            // rest of this pass sets a fresh bit, which the next pass picks up.
            mDirtyFlags = 0;
        }
        boolean commissionPointSelected = false;
        boolean commissionPointAvailable = false;
        int commissionPointAvailableVisibility = 0;
        String commissionPointAmountDisplay = null;
        String commissionGuaranteePlanFeeDisplay = null;
        int commissionGuaranteePlanAvailableVisibility = 0;
        String commissionGuaranteePlanFeeByTicketText = null;
        String commissionShippingFeeDisplay = null;
        String commissionOrderPriceBreakdown = null;
        int commissionGuaranteePlanSelectedCommissionNumberColor = 0;
        String commissionSystemFeeDisplay = null;
        boolean commissionPointOnly = false;
        String commissionTotalPriceDisplay = null;
        boolean commissionGuaranteePlanAvailable = false;
        OrderCommission Commission = mCommission;
        int commissionPointSelectedCommissionNumberColor = 0;
        int commissionGuaranteePlanAvailableInverseVisibility = 0;
        boolean commissionGuaranteePlanSelected = false;
        String commissionCappedPointAmountMessage = null;
        String commissionGuaranteePlanCampaignText = null;
        String commissionPaymentAmountDisplay = null;
        String commissionOrderPriceDisplay = null;
        boolean commissionCanChangePaymentOptions = false;
        int commissionPointOnlyVisibility = 0;
        // Both dirty bits fall under one mask, so any pending change recomputes and rewrites every
        // view.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null commission, strings stay null, booleans false and colors 0.
            if (Commission != null) {
                commissionPointAmountDisplay = Commission.getPointAmountDisplay();
                commissionPointSelected = Commission.isPointSelected();
                commissionGuaranteePlanFeeDisplay = Commission.getGuaranteePlanFeeDisplay();
                commissionGuaranteePlanFeeByTicketText = Commission.getGuaranteePlanFeeByTicketText(getRoot().getContext());
                commissionShippingFeeDisplay = Commission.getShippingFeeDisplay();
                commissionOrderPriceBreakdown = Commission.getOrderPriceBreakdownText(getRoot().getContext());
                commissionSystemFeeDisplay = Commission.getSystemFeeDisplay();
                commissionTotalPriceDisplay = Commission.getTotalPriceDisplay();
                commissionGuaranteePlanSelected = Commission.isGuaranteePlanSelected();
                commissionCappedPointAmountMessage = Commission.getCappedPointAmountMessage(getRoot().getContext());
                commissionGuaranteePlanCampaignText = Commission.getGuaranteePlanCampaignText();
                commissionPaymentAmountDisplay = Commission.getPaymentAmountDisplay();
                commissionOrderPriceDisplay = Commission.getOrderPriceDisplay();
                commissionGuaranteePlanAvailable = Commission.isGuaranteePlanAvailable();
                commissionCanChangePaymentOptions = Commission.canChangePaymentOptions();
                commissionPointOnly = Commission.isPointOnly();
                commissionPointAvailable = Commission.isPointAvailable();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(commissionGuaranteePlanAvailable) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(commissionPointOnly) {
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(commissionPointAvailable) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }
            // These visibility ints are computed even when Commission is null. In that case the
            // booleans are false, so every one of them becomes GONE.
            commissionPointAvailableVisibility = commissionPointAvailable? View.VISIBLE: View.GONE;
            commissionPointOnlyVisibility = commissionPointOnly? View.VISIBLE: View.GONE;
            commissionGuaranteePlanAvailableVisibility = commissionGuaranteePlanAvailable? View.VISIBLE: View.GONE;
            if (Commission != null) {
                // The same model method colors both amounts, chosen by each option's selected
                // state. With a null commission both colors stay 0.
                commissionPointSelectedCommissionNumberColor = Commission.getNumberTextColor(getRoot().getContext(), commissionPointSelected);
                commissionGuaranteePlanSelectedCommissionNumberColor = Commission.getNumberTextColor(getRoot().getContext(), commissionGuaranteePlanSelected);
            }
            // This is the inverse of the guarantee plan row's visibility. If available is true,
            // guaranteePlanRow is VISIBLE and mboundView6 is GONE; if false, the reverse. Exactly
            // one of the two is shown.
            commissionGuaranteePlanAvailableInverseVisibility = commissionGuaranteePlanAvailable? View.GONE: View.VISIBLE;
        }
        int commissionPointAvailableOrSelectedVisibility = 0;
        boolean commissionPointAvailableOrSelected = false;
        if ((dirtyFlags & 0x3L) != 0) {
            // The point row stays visible while points are available or already selected. For
            // example, available=false and selected=true gives VISIBLE, while both false gives
            // GONE.
            commissionPointAvailableOrSelected = commissionPointAvailable? true: commissionPointSelected;
            if((dirtyFlags & 0x3L) != 0) {
                if(commissionPointAvailableOrSelected) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }
            commissionPointAvailableOrSelectedVisibility = commissionPointAvailableOrSelected? View.VISIBLE: View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // CompoundButtonBindingAdapter.setChecked only calls setChecked when the state
            // differs, which avoids a redundant toggle.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.guaranteePlanCheck, commissionGuaranteePlanSelected);
            // Both checkboxes share the canChangePaymentOptions flag, so one model value locks or
            // unlocks the guarantee plan and the points together.
            this.guaranteePlanCheck.setEnabled(commissionCanChangePaymentOptions);
            this.guaranteePlanRow.setVisibility(commissionGuaranteePlanAvailableVisibility);
            TextViewBindingAdapter.setText(this.guaranteePlanText1, commissionGuaranteePlanCampaignText);
            TextViewBindingAdapter.setText(this.mboundView10, commissionGuaranteePlanFeeDisplay);
            this.mboundView10.setTextColor(commissionGuaranteePlanSelectedCommissionNumberColor);
            TextViewBindingAdapter.setText(this.mboundView11, commissionGuaranteePlanFeeByTicketText);
            TextViewBindingAdapter.setText(this.mboundView14, commissionCappedPointAmountMessage);
            TextViewBindingAdapter.setText(this.mboundView15, commissionPointAmountDisplay);
            this.mboundView15.setTextColor(commissionPointSelectedCommissionNumberColor);
            // mboundView16 follows point availability alone. This differs from pointAmountRow,
            // which also stays shown while points are selected.
            this.mboundView16.setVisibility(commissionPointAvailableVisibility);
            TextViewBindingAdapter.setText(this.mboundView17, commissionPaymentAmountDisplay);
            TextViewBindingAdapter.setText(this.mboundView2, commissionOrderPriceBreakdown);
            TextViewBindingAdapter.setText(this.mboundView3, commissionOrderPriceDisplay);
            TextViewBindingAdapter.setText(this.mboundView4, commissionShippingFeeDisplay);
            TextViewBindingAdapter.setText(this.mboundView5, commissionSystemFeeDisplay);
            this.mboundView6.setVisibility(commissionGuaranteePlanAvailableInverseVisibility);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.pointAmountCheck, commissionPointSelected);
            this.pointAmountCheck.setEnabled(commissionCanChangePaymentOptions);
            this.pointAmountRow.setVisibility(commissionPointAvailableOrSelectedVisibility);
            this.pointSummaryPointOnly.setVisibility(commissionPointOnlyVisibility);
            TextViewBindingAdapter.setText(this.textView2, commissionTotalPriceDisplay);
        }
    }

    @NonNull
    public static OrderPaymentBreakdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderPaymentBreakdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (OrderPaymentBreakdownBinding)DataBindingUtil.<OrderPaymentBreakdownBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.order_payment_breakdown, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static OrderPaymentBreakdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderPaymentBreakdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and hands it to bind, which checks the root tag
        // before constructing the binding.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.order_payment_breakdown, null, false), bindingComponent);
    }
    @NonNull
    public static OrderPaymentBreakdownBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderPaymentBreakdownBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout root must carry the tag "layout/order_payment_breakdown_0". Any other view,
        // including one with no tag, causes a RuntimeException that shows the tag it actually
        // found.
        if (!"layout/order_payment_breakdown_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderPaymentBreakdownBinding(bindingComponent, view);
    }
}
