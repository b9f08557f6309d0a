/*
 * Wraps one Android permission for an activity or fragment: checking it, requesting it, and
 * offering a dialog that opens the system settings. The static factories only pick the permission
 * string, and the upload and media-save helpers both use external storage write access.
 * checkPermission runs the granted callback, runs the rejection callback, or starts the system
 * request. The result of that request reaches the fragment when one was given, and the activity
 * otherwise. askOpenSettings only shows its dialog while the helper's activity is the app's
 * current one.
 */
package jp.pelrirel.ticketcamp.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;

import rx.functions.Action0;

public class PermissionHelper{

    private FragmentActivity mActivity;
    /**
     * Null when built from an activity; when set, permission requests go through this fragment.
     */
    private Fragment mFragment;
    private String mPermission;

    public static PermissionHelper uploadImagePermissionHelper(FragmentActivity activity) {
        return new PermissionHelper(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static PermissionHelper uploadImagePermissionHelper(Fragment fragment) {
        return new PermissionHelper(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static PermissionHelper saveMediaPermissionHelper(FragmentActivity activity) {
        return new PermissionHelper(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static PermissionHelper systemAlertWindowPermissionHelper(Fragment fragment) {
        return new PermissionHelper(fragment, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public static PermissionHelper accessFineLocation(Fragment fragment) {
        return new PermissionHelper(fragment, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public PermissionHelper(FragmentActivity activity, final String permission) {
        mActivity = activity;
        mPermission = permission;
    }

    public PermissionHelper(Fragment fragment, final String permission) {
        // The activity is read once here, and an unattached fragment gives null, so build the
        // helper after the fragment attaches.
        mActivity = fragment.getActivity();
        mFragment = fragment;
        mPermission = permission;
    }

    public boolean isGranted() {
        boolean result = true;

        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= 23) {
            // Overlay access is not reported by checkSelfPermission, so it is read through
            // Settings.canDrawOverlays.
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(mPermission))
                return Settings.canDrawOverlays(mActivity);
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity, mPermission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                result = false;
        }

        return result;
    }

    /**
     * The platform also returns false from shouldShowRequestPermissionRationale before a
     * permission was ever requested, so true here is conclusive only after a denial.
     */
    public boolean isDeniedPermanently() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermission))
            return false;
        else
            return true;
    }

    private void requestPermission(int requestCode) {
        String[] dangerousPermissions = new String[] {
                mPermission
        };

        // Going through the fragment delivers onRequestPermissionsResult to it, with the same
        // requestCode that was passed to checkPermission.
        if (mFragment != null)
            mFragment.requestPermissions(dangerousPermissions, requestCode);
        else
            ActivityCompat.requestPermissions(mActivity, dangerousPermissions, requestCode);
    }

    public void checkPermission(int requestCode, @Nullable Action0 onGranted) {
        checkPermission(requestCode, onGranted, null);
    }

    public void checkPermission(int requestCode, @Nullable Action0 onGranted, @Nullable Action0 onRejection) {
        // A supplied rejection callback replaces the system request: the callback runs and no
        // permission dialog appears.
        if (isGranted()) {
            if (onGranted != null)
                onGranted.call();
        } else if (onRejection != null) {
            onRejection.call();
        } else {
            isDeniedPermanently();
            // パーミッションダイアログ表示処理
            requestPermission(requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askOpenSettings() {
        askOpenSettings(null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askOpenSettings(@Nullable Action0 onCanceled) {
        Intent appSettings = new Intent();
        appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setData(Uri.parse("package:jp.pelrirel.ticketcamp"));

        // -1 means no message, so a permission outside the three cases shows no dialog.
        int message_id = -1;
        if (mPermission != null) {
            switch (mPermission) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    message_id = R.string.dialog_message_give_storage_permission;
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    message_id = R.string.dialog_message_give_system_alert_permission;
                    // Overlay access has its own settings screen, so only the action changes and
                    // the package data stays.
                    appSettings.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    message_id = R.string.dialog_message_give_location_permission;
            }
        }
        if (message_id != -1) {
            // The dialog appears only when the app's current activity is the one this helper
            // holds. A helper left over from a screen that is no longer current does nothing.
            Activity activity = TicketCampApplication.getInstance().getCurrentActivity();
            if (activity == null) return;
            if (mActivity == null) return;
            if (!activity.equals(mActivity)) return;
            // Yes starts the settings intent built above, and No runs onCanceled when it is given.
            // Neither path checks the permission again.
            DialogFragmentManager.getInstance().showConfirmationDialog(
                    mActivity,
                    mActivity.getString(R.string.dialog_title_confirmation),
                    mActivity.getString(message_id),
                    mActivity.getString(R.string.button_yes),
                    mActivity.getString(R.string.button_no),
                    (mDialog, which) -> {
                        mActivity.startActivity(appSettings);
                    },
                    (mDialog, which) -> {
                        if (onCanceled != null)
                            onCanceled.call();
                    }, true);
        }
    }
}
