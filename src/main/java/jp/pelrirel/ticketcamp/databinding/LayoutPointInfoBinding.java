/*
 * Binds a point-campaign panel to two inputs: a PointCampaign that fills the earning and
 * expiration texts, and an observable Toggle whose visibility shows or hides the expand and detail
 * sections and whose toggle() runs when the campaign row is clicked. Setters and Toggle change
 * callbacks only OR bits into mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the lock and pushes to the views only the values whose bits are set. Bit
 * 0x1 marks a new or wholly changed Toggle, 0x2 a new campaign, 0x4 a change to the Toggle's field
 * 31, and 0x8 a full refresh.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.ticket.TicketConfirmFragment;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

/**
 * Implements the click listener interface so the single OnClickListener made in the constructor
 * routes clicks back to _internalCallbackOnClick.
 */
public class LayoutPointInfoBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // toggle_arrow has an id but no binding tag, so mapBindings finds it by this id and puts
        // it in slot 6 of the bindings array.
        sViewsWithIds.put(R.id.toggle_arrow, 6);
    }

    // views
    public final ImageView toggleArrow;
    @NonNull
    public final android.widget.LinearLayout pointInfo;
    @NonNull
    private final android.widget.LinearLayout campaignLayout;
    @NonNull
    private final android.widget.TextView earningText;
    @NonNull
    private final android.widget.LinearLayout expandLayout;
    @NonNull
    private final android.widget.LinearLayout detailLayout;
    @NonNull
    private final android.widget.TextView expirationText;
    // variables
    private PointCampaign mCampaign;
    /**
     * setToggle registers this as observed local field 0, so its change notifications reach
     * onFieldChange.
     */
    private TicketConfirmFragment.Toggle mToggle;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    // System internal
    private long mDirtyFlags = -1L;

    public LayoutPointInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-field slot, which holds the Toggle at local field id 0.
        super(bindingComponent, root, 1);
        // Collects the seven views into an array indexed by their tag numbers: 0 is the root
        // LinearLayout and 6 is the arrow found through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.campaignLayout = (android.widget.LinearLayout) bindings[1];
        this.campaignLayout.setTag(null);
        this.earningText = (android.widget.TextView) bindings[2];
        this.earningText.setTag(null);
        this.expandLayout = (android.widget.LinearLayout) bindings[3];
        this.expandLayout.setTag(null);
        this.detailLayout = (android.widget.LinearLayout) bindings[4];
        this.detailLayout.setTag(null);
        this.expirationText = (android.widget.TextView) bindings[5];
        this.expirationText.setTag(null);
        this.pointInfo = (android.widget.LinearLayout) bindings[0];
        this.pointInfo.setTag(null);
        this.toggleArrow = (android.widget.ImageView) bindings[6];
        // Links the root view back to this binding once the child views' binding tags have been
        // cleared.
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Replaces the -1 start value with bit 0x8, so the first executeBindings pushes every
        // value and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x8 alone matches both masks in executeBindings (0xa and
            // 0xd) and the listener test, so any earlier bits add nothing.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set means executeBindings still has work; the flags return to zero only
            // when executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for an id this layout does not declare, so callers that set variables by
        // id can tell it was ignored.
        if (8 == variableId) {
            setCampaign((PointCampaign) variable);
        } else if (28 == variableId) {
            setToggle((TicketConfirmFragment.Toggle) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCampaign(@Nullable PointCampaign Campaign) {
        // The campaign is not observed, so changes inside it reach the views only when this setter
        // or invalidateAll runs again.
        this.mCampaign = Campaign;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public PointCampaign getCampaign() {
        return mCampaign;
    }

    public void setToggle(@Nullable TicketConfirmFragment.Toggle Toggle) {
        // Moves the observer from the previous Toggle to this one under local field id 0.
        updateRegistration(0, Toggle);
        this.mToggle = Toggle;
        synchronized (this) {
            // Bit 0x1 is only in mask 0xd, so only the two sections' visibility is refreshed, not
            // the texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public TicketConfirmFragment.Toggle getToggle() {
        return mToggle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the Toggle registered by setToggle, is the only observed slot; any other
        // id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeToggle((TicketConfirmFragment.Toggle) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToggle(TicketConfirmFragment.Toggle Toggle, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole Toggle changed, and it is handled like a replacement by
            // setting bit 0x1.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field 31 sets its own bit 0x4, which mask 0xd includes, so visibility is refreshed
            // too. Other field ids return false and request no rebind.
            case 31: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during binding
        // sets fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String campaignEarningDisplay = null;
        jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign campaign = mCampaign;
        int toggleVisibility = 0;
        java.lang.String campaignGetExpirationDisplayContext = null;
        jp.pelrirel.ticketcamp.view.ticket.TicketConfirmFragment.Toggle toggle = mToggle;

        // Mask 0xa is 0x2 | 0x8. Example: after only setCampaign the flags are 0x2, so both texts
        // are recomputed, while 0x2 & 0xd is 0 and visibility stays as it is.
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null campaign both strings stay null, and setText receives null for each.
                if (campaign != null) {
                    // read campaign.earningDisplay
                    campaignEarningDisplay = campaign.getEarningDisplay();
                    // read campaign.getExpirationDisplay(getRoot().getContext())
                    campaignGetExpirationDisplayContext = campaign.getExpirationDisplay(getRoot().getContext());
                }
        }
        // Mask 0xd is 0x1 | 0x4 | 0x8: a new Toggle, a change to its field 31, or a full refresh.
        if ((dirtyFlags & 0xdL) != 0) {



                // With a null Toggle the visibility stays 0, which is View.VISIBLE, so both
                // sections are shown.
                if (toggle != null) {
                    // read toggle.visibility
                    toggleVisibility = toggle.getVisibility();
                }
        }
        // The listener is attached only on the full-refresh bit 0x8, because mCallback never
        // changes after construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.campaignLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.earningText, campaignEarningDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.expirationText, campaignGetExpirationDisplayContext);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.expandLayout.setVisibility(toggleVisibility);
            this.detailLayout.setVisibility(toggleVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // toggle != null
        boolean toggleJavaLangObjectNull = false;
        // Reads the current Toggle when the click happens, so a Toggle set after binding is used
        // at once. A click before any Toggle is set does nothing.
        jp.pelrirel.ticketcamp.view.ticket.TicketConfirmFragment.Toggle toggle = mToggle;



        toggleJavaLangObjectNull = (toggle) != (null);
        if (toggleJavaLangObjectNull) {



            toggle.toggle();
        }
    }
    @NonNull
    public static LayoutPointInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutPointInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutPointInfoBinding)DataBindingUtil.<LayoutPointInfoBinding>inflate(inflater, R.layout.layout_point_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutPointInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutPointInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent view, then bind checks the root tag before wrapping the view.
        return bind(inflater.inflate(R.layout.layout_point_info, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutPointInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutPointInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries this tag, so a view from any other layout fails here, and the
        // message shows the tag that was found.
        if (!"layout/layout_point_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutPointInfoBinding(bindingComponent, view);
    }
}
