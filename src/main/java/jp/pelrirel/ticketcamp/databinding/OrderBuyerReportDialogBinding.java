/*
 * Drives a buyer report dialog from a BuyerReport, setting the message text and switching each
 * button between VISIBLE and GONE according to the report's state flags. setReport stores the
 * report, sets dirty bit 0 and requests a rebind, while invalidateAll replaces the flags with bit
 * 1. executeBindings takes and clears the flags under the lock and reads all the report's getters.
 * It then works out the visibilities, including one that combines three flags, and writes them to
 * the views in one final block. Static inflate and bind methods build an instance from the
 * order_buyer_report_dialog layout.
 */
package jp.pelrirel.ticketcamp.databinding;

import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.order.BuyerReport;

public class OrderBuyerReportDialogBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The title TextView has an id but no binding tag, so this map places it in slot 9, giving
        // 10 slots in all.
        sViewsWithIds.put(R.id.title, 9);
    }

    public final android.widget.Button deliveryProblem;
    public final android.widget.Button guaranteePlan;
    private final android.widget.ScrollView mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.Button mboundView2;
    private final android.widget.Button mboundView4;
    private final android.widget.Button mboundView6;
    private final android.widget.Button mboundView7;
    public final android.widget.Button report;
    public final android.widget.TextView title;
    private BuyerReport mReport;

    // bit 0: report changed, bit 1: full rebind requested
    private long mDirtyFlags = -1;

    public OrderBuyerReportDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 8 come from binding tags and slot 9 comes from the id map above.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.deliveryProblem = (android.widget.Button) bindings[3];
        this.deliveryProblem.setTag(null);
        this.guaranteePlan = (android.widget.Button) bindings[5];
        this.guaranteePlan.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.report = (android.widget.Button) bindings[8];
        this.report.setTag(null);
        // The title is found by id rather than by binding tag, so, unlike the other views, its tag
        // is not cleared.
        this.title = (android.widget.TextView) bindings[9];
        setRootTag(root);
        // Forces a first pass, so even without a report the views get their default visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // binding variable id of report
            case 27:
                // A value that is not a BuyerReport fails the cast; ids other than 27 return
                // false.
                setReport((BuyerReport) variable);
                return true;
        }
        return false;
    }

    public void setReport(BuyerReport Report) {
        this.mReport = Report;
        synchronized (this) {
            // OR keeps a pending full-rebind bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public BuyerReport getReport() {
        return mReport;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so there are no field
        // changes to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing the flags inside the lock lets a setReport made during this pass schedule
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String reportMessage = null;
        boolean reportCanReportDeliveryProblem = false;
        boolean reportGuaranteePlanClaimed = false;
        boolean reportWaitingForDelivery = false;
        boolean reportDeliveryProblemReported = false;
        boolean reportOrderClosed = false;
        boolean reportCanClaimGuaranteePlan = false;
        boolean reportGuaranteePlanExpired = false;
        boolean reportMessageEmpty = false;
        boolean reportCannotReportDeliveryProblem = false;
        boolean reportDeliveryProblemNotReported = false;
        // waiting for delivery while no delivery problem can be reported
        boolean reportAwaitingDelivery = false;
        int reportCanReportDeliveryProblemVisibility = 0;
        int reportGuaranteePlanClaimedVisibility = 0;
        int reportDeliveryProblemReportedVisibility = 0;
        int reportOrderClosedVisibility = 0;
        int reportCanClaimGuaranteePlanVisibility = 0;
        int reportGuaranteePlanExpiredVisibility = 0;
        int reportMessageVisibility = 0;
        int reportAwaitingDeliveryNotReportedVisibility = 0;
        jp.pelrirel.ticketcamp.viewmodel.order.BuyerReport report = mReport;

        // With a null report every flag stays false and the message stays null, so only the
        // message view and the report button end up VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            if (report != null) {
                // read report.message
                reportMessage = report.getMessage();
                // read report.canReportDeliveryProblem
                reportCanReportDeliveryProblem = report.canReportDeliveryProblem();
                // read report.isGuaranteePlanClaimed
                reportGuaranteePlanClaimed = report.isGuaranteePlanClaimed();
                // read report.isWaitingForDelivery
                reportWaitingForDelivery = report.isWaitingForDelivery();
                // read report.isDeliveryProblemReported
                reportDeliveryProblemReported = report.isDeliveryProblemReported();
                // read report.isOrderClosed
                reportOrderClosed = report.isOrderClosed();
                // read report.canClaimGuaranteePlan
                reportCanClaimGuaranteePlan = report.canClaimGuaranteePlan();
                // read report.isGuaranteePlanExpired
                reportGuaranteePlanExpired = report.isGuaranteePlanExpired();
            }
            // Each of these branches ORs a local bit that records which way a flag went; below,
            // 0x20 (waiting for delivery) and 0x20000 (awaiting delivery) gate later steps.
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportCanReportDeliveryProblem) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportGuaranteePlanClaimed) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportWaitingForDelivery) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportDeliveryProblemReported) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportOrderClosed) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportCanClaimGuaranteePlan) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportGuaranteePlanExpired) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // A null message leaves reportMessageEmpty false, so the message view stays VISIBLE;
            // only a non-null empty string hides it.
            if (reportMessage != null) {
                reportMessageEmpty = reportMessage.isEmpty();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportMessageEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            reportCanReportDeliveryProblemVisibility = reportCanReportDeliveryProblem ? android.view.View.VISIBLE : android.view.View.GONE;
            reportGuaranteePlanClaimedVisibility = reportGuaranteePlanClaimed ? android.view.View.VISIBLE : android.view.View.GONE;
            reportDeliveryProblemReportedVisibility = reportDeliveryProblemReported ? android.view.View.VISIBLE : android.view.View.GONE;
            // This one is inverted: a closed order hides the report button, and an open one shows
            // it.
            reportOrderClosedVisibility = reportOrderClosed ? android.view.View.GONE : android.view.View.VISIBLE;
            reportCanClaimGuaranteePlanVisibility = reportCanClaimGuaranteePlan ? android.view.View.VISIBLE : android.view.View.GONE;
            reportGuaranteePlanExpiredVisibility = reportGuaranteePlanExpired ? android.view.View.VISIBLE : android.view.View.GONE;
            reportMessageVisibility = reportMessageEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // The negation is computed only when waiting for delivery is true, because that is the
        // only case in which the next step reads it.
        if ((dirtyFlags & 0x20L) != 0) {
            reportCannotReportDeliveryProblem = !reportCanReportDeliveryProblem;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: waiting true and canReportDeliveryProblem false gives true;
            // canReportDeliveryProblem true, or waiting false, gives false.
            reportAwaitingDelivery = reportWaitingForDelivery ? reportCannotReportDeliveryProblem : false;
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportAwaitingDelivery) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }
        if ((dirtyFlags & 0x20000L) != 0) {
            // This is needed only when awaiting delivery is true, the one case in which the next
            // step reads it.
            reportDeliveryProblemNotReported = !reportDeliveryProblemReported;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // True only if waiting, not able to report a delivery problem, and not already
            // reported; for example, false, false, false for those last two checks and waiting
            // true shows the button at slot 2, while an earlier report hides it.
            boolean reportAwaitingDeliveryNotReported = reportAwaitingDelivery ? reportDeliveryProblemNotReported : false;
            if ((dirtyFlags & 0x3L) != 0) {
                if (reportAwaitingDeliveryNotReported) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            reportAwaitingDeliveryNotReportedVisibility = reportAwaitingDeliveryNotReported ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // All views are written in one block after every value is known, so a partial state is
        // never applied.
        if ((dirtyFlags & 0x3L) != 0) {
            this.deliveryProblem.setVisibility(reportCanReportDeliveryProblemVisibility);
            this.guaranteePlan.setVisibility(reportCanClaimGuaranteePlanVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, reportMessage);
            this.mboundView1.setVisibility(reportMessageVisibility);
            // The button at slot 2 uses the combined three-flag visibility worked out above.
            this.mboundView2.setVisibility(reportAwaitingDeliveryNotReportedVisibility);
            this.mboundView4.setVisibility(reportDeliveryProblemReportedVisibility);
            this.mboundView6.setVisibility(reportGuaranteePlanExpiredVisibility);
            this.mboundView7.setVisibility(reportGuaranteePlanClaimedVisibility);
            // The report button follows the inverted order-closed visibility.
            this.report.setVisibility(reportOrderClosedVisibility);
        }
    }

    public static OrderBuyerReportDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static OrderBuyerReportDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under the given parent and returns the binding it
        // creates for the root.
        return android.databinding.DataBindingUtil.<OrderBuyerReportDialogBinding>inflate(inflater, R.layout.order_buyer_report_dialog, root, attachToRoot, bindingComponent);
    }

    public static OrderBuyerReportDialogBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static OrderBuyerReportDialogBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.order_buyer_report_dialog, null, false), bindingComponent);
    }

    public static OrderBuyerReportDialogBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static OrderBuyerReportDialogBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag string, throwing RuntimeException
        // with the tag that was found.
        if (!"layout/order_buyer_report_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderBuyerReportDialogBinding(bindingComponent, view);
    }
}
