/*
 * Binds the ticket order payment selector layout: a root LinearLayout and five PaymentMethodLayout
 * rows, each shown, enabled and wired according to the payment choice strings of an
 * ExtendedOrderEntity. setOrder and setOnClickAction store their value, set a dirty bit under the
 * object's lock and request a rebind. executeBindings later takes and clears those bits and
 * applies only the view updates the set bits call for. Bit 0x1 marks the click action, 0x2 the
 * order and 0x4 a full invalidation, so a change to the click action alone rewires listeners
 * without touching visibility or enabled state. The static inflate and bind methods are the entry
 * points that build an instance from the layout.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import jp.pelrirel.ticketcamp.databinding.adapters.PaymentMethodLayoutAdapter;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.view.payment.PaymentMethodLayout;

public class TicketOrderPaymentSelectorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    private View.OnClickListener mOnClickAction;
    private ExtendedOrderEntity mOrder;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4, and
     * executeBindings resets it to 0 after each pass.
     */
    private long mDirtyFlags = -1;
    public final PaymentMethodLayout ticketOrderPaymentMethodBank;
    public final PaymentMethodLayout ticketOrderPaymentMethodCarrier;
    public final PaymentMethodLayout ticketOrderPaymentMethodCreditCard;
    public final PaymentMethodLayout ticketOrderPaymentMethodCreditCardStripe;
    public final PaymentMethodLayout ticketOrderPaymentMethodCvs;
    public final LinearLayout ticketOrderPaymentSelector;

    public TicketOrderPaymentSelectorBinding(DataBindingComponent bindingComponent, View root) {
        // Passing 0 declares no observed fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Collects the six views of the layout into an array: index 0 is the root LinearLayout, 1
        // cvs, 2 credit card, 3 stripe credit card, 4 bank and 5 carrier, matching the casts
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.ticketOrderPaymentMethodBank = (PaymentMethodLayout) bindings[4];
        // Each bound view's tag is reset to null once mapBindings has found the view.
        this.ticketOrderPaymentMethodBank.setTag(null);
        this.ticketOrderPaymentMethodCarrier = (PaymentMethodLayout) bindings[5];
        this.ticketOrderPaymentMethodCarrier.setTag(null);
        this.ticketOrderPaymentMethodCreditCard = (PaymentMethodLayout) bindings[2];
        this.ticketOrderPaymentMethodCreditCard.setTag(null);
        this.ticketOrderPaymentMethodCreditCardStripe = (PaymentMethodLayout) bindings[3];
        this.ticketOrderPaymentMethodCreditCardStripe.setTag(null);
        this.ticketOrderPaymentMethodCvs = (PaymentMethodLayout) bindings[1];
        this.ticketOrderPaymentMethodCvs.setTag(null);
        this.ticketOrderPaymentSelector = (LinearLayout) bindings[0];
        this.ticketOrderPaymentSelector.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so the first pass applies an initial state even before setOrder
        // is called; with no order every row ends up disabled and without a listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x4 falls inside both the 0x7 and 0x6 masks, so any bits
            // already pending are covered anyway.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any of the three variable bits is waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 22 and 23 route to the typed setters; any other id leaves the binding
        // untouched and returns false, telling the caller the variable does not belong to this
        // layout.
        switch (variableId) {
            case 22:
                setOnClickAction((View.OnClickListener) variable);
                break;
            case 23:
                setOrder((ExtendedOrderEntity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setOnClickAction(View.OnClickListener OnClickAction) {
        this.mOnClickAction = OnClickAction;
        synchronized (this) {
            // Bit 0x1 only meets the 0x7 masks, so a new listener is re-applied to the rows but
            // enabled state and visibility are not recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        // The rebind is scheduled rather than run here, so calling both setters in a row leads to
        // one pass with both bits set.
        super.requestRebind();
    }

    public View.OnClickListener getOnClickAction() {
        return mOnClickAction;
    }

    public void setOrder(ExtendedOrderEntity Order) {
        this.mOrder = Order;
        synchronized (this) {
            // Bit 0x2 falls in both masks, so a new order recomputes every row: listeners, enabled
            // state and visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public ExtendedOrderEntity getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Edits made inside the current order object, such as to its paymentChoices list, show up
        // only after setOrder is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter running during this pass sets a fresh bit
        // that leads to another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The defaults describe a missing order: every choice false, every listener null, and the
        // 0 visibilities equal View.VISIBLE.
        boolean orderPaymentChoicesCarrier = false;
        boolean orderPaymentChoicesStripeCreditCard = false;
        List<String> orderPaymentChoices = null;
        boolean orderPaymentChoicesCvs = false;
        boolean orderPaymentChoicesPointOnly = false;
        View.OnClickListener onClickAction = mOnClickAction;
        boolean orderPaymentChoicesCreditCard = false;
        View.OnClickListener orderPaymentChoicesCreditCardOnClickActionNull = null;
        boolean orderPaymentChoicesBank = false;
        int orderPaymentChoicesStripeCreditCardViewVISIBLEViewGONE = 0;
        View.OnClickListener orderPaymentChoicesBankOnClickActionNull = null;
        View.OnClickListener orderPaymentChoicesCvsOnClickActionNull = null;
        View.OnClickListener orderPaymentChoicesStripeCreditCardOnClickActionNull = null;
        ExtendedOrderEntity order = mOrder;
        int orderPaymentChoicesStripeCreditCardViewGONEViewVISIBLE = 0;
        int orderPaymentChoicesPointOnlyViewGONEViewVISIBLE = 0;
        View.OnClickListener orderPaymentChoicesCarrierOnClickActionNull = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // A null order or a null paymentChoices leaves every choice false, so all five rows
            // are disabled with no listener, the plain card row stays visible and the stripe row
            // hidden.
            if (order != null) {
                orderPaymentChoices = order.paymentChoices;
            }
            if (orderPaymentChoices != null) {
                // Matching is by exact string in the list, and each key is checked on its own, so
                // several rows can be enabled at once.
                orderPaymentChoicesCarrier = orderPaymentChoices.contains("carrier");
                orderPaymentChoicesStripeCreditCard = orderPaymentChoices.contains("stripe_credit_card");
                orderPaymentChoicesCvs = orderPaymentChoices.contains("cvs");
                orderPaymentChoicesCreditCard = orderPaymentChoices.contains("credit_card");
                orderPaymentChoicesBank = orderPaymentChoices.contains("bank");
            }
            if ((dirtyFlags & 0x7L) != 0) {
                // Bits from 0x8 upward only note which side each choice fell on; they live in the
                // local copy and never return to mDirtyFlags.
                dirtyFlags |= orderPaymentChoicesCarrier ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= orderPaymentChoicesStripeCreditCard ? 0x40L | 0x4000L : 0x20L | 0x2000L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= orderPaymentChoicesStripeCreditCard ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= orderPaymentChoicesCvs ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= orderPaymentChoicesCreditCard ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= orderPaymentChoicesBank ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Stripe and plain credit card swap places: with "stripe_credit_card" offered the
                // stripe row shows and the plain card row is hidden, otherwise the reverse;
                // choices [bank, stripe_credit_card] give stripe VISIBLE and credit card GONE.
                orderPaymentChoicesStripeCreditCardViewVISIBLEViewGONE = orderPaymentChoicesStripeCreditCard ? View.VISIBLE : View.GONE;
                orderPaymentChoicesStripeCreditCardViewGONEViewVISIBLE = orderPaymentChoicesStripeCreditCard ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (orderPaymentChoices != null) {
                    // "point_only" is only looked at when the order or a full invalidation is
                    // pending, because it drives nothing but the selector's visibility.
                    orderPaymentChoicesPointOnly = orderPaymentChoices.contains("point_only");
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= orderPaymentChoicesPointOnly ? 0x10000L : 0x8000L;
                }
                // An order that offers "point_only" hides the whole selector, whatever other
                // choices it also lists.
                orderPaymentChoicesPointOnlyViewGONEViewVISIBLE = orderPaymentChoicesPointOnly ? View.GONE : View.VISIBLE;
            }
        }

        // Only offered payment methods receive the click listener
        if ((dirtyFlags & 0x7L) != 0) {
            orderPaymentChoicesCreditCardOnClickActionNull = orderPaymentChoicesCreditCard ? onClickAction : null;
            orderPaymentChoicesBankOnClickActionNull = orderPaymentChoicesBank ? onClickAction : null;
            orderPaymentChoicesCvsOnClickActionNull = orderPaymentChoicesCvs ? onClickAction : null;
            orderPaymentChoicesStripeCreditCardOnClickActionNull = orderPaymentChoicesStripeCreditCard ? onClickAction : null;
            orderPaymentChoicesCarrierOnClickActionNull = orderPaymentChoicesCarrier ? onClickAction : null;
        }

        // Runs for any pending bit, including a click-action change alone; a row that is not
        // offered gets null, which also drops a listener left from an earlier order.
        if ((dirtyFlags & 0x7L) != 0) {
            this.ticketOrderPaymentMethodBank.setOnClickListener(orderPaymentChoicesBankOnClickActionNull);
            this.ticketOrderPaymentMethodCarrier.setOnClickListener(orderPaymentChoicesCarrierOnClickActionNull);
            this.ticketOrderPaymentMethodCreditCard.setOnClickListener(orderPaymentChoicesCreditCardOnClickActionNull);
            this.ticketOrderPaymentMethodCreditCardStripe.setOnClickListener(orderPaymentChoicesStripeCreditCardOnClickActionNull);
            this.ticketOrderPaymentMethodCvs.setOnClickListener(orderPaymentChoicesCvsOnClickActionNull);
        }

        // Skipped when only the click action changed. With choices [bank, stripe_credit_card] the
        // bank and stripe rows end up enabled, the plain card row hidden and disabled, cvs and
        // carrier disabled, and the selector visible.
        if ((dirtyFlags & 0x6L) != 0) {
            // Each row's enabled state is set through the adapter from its own choice flag.
            PaymentMethodLayoutAdapter.setEnabled(this.ticketOrderPaymentMethodBank, orderPaymentChoicesBank);

            PaymentMethodLayoutAdapter.setEnabled(this.ticketOrderPaymentMethodCarrier, orderPaymentChoicesCarrier);

            this.ticketOrderPaymentMethodCreditCard.setVisibility(orderPaymentChoicesStripeCreditCardViewGONEViewVISIBLE);
            // The plain card row's enabled state follows "credit_card" even while the row is
            // hidden because "stripe_credit_card" is offered.
            PaymentMethodLayoutAdapter.setEnabled(this.ticketOrderPaymentMethodCreditCard, orderPaymentChoicesCreditCard);

            this.ticketOrderPaymentMethodCreditCardStripe.setVisibility(orderPaymentChoicesStripeCreditCardViewVISIBLEViewGONE);
            PaymentMethodLayoutAdapter.setEnabled(this.ticketOrderPaymentMethodCreditCardStripe, orderPaymentChoicesStripeCreditCard);
            PaymentMethodLayoutAdapter.setEnabled(this.ticketOrderPaymentMethodCvs, orderPaymentChoicesCvs);

            this.ticketOrderPaymentSelector.setVisibility(orderPaymentChoicesPointOnlyViewGONEViewVISIBLE);
        }
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the four-argument overload does the work.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding built for it, attaching to
        // root when attachToRoot is true.
        return android.databinding.DataBindingUtil.<jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.ticket_order_payment_selector, root, attachToRoot, bindingComponent);
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, which checks the root tag.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.ticket_order_payment_selector, null, false), bindingComponent);
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout's root carries this tag; a view inflated from any other layout fails here
        // with a RuntimeException naming the tag it found.
        if (!"layout/ticket_order_payment_selector_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new jp.pelrirel.ticketcamp.databinding.TicketOrderPaymentSelectorBinding(bindingComponent, view);
    }
}
