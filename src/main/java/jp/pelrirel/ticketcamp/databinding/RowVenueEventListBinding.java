package jp.pelrirel.ticketcamp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

/**
 * Binds one event of a place's daily event list (as a CategoryItem) to row_venue_event_list: the
 * root LinearLayout, a name TextView and a ticket-count TextView.
 */
public class RowVenueEventListBinding extends android.databinding.ViewDataBinding  {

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
    private final android.widget.TextView mboundView2;
    // variables
    private jp.pelrirel.ticketcamp.viewmodel.CategoryItem mCategory;

    public RowVenueEventListBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 views are mapped: index 0 is the root, 1 the name and 2 the count.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tags used to find the views. setRootTag then tags the root with this
        // binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds all views even with no category set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full invalidate and bit 0x1 means a category change. This
                // replaces the initial all-ones value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10 is the ID setCategory reports through notifyPropertyChanged. Any other ID returns
        // false without a cast.
        switch (variableId) {
            default:
                variableSet = false;
                break;
            case 10:
                // A variable that is not a CategoryItem throws ClassCastException.
                setCategory((jp.pelrirel.ticketcamp.viewmodel.CategoryItem) variable);
                variableSet= true;
                break;
        }
        return variableSet;
    }

    public void setCategory(@Nullable jp.pelrirel.ticketcamp.viewmodel.CategoryItem Category) {
        this.mCategory = Category;
        synchronized(this) {
            // Done under the same lock that executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Nullable
    public jp.pelrirel.ticketcamp.viewmodel.CategoryItem getCategory() {
        return mCategory;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear together. A setCategory during binding sets the flags again and schedules
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String categoryName = null;
        jp.pelrirel.ticketcamp.viewmodel.CategoryItem category = mCategory;
        int mboundView1MboundView1AndroidColorTextColorBodyMboundView1AndroidColorTextColorMasked = 0;
        boolean categoryHasTickets = false;
        java.lang.String categoryTotalTicketCountDisplay = null;

        // Mask 0x3 covers both a category change and invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null category, name and count bind as null and hasTickets stays false, so the
            // name gets the masked color.
            if (category != null) {
                // read category.name
                categoryName = category.name;
                // read category.hasTickets()
                categoryHasTickets = category.hasTickets();
                // read category.getTotalTicketCountDisplay()
                categoryTotalTicketCountDisplay = category.getTotalTicketCountDisplay();
            }


            // Bits 0x8 and 0x4 record which branch was taken, but only in the local copy.
            if((dirtyFlags & 0x3L) != 0) {
                if(categoryHasTickets) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read category.hasTickets() ? @color/text_color_body : @color/text_color_masked
                mboundView1MboundView1AndroidColorTextColorBodyMboundView1AndroidColorTextColorMasked = ((categoryHasTickets) ? (getColorFromResource(mboundView1, R.color.text_color_body)) : (getColorFromResource(mboundView1, R.color.text_color_masked)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setTextColor(mboundView1MboundView1AndroidColorTextColorBodyMboundView1AndroidColorTextColorMasked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, categoryName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, categoryTotalTicketCountDisplay);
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
    public static RowVenueEventListBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot) {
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
    public static RowVenueEventListBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<RowVenueEventListBinding>inflate(layoutInflater, jp.pelrirel.ticketcamp.R.layout.row_venue_event_list, viewGroup, attachToRoot, bindingComponent);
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
    public static RowVenueEventListBinding inflate(@NonNull android.view.LayoutInflater layoutInflater) {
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
    public static RowVenueEventListBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so no parent layout params are applied and the view is not
        // attached.
        return bind(layoutInflater.inflate(jp.pelrirel.ticketcamp.R.layout.row_venue_event_list, null, false), bindingComponent);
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
    public static RowVenueEventListBinding bind(@NonNull android.view.View view) {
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
    public static RowVenueEventListBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from row_venue_event_list has this tag. Any other view throws.
        if (!"layout/row_venue_event_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowVenueEventListBinding(bindingComponent, view);
    }
}
