package jp.pelrirel.ticketcamp.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import jp.pelrirel.ticketcamp.R;

/**
 * Base of the app's own dialogs: a dialog in the CustomDesignDialog theme, without a title. The
 * content comes from the subclass's onCreateView.
 */
public class CustomDesignDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDesignDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
