/*
 * Binds the delivery problem report layout by mapping the inflated view tree into typed view
 * fields, holding a fragment and its argument object as variables, and writing argument values
 * into six text views. Each setter stores its variable, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock and rewrites only the
 * texts they affect. Event name, place and seller are copied as they are, while the three dates
 * are turned into text through the fragment's getFormattedDatetime, so the date texts need both
 * variables. The static inflate and bind methods create instances, and bind first checks the root
 * view's layout tag.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.view.View;

import jp.pelrirel.ticketcamp.R;

public class FragmentDeliveryProblemReportBinding extends android.databinding.ViewDataBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that are found by resource id to their slot in the bindings array. Slots 8 to 16
     * come only from this table, and slots 0 to 7 are the tagged views whose text is set by
     * expressions.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.form_wrapper, 8);
        sViewsWithIds.put(R.id.delivery_problem_report_spinner_container, 9);
        sViewsWithIds.put(R.id.delivery_report_reason_spinner_error, 10);
        sViewsWithIds.put(R.id.delivery_problem_report, 11);
        sViewsWithIds.put(R.id.delivery_problem_edit_layout, 12);
        sViewsWithIds.put(R.id.delivery_problem_report_description_container, 13);
        sViewsWithIds.put(R.id.delivery_problem_report_et_error, 14);
        sViewsWithIds.put(R.id.delivery_problem_report_et, 15);
        sViewsWithIds.put(R.id.submit, 16);
    }
    // views
    public final android.widget.LinearLayout deliveryProblemEditLayout;
    /**
     * The spinner, edit text and error views are only exposed here for the fragment to use;
     * executeBindings never writes to them.
     */
    public final jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView deliveryProblemReport;
    public final android.widget.LinearLayout deliveryProblemReportDescriptionContainer;
    public final jp.pelrirel.ticketcamp.view.widget.HookedEditText deliveryProblemReportEt;
    public final android.widget.TextView deliveryProblemReportEtError;
    public final android.widget.LinearLayout deliveryProblemReportSpinnerContainer;
    public final android.widget.TextView deliveryReportReasonSpinnerError;
    public final android.widget.LinearLayout formWrapper;
    // variables
    private jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment mDeliveryProblemReport;
    /**
     * Neither variable is registered as observable, so changes made inside either object are not
     * shown until its setter is called again.
     */
    private jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument mFragmentArgument;
    /**
     * Slots 0 to 7 are private because only executeBindings writes to them.
     */
    private final android.widget.ScrollView rootScrollView;
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView eventNameText;
    private final android.widget.TextView eventStartAtText;
    private final android.widget.TextView eventPlaceText;
    private final android.widget.TextView sellerNameText;
    private final android.widget.TextView orderedAtText;
    private final android.widget.TextView deliveredAtText;
    public final android.widget.Button submit;
    // currently dirty set
    private long mDirtyFlags = -1l;

    /**
     * Looks up every view once, so later binds touch the fields and never search the tree again.
     */
    public FragmentDeliveryProblemReportBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument is zero because this binding watches no observable fields.
        super(bindingComponent, root, 0);
        // Seventeen slots cover indexes 0 to 16, which are the eight tagged views plus the nine
        // id-mapped views above.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.deliveryProblemEditLayout = (android.widget.LinearLayout) bindings[12];
        this.deliveryProblemReport = (jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView) bindings[11];
        this.deliveryProblemReportDescriptionContainer = (android.widget.LinearLayout) bindings[13];
        this.deliveryProblemReportEt = (jp.pelrirel.ticketcamp.view.widget.HookedEditText) bindings[15];
        this.deliveryProblemReportEtError = (android.widget.TextView) bindings[14];
        this.deliveryProblemReportSpinnerContainer = (android.widget.LinearLayout) bindings[9];
        this.deliveryReportReasonSpinnerError = (android.widget.TextView) bindings[10];
        this.formWrapper = (android.widget.LinearLayout) bindings[8];
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // The tag was needed only to find the view during mapping, so it is cleared and does not
        // stay on the view.
        this.rootScrollView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.eventNameText = (android.widget.TextView) bindings[2];
        this.eventNameText.setTag(null);
        this.eventStartAtText = (android.widget.TextView) bindings[3];
        this.eventStartAtText.setTag(null);
        this.eventPlaceText = (android.widget.TextView) bindings[4];
        this.eventPlaceText.setTag(null);
        this.sellerNameText = (android.widget.TextView) bindings[5];
        this.sellerNameText.setTag(null);
        this.orderedAtText = (android.widget.TextView) bindings[6];
        this.orderedAtText.setTag(null);
        this.deliveredAtText = (android.widget.TextView) bindings[7];
        this.deliveredAtText.setTag(null);
        this.submit = (android.widget.Button) bindings[16];
        // Links the root view to this binding instance.
        setRootTag(root);
        // Schedules a first full bind so the texts are set even before any variable is supplied.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x4 alone, because every mask tested in executeBindings
     * includes 0x4.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4l;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set. Just after construction this stays true until
     * executeBindings runs.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts variable ids 15 and 18 only. Any other id returns false and leaves the state
     * unchanged.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 15:
                setDeliveryProblemReport((jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment) variable);
                break;
            case 18:
                setFragmentArgument((jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1, which is inside mask 0x7 but not 0x6. Setting only the fragment therefore
     * rewrites the three date texts and leaves name, place and seller as they were.
     */
    public void setDeliveryProblemReport(jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment DeliveryProblemReport) {
        this.mDeliveryProblemReport = DeliveryProblemReport;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // Tells listeners of this binding that variable 15 changed, then asks for a rebind.
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment getDeliveryProblemReport() {
        return mDeliveryProblemReport;
    }
    /**
     * Sets bit 0x2, which passes both the 0x6 and 0x7 masks, so all six texts are rewritten.
     */
    public void setFragmentArgument(jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument FragmentArgument) {
        this.mFragmentArgument = FragmentArgument;
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument getFragmentArgument() {
        return mFragmentArgument;
    }

    /**
     * Always returns false, because no field was registered for watching and nothing can report a
     * change here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside one lock. A setter running at the same time then
        // sets its bit for the next pass, and the bit is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventNameTextandroidStringDefaultFragmentArgumentEventName = null;
        jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment deliveryProblemReport = mDeliveryProblemReport;
        java.lang.String deliveryProblemReportGetFormattedDatetimeFragmentArgumentEventStartAt = null;
        java.lang.String androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventPlaceTextandroidStringDefaultFragmentArgumentEventPlace = null;
        java.util.Date fragmentArgumentEventStartAt = null;
        java.lang.String sellerNameTextAndroidStringDefaultFragmentArgumentSellerName = null;
        java.util.Date fragmentArgumentOrderedAt = null;
        java.util.Date fragmentArgumentDeliveredAt = null;
        java.lang.String deliveryProblemReportGetFormattedDatetimeFragmentArgumentDeliveredAt = null;
        java.lang.String deliveryProblemReportGetFormattedDatetimeFragmentArgumentOrderedAt = null;
        jp.pelrirel.ticketcamp.view.order.DeliveryProblemReportFragment.FragmentArgument fragmentArgument = mFragmentArgument;

        if ((dirtyFlags & 0x7l) != 0) {
                // Name, place and seller depend only on the argument, so they are read for bit 0x2
                // or 0x4 but not for 0x1 alone.
                if ((dirtyFlags & 0x6l) != 0) {
                        if (fragmentArgument != null) {
                            // read fragmentArgument.eventName
                            androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventNameTextandroidStringDefaultFragmentArgumentEventName = fragmentArgument.eventName;
                            // read fragmentArgument.sellerName
                            sellerNameTextAndroidStringDefaultFragmentArgumentSellerName = fragmentArgument.sellerName;
                            // read fragmentArgument.eventPlace
                            androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventPlaceTextandroidStringDefaultFragmentArgumentEventPlace = fragmentArgument.eventPlace;
                        }
                }


                // Dates are read for any dirty bit, because their texts depend on both the
                // argument and the fragment.
                if (fragmentArgument != null) {
                    // read fragmentArgument.eventStartAt
                    fragmentArgumentEventStartAt = fragmentArgument.eventStartAt;
                    // read fragmentArgument.deliveredAt
                    fragmentArgumentDeliveredAt = fragmentArgument.deliveredAt;
                    // read fragmentArgument.orderedAt
                    fragmentArgumentOrderedAt = fragmentArgument.orderedAt;
                }
            // With no fragment, the three date strings stay null and the date views receive null
            // text. For example, with flags 0x2 and no fragment yet, the dates are read but never
            // formatted.
            if (deliveryProblemReport != null) {
                // read deliveryProblemReport.getFormattedDatetime(fragmentArgumentEventStartAt)
                deliveryProblemReportGetFormattedDatetimeFragmentArgumentEventStartAt = deliveryProblemReport.getFormattedDatetime(fragmentArgumentEventStartAt);
                // read deliveryProblemReport.getFormattedDatetime(fragmentArgumentDeliveredAt)
                deliveryProblemReportGetFormattedDatetimeFragmentArgumentDeliveredAt = deliveryProblemReport.getFormattedDatetime(fragmentArgumentDeliveredAt);
                // read deliveryProblemReport.getFormattedDatetime(fragmentArgumentOrderedAt)
                deliveryProblemReportGetFormattedDatetimeFragmentArgumentOrderedAt = deliveryProblemReport.getFormattedDatetime(fragmentArgumentOrderedAt);
            }
        }
        // This writes the same values read under the 0x6 test above. When the argument is null,
        // these three views receive null.
        if ((dirtyFlags & 0x6l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.eventNameText, androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventNameTextandroidStringDefaultFragmentArgumentEventName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.eventPlaceText, androidDatabindingAdaptersTextViewBindingAdaptersSetTextEventPlaceTextandroidStringDefaultFragmentArgumentEventPlace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sellerNameText, sellerNameTextAndroidStringDefaultFragmentArgumentSellerName);
        }
        // The date texts are rewritten on any bit, matching the wider read above.
        if ((dirtyFlags & 0x7l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.eventStartAtText, deliveryProblemReportGetFormattedDatetimeFragmentArgumentEventStartAt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderedAtText, deliveryProblemReportGetFormattedDatetimeFragmentArgumentOrderedAt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deliveredAtText, deliveryProblemReportGetFormattedDatetimeFragmentArgumentDeliveredAt);
        }
    }

    public static FragmentDeliveryProblemReportBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a parent given, DataBindingUtil performs the inflation and creates the binding.
     */
    public static FragmentDeliveryProblemReportBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDeliveryProblemReportBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_delivery_problem_report, root, attachToRoot, bindingComponent);
    }
    public static FragmentDeliveryProblemReportBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeliveryProblemReportBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result directly, so the view is not attached
        // anywhere.
        return bind(inflater.inflate(R.layout.fragment_delivery_problem_report, null, false), bindingComponent);
    }
    public static FragmentDeliveryProblemReportBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException if the root does not carry this layout's tag, such as a view from
     * another layout.
     */
    public static FragmentDeliveryProblemReportBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_delivery_problem_report_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeliveryProblemReportBinding(bindingComponent, view);
    }
}
