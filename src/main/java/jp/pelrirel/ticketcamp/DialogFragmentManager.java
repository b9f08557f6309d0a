/*
 * Builds and shows the app's alert, error, confirmation, maintenance and update dialogs, each
 * wrapped in a support DialogFragment attached to a FragmentActivity. Most overloads fill in
 * default titles, button labels or listeners, then pass the result to showAlertDialog, the
 * not-cancelable variant or the error-dialog path, all of which end in showDialog. A lazily
 * created singleton holds the last fragment passed to showDialog and a public isShown flag.
 * showDialog sets both, while the fragments' onDismiss and dismissDialog clear the flag, and the
 * subscription error path reads the flag before showing another error dialog. Failures to show or
 * dismiss a fragment are caught and logged to Crashlytics instead of being thrown.
 */
package jp.pelrirel.ticketcamp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import jp.pelrirel.ticketcamp.activity.NewTicketOptionsActivity;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.VersionCheckResultEntity;
import jp.pelrirel.ticketcamp.view.widget.RegisterMailCategoryListYesNoDialog;
import jp.pelrirel.ticketcamp.view.widget.ServerMaintenanceView;

import rx.functions.Action0;

public class DialogFragmentManager {

    /**
     * Shared by every activity, so the tracked fragment and isShown outlive the activity that
     * showed the dialog.
     */
    private static DialogFragmentManager sInstance;
    /**
     * True from the moment showDialog runs until a tracked fragment's onDismiss or dismissDialog
     * resets it. It is one flag for the whole app, so it says whether the last tracked dialog is
     * still up, not how many are open.
     */
    public boolean isShown;
    /**
     * Only the most recent fragment given to showDialog. Showing another replaces it, so
     * dismissDialog and showNotCancelableAlertDialog act only on the latest one.
     */
    private DialogFragment mDialogFragment;

