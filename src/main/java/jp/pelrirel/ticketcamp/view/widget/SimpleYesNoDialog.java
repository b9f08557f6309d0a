/*
 * A yes/no dialog fragment whose texts and yes callback are set by setters before it is shown,
 * kept in fields and written into the views in onViewCreated. Both buttons use this class as their
 * click listener: yes runs the callback and then dismisses, no only dismisses. Subclasses can
 * supply another layout in onCreateView, because onViewCreated reads views through mRootView
 * rather than its parameter; the title and message views are optional there, but both button ids
 * are required.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.dialog.CustomDesignDialogFragment;

public class SimpleYesNoDialog extends CustomDesignDialogFragment implements View.OnClickListener {
    /**
     * A subclass that overrides onCreateView must assign this field, because onViewCreated looks
     * up every view through it.
     */
    protected View mRootView;
    private String mTitleString;
    private String mMessageString;
    private String mPositiveButtonString;
    private String mNegativeButtonString;
    private View.OnClickListener mYesClickListener;

    public void setTitle(String title) {
        mTitleString = title;
    }

    public void setMessage(String message) {
        mMessageString = message;
    }

    public void setPositiveButtonText(String text) {
        mPositiveButtonString = text;
    }

    public void setNegativeButtonText(String text) {
        mNegativeButtonString = text;
    }

    public void setYesClickListener(View.OnClickListener listener) {
        mYesClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts and the yes listener are not kept across recreation, so a recreated dialog is
        // closed and the user asks again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.simple_yes_no_dialog, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button yesButton = (Button) mRootView.findViewById(R.id.dialog_button_yes);
        Button noButton = (Button) mRootView.findViewById(R.id.dialog_button_no);
        TextView title = (TextView) mRootView.findViewById(R.id.dialog_title);
        TextView message = (TextView) mRootView.findViewById(R.id.dialog_message);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // The null checks let layouts without a title or message still work; an unset title string
        // shows empty text.
        if (title != null) title.setText(mTitleString);
        if (message != null) message.setText(mMessageString);
        // A null string keeps the button label defined in the layout.
        if (mPositiveButtonString != null) yesButton.setText(mPositiveButtonString);
        if (mNegativeButtonString != null) noButton.setText(mNegativeButtonString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_yes:
                // The listener runs before the dialog is dismissed and receives the yes button as
                // its view.
                if (mYesClickListener != null) mYesClickListener.onClick(v);
                dismiss();
                break;
            case R.id.dialog_button_no:
                dismiss();
                break;
            default:
                break;
        }
    }
}
