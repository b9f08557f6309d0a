/*
 * Binds the sales screen layout to one observable sales item. It shows the unclaimed payout sum,
 * the transfer fee, an optional disclaimer and the last transfer's amount and date, and it makes
 * the unclaimed payout row clickable only when a payout can be claimed. setItem registers the item
 * in observer slot 0, so property change events come back through onFieldChange and onChangeItem,
 * which set one dirty bit per property. executeBindings takes and clears the bits under the lock
 * and refreshes only the views whose property bit, item bit 0x1 or full-refresh bit 0x40 is set.
 * The static inflate and bind methods create instances after checking the layout tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.view.View;

import jp.pelrirel.ticketcamp.R;

public class FragmentSalesBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 to 12 are the views found by resource id; slots 0 to 6 are the tagged views that
     * expressions write to.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.scroll, 7);
        sViewsWithIds.put(R.id.unclaimed_payout_header, 8);
        sViewsWithIds.put(R.id.unclaimed_payout_card, 9);
        sViewsWithIds.put(R.id.last_transfer_header, 10);
        sViewsWithIds.put(R.id.last_transfer_card, 11);
        sViewsWithIds.put(R.id.last_transfer, 12);
    }
    // views
    public final android.widget.LinearLayout lastTransfer;
    public final android.support.v7.widget.CardView lastTransferCard;
    public final jp.pelrirel.ticketcamp.view.widget.SectionHeaderView lastTransferHeader;
    /**
     * Slots 2 to 6 show, in order, the unclaimed payout sum, the transfer fee, the disclaimers,
     * the last transfer amount and the last transfer date.
     */
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    /**
     * Slot 0 is the root of the layout.
     */
    public final android.support.v4.widget.SwipeRefreshLayout refresh;
    public final android.widget.ScrollView scroll;
    public final android.widget.LinearLayout unclaimedPayout;
    public final android.support.v7.widget.CardView unclaimedPayoutCard;
    public final jp.pelrirel.ticketcamp.view.widget.SectionHeaderView unclaimedPayoutHeader;
    // variables
    private jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem mItem;
    // currently dirty set
    private long mDirtyFlags = -1l;

    public FragmentSalesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument is one because the item occupies the single observer slot, index 0.
        super(bindingComponent, root, 1);
        // Thirteen slots cover indexes 0 to 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.lastTransfer = (android.widget.LinearLayout) bindings[12];
        this.lastTransferCard = (android.support.v7.widget.CardView) bindings[11];
        this.lastTransferHeader = (jp.pelrirel.ticketcamp.view.widget.SectionHeaderView) bindings[10];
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
        this.refresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[0];
        this.refresh.setTag(null);
        this.scroll = (android.widget.ScrollView) bindings[7];
        this.unclaimedPayout = (android.widget.LinearLayout) bindings[1];
        this.unclaimedPayout.setTag(null);
        this.unclaimedPayoutCard = (android.support.v7.widget.CardView) bindings[9];
        this.unclaimedPayoutHeader = (jp.pelrirel.ticketcamp.view.widget.SectionHeaderView) bindings[8];
        setRootTag(root);
        // Schedules a first full bind, so with no item every text is set to null and the row
        // becomes unclickable.
        invalidateAll();
    }

    /**
     * Bit 0x40 appears in every mask that executeBindings tests, so setting it alone refreshes
     * every view.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40l;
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
     * Accepts variable id 19 only; any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 19:
                setItem((jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Moves the slot 0 observer to the new item before storing it, so events from a previously set
     * item stop reaching this binding.
     */
    public void setItem(jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is part of every item mask, so replacing the item refreshes all item views.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot registered, and any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem) object, fieldId);
        }
        return false;
    }
    // maps a changed property id of the item to its dirty flag
    private boolean onChangeItem(jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem Item, int fieldId) {
        // Each property id sets one bit: 9 for canClaimPayout (0x2), 29 for unclaimedPayoutSum
        // (0x4), 21 for moneyTransferFee (0x8), 16 for disclaimers (0x10) and 20 for lastTransfer
        // (0x20). Id 0 sets 0x1, which every mask includes. For example, id 16 sets 0x10, and only
        // mask 0x51 matches, so only the disclaimer view is refreshed.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case 9: {
                synchronized(this) {
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
            case 29: {
                synchronized(this) {
                    mDirtyFlags |= 0x4l;
                }
                return true;
            }
            case 21: {
                synchronized(this) {
                    mDirtyFlags |= 0x8l;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                    mDirtyFlags |= 0x10l;
                }
                return true;
            }
            case 20: {
                synchronized(this) {
                    mDirtyFlags |= 0x20l;
                }
                return true;
            }
        }
        // An unlisted property id returns false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed inside one lock, so bits set during the pass are kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isItemCanClaim = false;
        int disclaimersStringLengthInt = 0;
        java.lang.String itemUnclaimedPayoutSum = null;
        java.lang.String itemDisclaimers = null;
        jp.pelrirel.ticketcamp.viewmodel.AccountSalesItem item = mItem;
        java.lang.String itemLastTransferGetCreatedAtDisplayImplMboundView13ContextGetRootContext = null;
        jp.pelrirel.ticketcamp.viewmodel.MoneyTransferItem itemLastTransfer = null;
        java.lang.String itemMoneyTransferFee = null;
        java.lang.String itemLastTransferFormattedAmount = null;
        boolean disclaimersInt0 = false;
        int disclaimersIntViewVISIBLEViewGONE = 0;

        // Mask 0x7f holds every item bit together with the full-refresh bit.
        if ((dirtyFlags & 0x7fl) != 0) {
                // Mask 0x43 combines canClaimPayout (0x2), the item bit (0x1) and the full-refresh
                // bit (0x40). Each later mask follows the same pattern with its own property bit.
                if ((dirtyFlags & 0x43l) != 0) {
                        if (item != null) {
                            // read item.canClaimPayout
                            isItemCanClaim = item.isCanClaimPayout();
                        }
                }
                if ((dirtyFlags & 0x45l) != 0) {
                        if (item != null) {
                            // read item.unclaimedPayoutSum
                            itemUnclaimedPayoutSum = item.getUnclaimedPayoutSum();
                        }
                }


                // A null or empty disclaimer hides the view. For example, null or "" gives length
                // 0 and GONE, while "abc" gives length 3 and VISIBLE.
                if ((dirtyFlags & 0x51l) != 0) {

                        if (item != null) {
                            // read item.disclaimers
                            itemDisclaimers = item.getDisclaimers();
                        }
                        // A null disclaimer keeps the length at 0.
                        if (itemDisclaimers != null) {
                            // read item.disclaimers.length()
                            disclaimersStringLengthInt = itemDisclaimers.length();
                        }
                        if (disclaimersStringLengthInt > 0) {
                            // read item.disclaimers.length() > 0
                            disclaimersInt0 = true;
                        }
                    if((dirtyFlags & 0x51l) != 0) {
                        if(disclaimersInt0) {
                                dirtyFlags |= 0x100l;
                        }
                        else {
                                dirtyFlags |= 0x80l;
                        }
                    }
                        if (disclaimersInt0) {
                            // read item.disclaimers.length() > 0 ? View.VISIBLE : View.GONE
                            disclaimersIntViewVISIBLEViewGONE = (android.view.View.VISIBLE);
                        } else {
                            // read item.disclaimers.length() > 0 ? View.VISIBLE : View.GONE
                            disclaimersIntViewVISIBLEViewGONE = (android.view.View.GONE);
                        }
                }
                // If the item or its last transfer is null, the amount and date texts both become
                // null.
                if ((dirtyFlags & 0x61l) != 0) {
                        if (item != null) {
                            // read item.lastTransfer
                            itemLastTransfer = item.getLastTransfer();
                        }
                        // The creation date is formatted with the root view's context.
                        if (itemLastTransfer != null) {
                            // read item.lastTransfer.getCreatedAtDisplay(getRoot().getContext())
                            itemLastTransferGetCreatedAtDisplayImplMboundView13ContextGetRootContext = itemLastTransfer.getCreatedAtDisplay(getRoot().getContext());
                            // read item.lastTransfer.formattedAmount
                            itemLastTransferFormattedAmount = itemLastTransfer.getFormattedAmount();
                        }
                }
                // Only the fee mask 0x49 reads this, so a fee change does not touch the other
                // views.
                if ((dirtyFlags & 0x49l) != 0) {
                        if (item != null) {
                            // read item.moneyTransferFee
                            itemMoneyTransferFee = item.getMoneyTransferFee();
                        }
                }
        }
        if ((dirtyFlags & 0x45l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemUnclaimedPayoutSum);
        }
        if ((dirtyFlags & 0x49l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemMoneyTransferFee);
        }
        // Visibility is set before the text, and both are driven by the same disclaimer value.
        if ((dirtyFlags & 0x51l) != 0) {

            this.mboundView4.setVisibility(disclaimersIntViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemDisclaimers);
        }
        // The amount and date are refreshed together, because both come from the same lastTransfer
        // object.
        if ((dirtyFlags & 0x61l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, itemLastTransferFormattedAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, itemLastTransferGetCreatedAtDisplayImplMboundView13ContextGetRootContext);
        }
        if ((dirtyFlags & 0x43l) != 0) {

            // With no item, isItemCanClaim stays false and the row is not clickable.
            this.unclaimedPayout.setClickable(isItemCanClaim);
        }
    }

    public static FragmentSalesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a parent given, DataBindingUtil performs the inflation and creates the binding.
     */
    public static FragmentSalesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSalesBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_sales, root, attachToRoot, bindingComponent);
    }
    public static FragmentSalesBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSalesBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result directly.
        return bind(inflater.inflate(R.layout.fragment_sales, null, false), bindingComponent);
    }
    public static FragmentSalesBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException unless the root carries this layout's tag.
     */
    public static FragmentSalesBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_sales_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSalesBinding(bindingComponent, view);
    }
}
