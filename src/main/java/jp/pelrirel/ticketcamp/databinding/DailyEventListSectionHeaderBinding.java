package jp.pelrirel.ticketcamp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds a CategoryGroup's title to daily_event_list_section_header. The group's iconId is not used
 * here.
 */
public class DailyEventListSectionHeaderBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // variables
    private jp.pelrirel.ticketcamp.viewmodel.CategoryGroup mCategoryGroup;

    public DailyEventListSectionHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 2 views are mapped: index 0 is the root and 1 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets the title, empty when no group is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full invalidate and bit 0x1 means a group change.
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
        switch (variableId) {
            default:
                variableSet = false;
                break;
            // 11 is the ID setCategoryGroup reports. Other IDs return false.
            case 11:
                // A variable that is not a CategoryGroup throws ClassCastException.
                setCategoryGroup((jp.pelrirel.ticketcamp.viewmodel.CategoryGroup) variable);
                variableSet= true;
                break;
        }
        return variableSet;
    }

    public void setCategoryGroup(@Nullable jp.pelrirel.ticketcamp.viewmodel.CategoryGroup CategoryGroup) {
        this.mCategoryGroup = CategoryGroup;
        synchronized(this) {
            // Same lock as executeBindings, so a change made during binding is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Nullable
    public jp.pelrirel.ticketcamp.viewmodel.CategoryGroup getCategoryGroup() {
        return mCategoryGroup;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only setCategoryGroup or invalidateAll cause a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear together so a change made during binding schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        jp.pelrirel.ticketcamp.viewmodel.CategoryGroup categoryGroup = mCategoryGroup;
        java.lang.String categoryGroupTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null group binds a null title.
            if (categoryGroup != null) {
                // read categoryGroup.title
                categoryGroupTitle = categoryGroup.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, categoryGroupTitle);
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
    public static DailyEventListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot) {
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
    public static DailyEventListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DailyEventListSectionHeaderBinding>inflate(layoutInflater, jp.pelrirel.ticketcamp.R.layout.daily_event_list_section_header, viewGroup, attachToRoot, bindingComponent);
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
    public static DailyEventListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater) {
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
    public static DailyEventListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so no parent layout params are applied.
        return bind(layoutInflater.inflate(jp.pelrirel.ticketcamp.R.layout.daily_event_list_section_header, null, false), bindingComponent);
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
    public static DailyEventListSectionHeaderBinding bind(@NonNull android.view.View view) {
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
    public static DailyEventListSectionHeaderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that was not inflated from daily_event_list_section_header.
        if (!"layout/daily_event_list_section_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DailyEventListSectionHeaderBinding(bindingComponent, view);
    }
}
