/*
 * Decides when to show the invitation code dialog through a counter kept in preferences, and shows
 * that dialog under a fixed tag.
 */
package jp.pelrirel.ticketcamp.util;

import android.support.annotation.CheckResult;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentManager;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.view.widget.InvitationCodeDialog;

public class InvitationCodeDialogManager {
    @VisibleForTesting
    static final int DISP_COUNT = 10;

    private final static String TAG = "invitation_code_dialog";

    private PreferenceManager mManager;

    public InvitationCodeDialogManager() {
        mManager = TicketCampApplication.getInstance().getPrefManager();
    }

    /**
     * Each call changes the stored counter, so calling it twice for one screen shifts the cycle. A
     * missing value reads as DISP_COUNT, so the first call ever returns true and resets the
     * counter to 1. Later calls read 1 through 9, return false and count up. The call that reads
     * 10 returns true again, so true comes on every tenth call.
     */
    @CheckResult public boolean shouldDispDialog() {
        int disp_count = getDispCount();
        boolean result = false;

        if (disp_count >= DISP_COUNT) {
            initDispCount();
            result = true;
        } else {
            increment(disp_count);
        }

        return result;
    }

    @VisibleForTesting void initDispCount() {
        mManager.savePreference("invitation_code_display_count", 1);
    }

    @VisibleForTesting int getDispCount() {
        return mManager.getPreference("invitation_code_display_count", DISP_COUNT);
    }

    @VisibleForTesting void increment(int disp_count) {
        mManager.savePreference("invitation_code_display_count", disp_count + 1);
    }

    public void showDialog(FragmentManager fm, InvitationCodeEntity entity) {
        InvitationCodeDialog.newInstance(entity).show(fm, TAG);
    }

    @VisibleForTesting public PreferenceManager getManager() { return mManager; }
}
