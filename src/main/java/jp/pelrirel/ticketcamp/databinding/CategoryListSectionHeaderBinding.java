package jp.pelrirel.ticketcamp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds a CategoryGroup to category_list_section_header: an icon that is shown only for a positive
 * iconId, and a title.
 */
public class CategoryListSectionHeaderBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // variables
    private jp.pelrirel.ticketcamp.viewmodel.CategoryGroup mCategoryGroup;

    public CategoryListSectionHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 views are mapped: index 0 is the root, 1 the public icon and 2 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass hides the icon and clears the title even with
        // no group set.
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
            // 11 is the ID setCategoryGroup reports through notifyPropertyChanged. Other IDs
            // return false.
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
            // Same lock as executeBindings, so a change made during binding is not cleared unseen.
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
        // No observable fields are tracked, so changes inside the group never rebind by
        // themselves.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear together so a change made during binding triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int iconVISIBLEGONE = 0;
        int categoryGroupIconId = 0;
        jp.pelrirel.ticketcamp.viewmodel.CategoryGroup categoryGroup = mCategoryGroup;
        boolean categoryGroupIconIdGt0 = false;
        java.lang.String categoryGroupTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null group leaves iconId 0 and title null, so the icon is hidden and the title is
            // empty.
            if (categoryGroup != null) {
                // read categoryGroup.iconId
                categoryGroupIconId = categoryGroup.iconId;
                categoryGroupTitle = categoryGroup.title;
            }

            // read categoryGroup.iconId > 0
            categoryGroupIconIdGt0 = (categoryGroupIconId) > (0);

            // Bits 0x8 and 0x4 record the branch in the local copy only.
            if((dirtyFlags & 0x3L) != 0) {
                if(categoryGroupIconIdGt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read categoryGroup.iconId > 0 ? View.VISIBLE : View.GONE
                iconVISIBLEGONE = ((categoryGroupIconIdGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.icon.setVisibility(iconVISIBLEGONE);
            // Runs even when the icon is hidden, with iconId possibly 0.
            jp.pelrirel.ticketcamp.databinding.adapters.ImageViewAdapter.srcCompat(this.icon, categoryGroupIconId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, categoryGroupTitle);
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
    public static CategoryListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot) {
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
    public static CategoryListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.view.ViewGroup viewGroup, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CategoryListSectionHeaderBinding>inflate(layoutInflater, jp.pelrirel.ticketcamp.R.layout.category_list_section_header, viewGroup, attachToRoot, bindingComponent);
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
    public static CategoryListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater) {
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
    public static CategoryListSectionHeaderBinding inflate(@NonNull android.view.LayoutInflater layoutInflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so no parent layout params are applied.
        return bind(layoutInflater.inflate(jp.pelrirel.ticketcamp.R.layout.category_list_section_header, null, false), bindingComponent);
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
    public static CategoryListSectionHeaderBinding bind(@NonNull android.view.View view) {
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
    public static CategoryListSectionHeaderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that was not inflated from category_list_section_header.
        if (!"layout/category_list_section_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CategoryListSectionHeaderBinding(bindingComponent, view);
    }
}
