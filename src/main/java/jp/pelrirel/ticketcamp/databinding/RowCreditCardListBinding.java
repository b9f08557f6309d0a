/*
 * Binds a CreditCardItem to the row_credit_card_list row, putting the card's brand logo into an
 * ImageView and its number into a TextView. setCreditCard, directly or through setVariable, stores
 * the card, marks a dirty bit and asks for a rebind. executeBindings later takes and clears the
 * bits under the instance lock and writes the views. The static inflate and bind methods build the
 * row and check its layout tag before wrapping it.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RowCreditCardListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView brandImage;
    public final android.widget.TextView cardContent;
    private final android.widget.LinearLayout mboundView0;
    private jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem mCreditCard;

    /**
     * Bit 0x1 means a new card was set and bit 0x2 means a full invalidation. The starting value
     * of -1 has every bit set until the constructor's invalidateAll replaces it with 0x2. Every
     * read and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags = -1;

    public RowCreditCardListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a 3-slot array by binding index: slot 0 is the LinearLayout root, slot
        // 1 the logo and slot 2 the number. Each view's tag is then cleared once it has been
        // captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.brandImage = (android.widget.ImageView) bindings[1];
        this.brandImage.setTag(null);
        this.cardContent = (android.widget.TextView) bindings[2];
        this.cardContent.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes the views even if no card is
        // ever set; with no card, both views receive null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR. A pending 0x1 is replaced by 0x2, but
                // that still falls inside the 0x3 mask that executeBindings tests, so no update is
                // lost.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 14 is the id for the creditCard variable, the same number setCreditCard passes to
            // notifyPropertyChanged. Any other id returns false so callers can tell the variable
            // isn't in this layout. A value of the wrong type fails the cast with
            // ClassCastException.
            case 14 :
                setCreditCard((jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setCreditCard(jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem CreditCard) {
        this.mCreditCard = CreditCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers hear of property 14 first, then a rebind is scheduled; the views are not
        // updated inside this call.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem getCreditCard() {
        return mCreditCard;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked. Changes inside an already set CreditCardItem show only
        // after setCreditCard or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared atomically. A setCreditCard that arrives during this
        // pass sets fresh bits and schedules another pass instead of being swallowed.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String creditCardNumber = null;
        jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem creditCard = mCreditCard;
        android.graphics.drawable.Drawable creditCardGetBrandLogoContext = null;

        // After construction the flags are 0x2, and 0x2 & 0x3 = 2, so this branch runs; it is
        // skipped only when neither bit is set.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null card both locals stay null, so the image drawable and the text are
                // cleared.
                if (creditCard != null) {
                    // read creditCard.number
                    creditCardNumber = creditCard.getNumber();
                    // read creditCard.getBrandLogo(getRoot().getContext())
                    creditCardGetBrandLogoContext = creditCard.getBrandLogo(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.brandImage, creditCardGetBrandLogoContext);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cardContent, creditCardNumber);
        }
    }
    public static RowCreditCardListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowCreditCardListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id; the cast assumes
        // row_credit_card_list maps to this class.
        return (RowCreditCardListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.row_credit_card_list, root, attachToRoot, bindingComponent);
    }
    public static RowCreditCardListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowCreditCardListBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params, then goes through
        // bind's tag check.
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.row_credit_card_list, null, false), bindingComponent);
    }
    public static RowCreditCardListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowCreditCardListBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/row_credit_card_list_0". Any other view throws a
        // RuntimeException that names the tag it found.
        if (!"layout/row_credit_card_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowCreditCardListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): CreditCard
        flag 1 (0x2L): null
    flag mapping end*/
}
