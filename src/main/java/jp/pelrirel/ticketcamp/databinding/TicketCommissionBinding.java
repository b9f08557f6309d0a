package jp.pelrirel.ticketcamp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

/**
 * Binds a CommissionItem to ticket_commission, the price breakdown shown on the order and listing
 * confirmation screens. Amounts are shown as "{amount}円"; the point and guarantee plan rows and the
 * disclaimers are hidden when they have nothing to show.
 */
public class TicketCommissionBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // variables
    private jp.pelrirel.ticketcamp.viewmodel.CommissionItem mCommission;

    public TicketCommissionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 views are mapped: index 0 is the root, 8 and 10 are the point and guarantee plan rows,
        // the others are text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds all views even with no commission set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full invalidate and bit 0x1 means a commission change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the ID of "commission". Any other ID returns false without a cast.
        switch (variableId) {
            default:
                variableSet = false;
                break;
            case 13:
                setCommission((jp.pelrirel.ticketcamp.viewmodel.CommissionItem) variable);
                variableSet= true;
                break;
        }
        return variableSet;
    }

    public void setCommission(@Nullable jp.pelrirel.ticketcamp.viewmodel.CommissionItem Commission) {
        this.mCommission = Commission;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public jp.pelrirel.ticketcamp.viewmodel.CommissionItem getCommission() {
        return mCommission;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        jp.pelrirel.ticketcamp.viewmodel.CommissionItem commission = mCommission;
        int commissionPrice = 0;
        int commissionCount = 0;
        int commissionOrderPrice = 0;
        int commissionShippingFee = 0;
        int commissionSystemFee = 0;
        java.lang.CharSequence commissionCommissionRateDisplayGetRootGetContext = null;
        int commissionCommission = 0;
        int commissionPointAmount = 0;
        int commissionBuyerGuaranteePlanFee = 0;
        int commissionTotalPrice = 0;
        java.lang.String commissionDisclaimersDisplay = null;
        boolean commissionPointAmountInt0 = false;
        boolean commissionBuyerGuaranteePlanFeeInt0 = false;
        boolean textUtilsIsEmptyCommissionDisclaimersDisplay = false;
        int commissionPointAmountInt0ViewVISIBLEViewGONE = 0;
        int commissionBuyerGuaranteePlanFeeInt0ViewVISIBLEViewGONE = 0;
        int textUtilsIsEmptyCommissionDisclaimersDisplayViewGONEViewVISIBLE = 0;
        java.lang.String mboundView1GetStringCurrencyFormatYenCommissionPrice = null;
        java.lang.String commissionCountJavaLangString = null;
        java.lang.String mboundView3GetStringCurrencyFormatYenCommissionOrderPrice = null;
        java.lang.String mboundView4GetStringCurrencyFormatYenCommissionShippingFee = null;
        java.lang.String mboundView5GetStringCurrencyFormatYenCommissionSystemFee = null;
        java.lang.String mboundView7GetStringCurrencyFormatYenCommissionCommission = null;
        java.lang.String mboundView9GetStringCurrencyFormatYenCommissionPointAmount = null;
        java.lang.String mboundView11GetStringCurrencyFormatYenCommissionBuyerGuaranteePlanFee = null;
        java.lang.String mboundView12GetStringCurrencyFormatYenCommissionTotalPrice = null;

        // Mask 0x3 covers both a commission change and invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null commission every amount binds as 0, the rate label as null and the
            // optional rows are hidden.
            if (commission != null) {
                // read commission.price
                commissionPrice = commission.getPrice();
                // read commission.count
                commissionCount = commission.getCount();
                // read commission.orderPrice
                commissionOrderPrice = commission.getOrderPrice();
                // read commission.shippingFee
                commissionShippingFee = commission.getShippingFee();
                // read commission.systemFee
                commissionSystemFee = commission.getSystemFee();
                // read commission.getCommissionRateDisplay(getRoot().getContext())
                commissionCommissionRateDisplayGetRootGetContext = commission.getCommissionRateDisplay(getRoot().getContext());
                // read commission.commission
                commissionCommission = commission.getCommission();
                // read commission.pointAmount
                commissionPointAmount = commission.getPointAmount();
                // read commission.buyerGuaranteePlanFee
                commissionBuyerGuaranteePlanFee = commission.getBuyerGuaranteePlanFee();
                // read commission.totalPrice
                commissionTotalPrice = commission.getTotalPrice();
                // read commission.disclaimersDisplay
                commissionDisclaimersDisplay = commission.getDisclaimersDisplay();
            }


            // read commission.pointAmount > 0
            commissionPointAmountInt0 = (commissionPointAmount) > (0);
            // read commission.buyerGuaranteePlanFee > 0
            commissionBuyerGuaranteePlanFeeInt0 = (commissionBuyerGuaranteePlanFee) > (0);
            // read TextUtils.isEmpty(commission.disclaimersDisplay)
            textUtilsIsEmptyCommissionDisclaimersDisplay = android.text.TextUtils.isEmpty(commissionDisclaimersDisplay);
            if((dirtyFlags & 0x3L) != 0) {
                if(commissionPointAmountInt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
                if(commissionBuyerGuaranteePlanFeeInt0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                if(textUtilsIsEmptyCommissionDisclaimersDisplay) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read mboundView1.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.price))
                mboundView1GetStringCurrencyFormatYenCommissionPrice = mboundView1.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionPrice));
                // read (commission.count) + ("枚")
                commissionCountJavaLangString = (commissionCount) + ("枚");
                // read mboundView3.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.orderPrice))
                mboundView3GetStringCurrencyFormatYenCommissionOrderPrice = mboundView3.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionOrderPrice));
                // read mboundView4.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.shippingFee))
                mboundView4GetStringCurrencyFormatYenCommissionShippingFee = mboundView4.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionShippingFee));
                // read mboundView5.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.systemFee))
                mboundView5GetStringCurrencyFormatYenCommissionSystemFee = mboundView5.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionSystemFee));
                // read mboundView7.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.commission))
                mboundView7GetStringCurrencyFormatYenCommissionCommission = mboundView7.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionCommission));
                // read mboundView9.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.pointAmount))
                mboundView9GetStringCurrencyFormatYenCommissionPointAmount = mboundView9.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionPointAmount));
                // read mboundView11.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.buyerGuaranteePlanFee))
                mboundView11GetStringCurrencyFormatYenCommissionBuyerGuaranteePlanFee = mboundView11.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionBuyerGuaranteePlanFee));
                // read mboundView12.getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(commission.totalPrice))
                mboundView12GetStringCurrencyFormatYenCommissionTotalPrice = mboundView12.getResources().getString(R.string.currency_format_yen, java.text.NumberFormat.getNumberInstance().format(commissionTotalPrice));
                // read commission.pointAmount > 0 ? View.VISIBLE : View.GONE
                commissionPointAmountInt0ViewVISIBLEViewGONE = ((commissionPointAmountInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read commission.buyerGuaranteePlanFee > 0 ? View.VISIBLE : View.GONE
                commissionBuyerGuaranteePlanFeeInt0ViewVISIBLEViewGONE = ((commissionBuyerGuaranteePlanFeeInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read TextUtils.isEmpty(commission.disclaimersDisplay) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyCommissionDisclaimersDisplayViewGONEViewVISIBLE = ((textUtilsIsEmptyCommissionDisclaimersDisplay) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mboundView1GetStringCurrencyFormatYenCommissionPrice);
            this.mboundView10.setVisibility(commissionBuyerGuaranteePlanFeeInt0ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, mboundView11GetStringCurrencyFormatYenCommissionBuyerGuaranteePlanFee);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, mboundView12GetStringCurrencyFormatYenCommissionTotalPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, commissionDisclaimersDisplay);
            this.mboundView13.setVisibility(textUtilsIsEmptyCommissionDisclaimersDisplayViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, commissionCountJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mboundView3GetStringCurrencyFormatYenCommissionOrderPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, mboundView4GetStringCurrencyFormatYenCommissionShippingFee);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, mboundView5GetStringCurrencyFormatYenCommissionSystemFee);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, commissionCommissionRateDisplayGetRootGetContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, mboundView7GetStringCurrencyFormatYenCommissionCommission);
            this.mboundView8.setVisibility(commissionPointAmountInt0ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, mboundView9GetStringCurrencyFormatYenCommissionPointAmount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Inflates the data binding layout and returns the created
     * data binding object.
     *
     * @param layoutInflater The LayoutInflater used to inflate the view.
     * @param viewGroup The view group that the binding should be attached to.
     * @param attachToRoot Whether the binding should be attached to the root.
     *
     * @return The new instance of the data binding for the layout.
     */
    @NonNull
    public static TicketCommissionBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the data binding layout and returns the created
     * data binding object.
     *
     * @param layoutInflater The LayoutInflater used to inflate the view.
     * @param viewGroup The view group that the binding should be attached to.
     * @param attachToRoot Whether the binding should be attached to the root.
     * @param bindingComponent The data binding component.
     *
     * @return The new instance of the data binding for the layout.
     */
    @NonNull
    public static TicketCommissionBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<TicketCommissionBinding>inflate(layoutInflater, jp.pelrirel.ticketcamp.R.layout.ticket_commission, viewGroup, attachToRoot, bindingComponent);
    }
    /**
     * Inflates the data binding layout and returns the created
     * data binding object.
     *
     * @param layoutInflater The LayoutInflater used to inflate the view.
     *
     * @return The new instance of the data binding for the layout.
     */
    @NonNull
    public static TicketCommissionBinding inflate(@NonNull android.view.LayoutInflater layoutInflater) {
        return inflate(layoutInflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the data binding layout and returns the created
     * data binding object.
     *
     * @param layoutInflater The LayoutInflater used to inflate the view.
     * @param bindingComponent The data binding component.
     *
     * @return The new instance of the data binding for the layout.
     */
    @NonNull
    public static TicketCommissionBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so no parent layout params are applied and the view is not
        // attached.
        return bind(layoutInflater.inflate(jp.pelrirel.ticketcamp.R.layout.ticket_commission, null, false), bindingComponent);
    }
    /**
     * Binds the data binding object to the given view and returns it.
     *
     * @param view The view that the data binding object will bind to.  Must have the root
     * tag of the data binding layout as its tag.
     *
     * @return The new instance of the data binding for the view.
     */
    @NonNull
    public static TicketCommissionBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the data binding object to the given view and returns it.
     *
     * @param view The view that the data binding object will bind to.  Must have the root
     * tag of the data binding layout as its tag.
     * @param bindingComponent The data binding component.
     *
     * @return The new instance of the data binding for the view.
     */
    @NonNull
    public static TicketCommissionBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from ticket_commission has this tag. Any other view throws.
        if (!"layout/ticket_commission_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TicketCommissionBinding(bindingComponent, view);
    }
}
