/*
 * Binds one NotificationItem to a notification row with four outputs: a title text, a message text
 * that the item resolves with the row's context, a marker image shown only when the item is new,
 * and an announce image shown only when the item has a label. Callers get an instance from inflate
 * or bind, then call setItem or setVariable with id 19. Each of these calls sets a dirty bit and
 * requests a rebind. executeBindings runs later, reads the item once and writes all four views.
 * mDirtyFlags is the state these methods share, and it is only read or changed while this object's
 * lock is held.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

public class RowNotificationBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView imageviewTabAnnounce;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final ImageView mboundView3;
    private NotificationItem mItem;

    public RowNotificationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the layout's five views into an array indexed 0 to 4. Each entry is cast to a
        // fixed widget type, so a layout with a different view at an index fails here with
        // ClassCastException. Index order follows the layout, not the field order: the announce
        // image is 4 and the marker image is 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imageviewTabAnnounce = (ImageView) bindings[4];
        this.imageviewTabAnnounce.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets bit 0x2 so the first binding pass fills every view, even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so it replaces any pending item bit. 0x2 alone
            // still passes the 0x3 test in executeBindings, so everything is rebound anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction, or from any setItem, until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only id 19 is accepted. The cast throws ClassCastException if the value is not a
            // NotificationItem, though null passes. Any other id returns false and changes
            // nothing.
            case 19:
                setItem((NotificationItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(NotificationItem Item) {
        // The field is written before the dirty bit is set, so the pass that clears that bit reads
        // this item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for id 19 are notified before the rebind is scheduled; the views are not
        // updated during this call.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public NotificationItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setItem that arrives during this
            // pass sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isNew = false;
        java.lang.String ItemLabel = null;
        boolean ItemLabelIsNotNull = false;
        jp.pelrirel.ticketcamp.viewmodel.NotificationItem item = mItem;
        java.lang.String ItemTitle = null;
        java.lang.CharSequence ItemMessageGetRootContext = null;
        int mboundView3BooleanIsNewViewVISIBLEViewGONE = 0;
        int imageviewTabAnnounceViewVISIBLEViewGONELabelIsNotNull = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item every local keeps its default: both texts become null, isNew stays
            // false and the label stays null, so both images end up GONE.
            if (item != null) {
                // read item.new
                isNew = item.isNew();
                // read item.label
                ItemLabel = item.getLabel();
                // read item.title
                ItemTitle = item.getTitle();
                // read item.getMessage(Root.Context)
                ItemMessageGetRootContext = item.getMessage(getRoot().getContext());
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isNew) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.new? View.VISIBLE : View.GONE
                mboundView3BooleanIsNewViewVISIBLEViewGONE = ((isNew) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            // read (item.label) != (null)
            ItemLabelIsNotNull = (ItemLabel) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(ItemLabelIsNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read (item.label) != (null)? View.VISIBLE : View.GONE
                imageviewTabAnnounceViewVISIBLEViewGONELabelIsNotNull = ((ItemLabelIsNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // This is the same 0x3 test as above. Values are computed first, then all four views are
        // written together, so every pass touches every view.
        if ((dirtyFlags & 0x3L) != 0) {

            this.imageviewTabAnnounce.setVisibility(imageviewTabAnnounceViewVISIBLEViewGONELabelIsNotNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ItemTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ItemMessageGetRootContext);
            this.mboundView3.setVisibility(mboundView3BooleanIsNewViewVISIBLEViewGONE);
        }
    }

    public static RowNotificationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowNotificationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which returns the binding it builds for this layout;
        // the cast relies on that layout mapping to this class.
        return (RowNotificationBinding) DataBindingUtil.inflate(inflater, R.layout.row_notification, root, attachToRoot,
                bindingComponent);
    }

    public static RowNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowNotificationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and not attached, then passes it through bind's tag
        // check.
        return bind(inflater.inflate(R.layout.row_notification, null, false), bindingComponent);
    }

    public static RowNotificationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowNotificationBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. A null tag or any other tag throws before
        // any view is mapped.
        if (!"layout/row_notification_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowNotificationBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