    /**
     * Synchronized, so concurrent first calls still create a single instance. Later calls return
     * the same object.
     */
    public static synchronized DialogFragmentManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogFragmentManager();
        }
        return sInstance;
    }

    /**
     * Uses whatever activity the application reports as current. If that is null or not a
     * FragmentActivity, nothing is shown and no error is raised.
     */
    public static void showAlertDialog(AlertDialog dialog) {
        Activity currentActivity = TicketCampApplication.getInstance().getCurrentActivity();
        if (currentActivity instanceof FragmentActivity) {
            showAlertDialog(dialog, (FragmentActivity) currentActivity, false, null);
        }
    }

    /**
     * The shorter overloads default allowsStateLoss to false and the cancel listener to null.
     */
    public static void showAlertDialog(AlertDialog dialog, FragmentActivity activity) {
        showAlertDialog(dialog, activity, false, null);
    }

    public static void showAlertDialog(AlertDialog dialog, FragmentActivity activity, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        showAlertDialog(dialog, activity, false, onCancelListener);
    }

    public static void showAlertDialog(AlertDialog dialog, FragmentActivity activity, boolean allowsStateLoss) {
        showAlertDialog(dialog, activity, allowsStateLoss, null);
    }

    /**
     * The AlertDialog is built by the caller and handed to the fragment, which returns it from
     * onCreateDialog. The dialog exists only in memory, so a fragment re-created from saved state
     * has no dialog.
     */
    public static void showAlertDialog(AlertDialog dialog, FragmentActivity activity, boolean allowsStateLoss, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.dialog = dialog;
        fragment.setOnCancelListener(onCancelListener);

        getInstance().showDialog(activity, fragment, null, allowsStateLoss);
    }

    /**
     * For a dialog built with setCancelable(false): the wrapping fragment's own flag, true by
     * default, would replace the dialog's when it is attached, so the fragment is made not
     * cancelable too.
     */
    private void showNotCancelableAlertDialog(AlertDialog dialog, FragmentActivity activity, boolean allowsStateLoss) {
        // This depends on showDialog having just stored the new fragment in mDialogFragment. The
        // setCancelable call therefore reaches the fragment this call created, before its dialog
        // is attached by the asynchronous commit.
        showAlertDialog(dialog, activity, allowsStateLoss);
        mDialogFragment.setCancelable(false);
    }

    /**
     * getButton returns null until the dialog has been created on screen, which is why each button
     * is checked. Calling this before show leaves the colors unchanged.
     */
    public static void updateButtonColor(AlertDialog dialog) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int attentionColor = ContextCompat.getColor(dialog.getContext(), R.color.attention);
        if (positiveButton != null) {
            positiveButton.setTextColor(attentionColor);
            positiveButton.setAllCaps(false);
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(attentionColor);
            negativeButton.setAllCaps(false);
        }
    }

    private void showDialog(FragmentActivity activity, DialogFragment dialogFragment) {
        showDialog(activity, dialogFragment, null, false);
    }

    /**
     * The tag is used only on the show() path, and every caller here passes null.
     */
    private void showDialog(FragmentActivity activity, DialogFragment dialogFragment, @Nullable String tag, boolean allowsStateLoss) {
        // Marked as shown before the fragment is added, so a check of isShown made right after
        // this call already sees true.
        isShown = true;
        mDialogFragment = dialogFragment;

        FragmentManager manager = activity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        if (allowsStateLoss) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialogFragment, null);
            transaction.commitAllowingStateLoss();
        } else {
            // show() commits normally and throws IllegalStateException once the activity's state
            // is saved. Here that exception is logged with the activity and message and no dialog
            // appears.
            try {
                dialogFragment.show(manager, tag);
            } catch (Exception e) {
                Crashlytics.log(Log.WARN,
                        DialogFragmentManager.class.getSimpleName(),
                        activity + ": " + e.getMessage());
            }
        }
    }

    public void showErrorDialog(FragmentActivity activity) {
        showErrorDialog(activity, (DialogInterface.OnClickListener) null);
    }

    public void showErrorDialog(FragmentActivity activity, DialogInterface.OnClickListener reloadListener) {
        showErrorDialog(activity, reloadListener, null);
    }

    /**
     * A dialog is not attached to an activity that is null, finishing or, on API 17 and later,
     * destroyed. isDestroyed does not exist below 17, so that part of the check is skipped there.
     */
    public void showErrorDialog(FragmentActivity activity, DialogInterface.OnClickListener reloadListener, DialogInterface.OnClickListener closeListener) {
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }

        // ErrorDialog builds its own AlertDialog in onCreateDialog from these listeners, so it
        // does not need an AlertDialog supplied by the caller.
        ErrorDialog errorDialog = new ErrorDialog();
        errorDialog.setPositiveListener(reloadListener);
        errorDialog.setNegativeListener(closeListener);
        showDialog(activity, errorDialog);
    }

    public void showErrorResponseDialog(FragmentActivity activity, int resId) {
        showErrorResponseDialog(activity, activity.getString(resId));
    }

    /**
     * Uses the generic error title. For example, showErrorResponseDialog(activity, R.string.x)
     * shows the string x under the dialog_title_error heading.
     */
    private void showErrorResponseDialog(FragmentActivity activity, String message) {
        showErrorResponseDialog(activity, activity.getString(R.string.dialog_title_error), message);
    }

    public void showErrorResponseDialog(FragmentActivity activity, String title, String message) {
        showErrorResponseDialog(activity, title, message, null, null);
    }

    public void showErrorResponseDialog(FragmentActivity activity, String title, String message, DialogInterface.OnClickListener closeListener) {
        showErrorResponseDialog(activity, title, message, closeListener, null);
    }

    public void showErrorResponseDialog(FragmentActivity activity
            , String title
            , String message
            , DialogInterface.OnClickListener closeListener
            , DialogInterface.OnClickListener reloadListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        // Without a reload listener, the dialog has a single OK button that runs closeListener.
        // With one, Reload is the positive button and Close the negative button. A null
        // closeListener just dismisses the dialog.
        if (reloadListener == null) {
            builder.setPositiveButton(R.string.button_ok, closeListener);
        } else {
            builder.setPositiveButton(R.string.button_reload, reloadListener)
                    .setNegativeButton(R.string.button_close, closeListener)
                    .setCancelable(false);
        }
        // Not cancelable, so back or an outside touch cannot close it; only its buttons can.
        showNotCancelableAlertDialog(builder.create(), activity, false);
    }

    public void showReloadDialog(FragmentActivity activity
            , @StringRes int titleResId
            , @StringRes int messageResId
            , @NonNull DialogInterface.OnClickListener closeListener
            , @NonNull DialogInterface.OnClickListener reloadListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.button_reload, reloadListener)
                .setNegativeButton(R.string.button_close, closeListener)
                .setCancelable(false)
                .create();

        showNotCancelableAlertDialog(alertDialog, activity, false);
    }

    /**
     * The content view comes from dialog_http_503, and the message goes into its maintenance view
     * rather than into the AlertDialog's own message area.
     */
    public void showMaintenanceDialog(final FragmentActivity activity, String title, String message) {

        @SuppressLint("InflateParams")
        View contentView = View.inflate(activity, R.layout.dialog_http_503, null);
        final ServerMaintenanceView maintenanceView = (ServerMaintenanceView) contentView.findViewById(R.id.maintenance);
        maintenanceView.setMessage(message);

        int positiveButtonTextResId;
        // The button label differs by activity: the shutdown label on MainActivity, the close
        // label elsewhere. Both labels finish the activity.
        if (activity instanceof MainActivity) {
            positiveButtonTextResId = R.string.button_shutdown;
        } else {
            positiveButtonTextResId = R.string.button_close;
        }

        // When the maintenance view hands over an intent, the activity starts it and then
        // finishes, so the user leaves the blocked screen.
        maintenanceView.setIntentHandler(intent -> {
            activity.startActivity(intent);
            activity.finish();
        });

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(positiveButtonTextResId, (dialogInterface, i) -> activity.finish())
                .setCancelable(false)
                .create();

        showNotCancelableAlertDialog(alertDialog, activity, false);
    }

    public void dismissDialog() {
        // The check also passes when isShown is true but the fragment is not yet visible, which
        // covers a dismiss requested before the asynchronous show has completed.
        if (mDialogFragment != null && (mDialogFragment.isVisible() || isShown)) {
            isShown = false;
            try {
                // dismiss() throws IllegalStateException after the activity's state is saved. The
                // exception is logged together with the manager's class name, and the flag stays
                // cleared.
                mDialogFragment.dismiss();
            } catch (IllegalStateException e) {
                String dialog = String.valueOf(getClass());
                Crashlytics.log(Log.WARN, DialogFragmentManager.class.getSimpleName(), dialog + " " + e);
            }
        }
    }

    public void showErrorDialog(FragmentActivity activity, String message) {
        showErrorDialog(activity, activity.getString(R.string.dialog_title_error), message);
    }

    public void showErrorDialog(FragmentActivity activity, @StringRes int messageResId) {
        showErrorDialog(activity, activity.getString(messageResId));
    }

    public void showErrorDialog(FragmentActivity activity, @StringRes int titleResId, @StringRes int messageResId) {
        showErrorDialog(activity, activity.getString(titleResId), activity.getString(messageResId));
    }

    /**
     * Uses a cancelable fragment whose OK button has no listener, so OK, back or an outside touch
     * all simply dismiss it.
     */
    public void showErrorDialog(FragmentActivity activity, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .create();

        showAlertDialog(alertDialog, activity);
    }

    public void showOkListenerDialog(FragmentActivity activity, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, listener)
                .setCancelable(false)
                .create();

        showNotCancelableAlertDialog(alert, activity, false);
    }

    /**
     * No listener is attached, so the positive button only dismisses the dialog. Like the next
     * overload, it uses the default cancelable fragment.
     */
    public void showConfirmationDialog(FragmentActivity activity, String message, String positiveButtonText) {
        showAlertDialog(new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, null)
                .create(), activity);
    }

    public void showConfirmationDialog(FragmentActivity activity, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveClickListener) {
        showAlertDialog(new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveClickListener)
                .setNegativeButton(negativeButtonText, null)
                .create(), activity);
    }

    /**
     * This is the only confirmation overload that is not cancelable and that takes
     * allowsStateLoss. The other not-cancelable variants delegate here with false.
     */
    public void showConfirmationDialog(FragmentActivity activity
            , String title
            , String message
            , String positiveButtonText
            , String negativeButtonText
            , @Nullable DialogInterface.OnClickListener positiveClickListener
            , @Nullable DialogInterface.OnClickListener negativeClickListener
            , boolean allowsStateLoss) {
        showNotCancelableAlertDialog(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveClickListener)
                .setNegativeButton(negativeButtonText, negativeClickListener)
                .setCancelable(false)
                .create(), activity
                , allowsStateLoss);
    }

    public void showConfirmationDialog(FragmentActivity activity
            , String message
            , String positiveButtonText
            , String negativeButtonText
            , DialogInterface.OnClickListener positiveClickListener
            , DialogInterface.OnClickListener negativeClickListener) {
        showConfirmationDialog(activity
                , activity.getString(R.string.dialog_title_confirmation)
                , message
                , positiveButtonText
                , negativeButtonText
                , positiveClickListener
                , negativeClickListener
                , false);
    }

    /**
     * Reaches the cancelable-fragment overload with a null negative listener, so No just dismisses
     * the dialog.
     */
    public void showYesNoConfirmationDialog(FragmentActivity activity, String message, DialogInterface.OnClickListener positiveClickListener) {
        showConfirmationDialog(activity, message, activity.getString(R.string.button_yes), activity.getString(R.string.button_no), positiveClickListener, null);
    }

    public void showYesNoDialog(FragmentActivity activity, @StringRes int titleResId, @StringRes int messageResId, DialogInterface.OnClickListener positiveClickListener) {
        showYesNoDialog(activity, activity.getString(titleResId), activity.getString(messageResId), positiveClickListener);
    }

    /**
     * Unlike showYesNoConfirmationDialog, this path goes through the eight-argument overload, so
     * the dialog cannot be cancelled and must be answered with a button.
     */
    public void showYesNoDialog(FragmentActivity activity, String title, String message, DialogInterface.OnClickListener positiveClickListener) {
        showConfirmationDialog(activity
                , title
                , message
                , activity.getString(R.string.button_yes)
                , activity.getString(R.string.button_no)
                , positiveClickListener
                , null, false);
    }

    public void showOkCancelDialog(FragmentActivity activity, String title, String message, DialogInterface.OnClickListener positiveClickListener) {
        showConfirmationDialog(activity
                , title
                , message
                , activity.getString(R.string.button_ok)
                , activity.getString(R.string.button_cancel)
                , positiveClickListener
                , null, false);
    }

    public void showVersionErrorDialog(final FragmentActivity activity, VersionCheckResultEntity versionCheckEntity) {
        showVersionErrorDialog(activity
                , versionCheckEntity.getUrl()
                , versionCheckEntity.getTitle()
                , versionCheckEntity.getMessage()
                , versionCheckEntity.getButtonText());
    }

    /**
     * Each of title, message and button text falls back to a string resource when it is null or
     * empty. For example, a null title becomes dialog_title_update_required.
     */
    public void showVersionErrorDialog(final FragmentActivity activity, final String url, @Nullable String title, @Nullable String message, @Nullable String positiveButtonText) {
        title = TextUtils.isEmpty(title) ? activity.getString(R.string.dialog_title_update_required) : title;
        message = TextUtils.isEmpty(message) ? activity.getString(R.string.dialog_message_update_required, "Google Play") : message;
        positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? activity.getString(R.string.button_update) : positiveButtonText;

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    // The dialog is dismissed before the view intent starts. The activity then
                    // finishes, so the user cannot return to it without updating.
                    dialog.dismiss();
                    Uri uri;
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    activity.finish();
                })
                .setCancelable(false)
                .create();

        showNotCancelableAlertDialog(alertDialog, activity, false);
    }

    public void showRegisterMailCategoryList(FragmentActivity activity, EventCategoryEntity category) {
        showRegisterMailCategoryList(activity, category.getId(), category.getName());
    }

    /**
     * Shown directly with the fixed tag "extra_payment", not through showDialog, so this dialog
     * never updates mDialogFragment or isShown, and dismissDialog cannot close it.
     */
    public void showRegisterMailCategoryList(FragmentActivity activity, long categoryId, String categoryName) {
        final RegisterMailCategoryListYesNoDialog dialog = new RegisterMailCategoryListYesNoDialog();
        dialog.setCategoryName(categoryName);
        dialog.setPositiveButtonText(activity.getString(R.string.button_subscribe_type_a));
        dialog.setNegativeButtonText(activity.getString(R.string.button_skip));
        // Only the yes button triggers the subscription. The skip button has no listener set here.
        dialog.setYesClickListener(v -> registerMailCategoryList(activity, categoryId, categoryName));
        dialog.show(activity.getSupportFragmentManager(), "extra_payment");
    }

    private void registerMailCategoryList(final FragmentActivity activity, long categoryId, final String categoryName) {
        final AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
        // If no account data manager is available, the subscription request is dropped silently
        // and no error dialog appears.
        if (manager == null) {
            return;
        }

        // The splash message is posted to the UI thread, and then NewTicketOptionsActivity opens
        // for the same category with its subscription button hidden. An IllegalStateException from
        // either step is printed, not rethrown.
        final Action0 successListener = () -> {
            try {
                activity.runOnUiThread(() -> SplashMessage.showSplashMessage(activity, R.string.splash_message_registered));

                Intent intent = new Intent(activity, NewTicketOptionsActivity.class);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                intent.putExtra("visible_subscription_button", false);
                activity.startActivity(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        };
        final Action0 errorListener = () -> {
            try {
                // A failure shows the reload-less ErrorDialog only when no tracked dialog is
                // marked as shown. That keeps a second error dialog from opening over an existing
                // one.
                if (!isShown) {
                    showErrorDialog(activity, (DialogInterface.OnClickListener) null);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        };
        // The result arrives through exactly one of the two callbacks, whose timing is up to the
        // manager.
        manager.subscribeCategory(categoryId, successListener, errorListener);
    }

    public static class AlertDialogFragment extends DialogFragment {
        /**
         * Set directly by showAlertDialog before the fragment is shown. It is package-private, and
         * onCreateDialog reads it.
         */
        AlertDialog dialog;

        private DialogInterface.OnCancelListener mOnCancelListener = null;

        public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // If the fragment is re-created by the system, the field was never set here. That case
            // is logged, and the fragment removes itself, as the caller's dialog can't be rebuilt.
            if (dialog == null) {
                Crashlytics.log(Log.WARN,
                        DialogFragmentManager.class.getSimpleName(),
                        getActivity() + " AlertDialogFragment dialog == null");
                // Turning off showsDialog lets the fragment go through creation without a dialog,
                // and dismissAllowingStateLoss then removes it even if the state was already
                // saved.
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }

            return dialog;
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            // This clears the shared flag whenever this fragment closes, even if a newer dialog
            // has since become the tracked one.
            getInstance().isShown = false;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // The listener runs only for cancellation by back or an outside touch, never for a
            // button click. It therefore never fires on the not-cancelable variants.
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
        }

        /**
         * AlertDialog のボタン色をセットするために onResume でも updateButtonColor() を呼んでいます。
         */
        @Override
        public void onResume() {
            super.onResume();

            updateButtonColor(dialog);
        }
    }

    public static class ErrorDialog extends DialogFragment {
        /**
         * Both listeners are kept only in fields, so a fragment re-created by the system rebuilds
         * its dialog without them.
         */
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            mPositiveListener = positiveListener;
        }

        public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            mNegativeListener = negativeListener;
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            // Clears the shared flag so that the subscription error path can show an error dialog
            // again.
            getInstance().isShown = false;
        }

        @SuppressLint("InflateParams")
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity());
            View messageView =
                    View.inflate(getActivity(), R.layout.dialog_error, null);
            builder.setView(messageView);

            // The reload button is added only when a reload listener was set. Otherwise the dialog
            // shows only Close.
            if (mPositiveListener != null) {
                builder.setPositiveButton(getString(R.string.button_reload), mPositiveListener);
            }

            builder.setNegativeButton(R.string.button_close, mNegativeListener);
            // A dialog without a close listener cannot be cancelled by back or an outside touch.
            // For example, showErrorDialog(activity) passes null for both listeners, so its Close
            // button is the only way out.
            builder.setCancelable(mNegativeListener != null);

            Dialog dialog = builder.create();
            // A failed creation is logged with the activity, and the null is still returned to the
            // fragment.
            if (dialog == null) {
                Crashlytics.log(Log.WARN,
                        DialogFragmentManager.class.getSimpleName(),
                        getActivity() + " ErrorDialog dialog == null");
            }
            return dialog;
        }
    }
}
