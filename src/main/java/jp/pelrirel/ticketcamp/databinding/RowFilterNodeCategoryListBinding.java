/*
 * Binds a CategoryNodeItem to the row_filter_node_category_list row. The node's name goes into a
 * TextView, whose colour follows the node's selected flag, and an ImageView is shown or hidden by
 * its intermediate flag. Setting the node through setCategoryNode or setVariable(12, …) sets dirty
 * bit 0x1 and requests a rebind. executeBindings then reads the three node fields once, derives a
 * colour and a visibility, and writes all three view properties together. The static inflate and
 * bind methods create the row and check its layout tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

public class RowFilterNodeCategoryListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.ImageView mboundView2;
    private jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem mCategoryNode;

    /**
     * Only bits 0x1 (node set) and 0x2 (invalidate all) are ever stored here. Bits 0x4 to 0x20
     * exist only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;

    public RowFilterNodeCategoryListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are three bound views: slot 0 is the root layout, 1 the name text and 2 the
        // indicator image. None of them is exposed publicly.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing a pending 0x1 with 0x2 loses nothing, because executeBindings treats
                // any bit in 0x3 the same way.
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
            // 12 is the categoryNode variable id, which setCategoryNode also passes to
            // notifyPropertyChanged. Unknown ids return false.
            case 12 :
                setCategoryNode((jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setCategoryNode(jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem CategoryNode) {
        this.mCategoryNode = CategoryNode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem getCategoryNode() {
        return mCategoryNode;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // selected, intermediate and name are read as plain fields each pass. Changing them on the
        // same node object updates the row only after setCategoryNode or invalidateAll is called
        // again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a concurrent setCategoryNode schedule a fresh
        // pass rather than be lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean categoryNodeSelected = false;
        int categoryNodeIntermediateViewVISIBLEViewGONE = 0;
        boolean categoryNodeIntermediate = false;
        jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem categoryNode = mCategoryNode;
        java.lang.String categoryNodeName = null;
        int categoryNodeSelectedMboundView1AndroidColorMainSecondaryMboundView1AndroidColorTextColorBody = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null node leaves selected and intermediate false and name null. The row then
                // shows no text, uses the text_color_body colour and hides the image.
                if (categoryNode != null) {
                    // read categoryNode.selected
                    categoryNodeSelected = categoryNode.selected;
                    // read categoryNode.intermediate
                    categoryNodeIntermediate = categoryNode.intermediate;
                    // read categoryNode.name
                    categoryNodeName = categoryNode.name;
                }
            // These bits go only into the local dirtyFlags and record which side of each condition
            // was taken: 0x20 selected, 0x10 not selected, 0x8 intermediate, 0x4 not intermediate.
            // mDirtyFlags was already cleared and is not touched here.
            if((dirtyFlags & 0x3L) != 0) {
                if(categoryNodeSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // For example, a node with selected=true and intermediate=false leaves the local flags
            // 0x1|0x20|0x4 after a setCategoryNode. The text then gets main_secondary and the
            // image gets View.GONE.
            if((dirtyFlags & 0x3L) != 0) {
                if(categoryNodeIntermediate) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read categoryNode.selected ? @color/main_secondary : @color/text_color_body
                categoryNodeSelectedMboundView1AndroidColorMainSecondaryMboundView1AndroidColorTextColorBody = categoryNodeSelected ? getColorFromResource(mboundView1, R.color.main_secondary) : getColorFromResource(mboundView1, R.color.text_color_body);
            // read categoryNode.intermediate ? View.VISIBLE : View.GONE
            categoryNodeIntermediateViewVISIBLEViewGONE = ((categoryNodeIntermediate) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The colour is resolved through mboundView1's context just before this point, so it
        // follows the row's own theme and resources.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, categoryNodeName);
            this.mboundView1.setTextColor(categoryNodeSelectedMboundView1AndroidColorMainSecondaryMboundView1AndroidColorTextColorBody);
            // GONE rather than INVISIBLE, so a non-intermediate row gives up the image's space in
            // the layout.
            this.mboundView2.setVisibility(categoryNodeIntermediateViewVISIBLEViewGONE);
        }
    }
    public static RowFilterNodeCategoryListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowFilterNodeCategoryListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowFilterNodeCategoryListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, jp.pelrirel.ticketcamp.R.layout.row_filter_node_category_list, root, attachToRoot, bindingComponent);
    }
    public static RowFilterNodeCategoryListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowFilterNodeCategoryListBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(jp.pelrirel.ticketcamp.R.layout.row_filter_node_category_list, null, false), bindingComponent);
    }
    public static RowFilterNodeCategoryListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowFilterNodeCategoryListBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Any root without the tag "layout/row_filter_node_category_list_0" is rejected with a
        // RuntimeException that names the tag found.
        if (!"layout/row_filter_node_category_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowFilterNodeCategoryListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): categoryNode
        flag 1 (0x2L): null
        flag 2 (0x4L): categoryNode.intermediate ? View.VISIBLE : View.GONE
        flag 3 (0x8L): categoryNode.intermediate ? View.VISIBLE : View.GONE
        flag 4 (0x10L): categoryNode.selected ? @color/main_secondary : @color/text_color_body
        flag 5 (0x20L): categoryNode.selected ? @color/main_secondary : @color/text_color_body
    flag mapping end*/
}
