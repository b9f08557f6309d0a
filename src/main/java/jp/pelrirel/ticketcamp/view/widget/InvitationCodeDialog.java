/*
 * Shows a dialog with the user's invitation code and point amount, both carried as string
 * arguments built in newInstance and written into the layout in onViewCreated. Tapping the code
 * copies the text the field currently shows to the clipboard and shows a confirmation message. The
 * action button closes the dialog and, when the hosting context is a FragmentReplacer, opens the
 * invitation code screen. The close button and the root area both just dismiss.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.view.dialog.CustomDesignDialogFragment;
import jp.pelrirel.ticketcamp.view.invitation.InvitationCodeFragment;

public class InvitationCodeDialog extends CustomDesignDialogFragment {
    private static final String ARG_POINT = "arg_point";
    private static final String ARG_CODE = "arg_code";

    public static InvitationCodeDialog newInstance(@NonNull InvitationCodeEntity entity) {
        InvitationCodeDialog dialog = new InvitationCodeDialog();
        Bundle args = new Bundle();
        // The point is turned into text here so onViewCreated can put both values into TextViews
        // as they are.
        args.putString(ARG_POINT, String.valueOf(entity.getPoint()));
        args.putString(ARG_CODE, entity.getInvitationCode());
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets only the inflated layout's own background show,
        // without the default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_invitation_code, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.dialog_invitation_code_text_area);
        // The text is read at click time, after onViewCreated has set the code, rather than
        // captured here before that happens.
        textView.setOnClickListener(v -> copyClipBoard(textView.getText().toString()));
        rootView.findViewById(R.id.dialog_invitation_code_button).setOnClickListener(v -> replaceFragment());
        rootView.findViewById(R.id.dialog_invitation_code_close).setOnClickListener(v -> dismiss());
        // The root also dismisses on tap, so a touch that no child with its own listener handles
        // closes the dialog.
        rootView.findViewById(R.id.dialog_invitation_code_root).setOnClickListener(v -> dismiss());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_invitation_code_text_area)).setText(getArguments().getString(ARG_CODE));
        ((TextView) view.findViewById(R.id.dialog_invitation_code_text_point)).setText(getArguments().getString(ARG_POINT));
    }

    /**
     * Copy text to System Clip Board.
     */
    private void copyClipBoard(String text) {
        ClipData.Item item = new ClipData.Item(text);
        String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};

        // The clip is labelled text_data and declared as plain text, so it pastes as a plain
        // string.
        ClipData cd = new ClipData(
                new ClipDescription("text_data", mimeType), item);

        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        cm.setPrimaryClip(cd);

        SplashMessage.showSplashMessage(getContext(), R.string.invitation_code_clip_board);
    }

    /**
     * Replace to InvitationCodeFragment.
     */
    private void replaceFragment() {
        // Dismissing first closes the dialog even when the context cannot perform the replacement
        // below.
        dismiss();
        if (getContext() instanceof FragmentReplacer) {
            ((FragmentReplacer) getContext()).replaceFragment(InvitationCodeFragment.newInstance());
        }
    }
}
