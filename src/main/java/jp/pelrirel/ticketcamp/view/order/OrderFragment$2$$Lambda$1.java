/*
 * Runnable that calls askOpenSettings on the PermissionHelper captured at creation, so that call
 * can be handed off and run later as a task.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.util.PermissionHelper;

final /* synthetic */ class OrderFragment$2$$Lambda$1 implements Runnable {
    private final PermissionHelper arg$1;

    private OrderFragment$2$$Lambda$1(PermissionHelper permissionHelper) {
        this.arg$1 = permissionHelper;
    }

    public static Runnable lambdaFactory$(PermissionHelper permissionHelper) {
        return new OrderFragment$2$$Lambda$1(permissionHelper);
    }

    public void run() {
        this.arg$1.askOpenSettings();
    }
}
