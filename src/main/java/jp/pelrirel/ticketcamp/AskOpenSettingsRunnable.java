/*
 * Runnable that calls askOpenSettings on the PermissionHelper it captured at creation, each time
 * it is run.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.util.PermissionHelper;

final class AskOpenSettingsRunnable implements Runnable {
    private final PermissionHelper permissionHelper;

    private AskOpenSettingsRunnable(final PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    /**
     * Each call makes a new runnable bound to the given helper; a null helper fails only later,
     * inside run.
     */
    public static Runnable create(final PermissionHelper permissionHelper) {
        return new AskOpenSettingsRunnable(permissionHelper);
    }

    @Override
    public void run() {
        permissionHelper.askOpenSettings();
    }
}
