package jp.pelrirel.ticketcamp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;

/**
 * Notice for listings made before the commission change of March 2017. Editing or reopening such
 * a listing applies the new commission, so the owner confirms it once; the confirmation is kept in
 * preferences and the notice is not shown again.
 */
public class CommissionChangedManager {
    private static final String KEY_CONFIRMED = "commission_change_confirmed_2017_03";

    private final Context mContext;
    private final PreferenceManager mManager;

    public CommissionChangedManager(Context context) {
        mContext = context;
        mManager = TicketCampApplication.getInstance().getPrefManager();
    }

    /**
     * True when the listing was last saved (edited, else created) before the change took effect
     * and the notice has not been confirmed yet.
     */
    public boolean needDispChangingFee(ExtendedTicketEntity entity) {
        if (mManager.getPreference(KEY_CONFIRMED)) {
            return false;
        }
        Date savedAt = entity.getEditedAt() != null ? entity.getEditedAt() : entity.getCreatedAt();
        return savedAt != null && savedAt.before(getChangedAt());
    }

    /**
     * The positive button records the confirmation and then runs the listener; the negative button
     * only closes the dialog.
     */
    public void showDialogForEditing(DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(R.string.commission_changed_dialog_message)
                .setPositiveButton(R.string.button_ok, (d, which) -> {
                    mManager.savePreference(KEY_CONFIRMED, true);
                    listener.onClick(d, which);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog);
    }

    private static Date getChangedAt() {
        Calendar calendar = Calendar.getInstance(AppConfig.getTimeZone(), AppConfig.getLocale());
        calendar.clear();
        calendar.set(2017, Calendar.MARCH, 1);
        return calendar.getTime();
    }
}
