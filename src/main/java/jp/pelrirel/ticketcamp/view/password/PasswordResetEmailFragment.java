/*
 * Email variant of the reset form. It fills in the signed-in user's address, labels the button by
 * login state, sends the field text unchanged to the mail reset request, and sets an email title,
 * hint and note. newInstance builds it through the generated PasswordResetEmailFragment_ builder,
 * with the title resource as a fragment argument.
 */
package jp.pelrirel.ticketcamp.view.password;

import android.os.Bundle;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.Observable;

@EFragment
public class PasswordResetEmailFragment extends BasePasswordResetFragment {

    /**
     * Filled from the "contents_name_id" argument by the generated subclass; not read in this
     * class.
     */
    @FragmentArg("contents_name_id")
    int titleResourceId;

    public PasswordResetEmailFragment() {
    }

    public static PasswordResetEmailFragment newInstance() {
        return PasswordResetEmailFragment_.builder()
                .titleResourceId(R.string.content_name_password_reset_email)
                .build();
    }

    @Override
    public void setUpEditText() {
        // Guests get an empty field, and signed-in users can send to their stored address at once.
        if (UserContext.getInstance().isAuthenticated()) {
            mEditPasswordEditText.setText(UserContext.getInstance().getEmailAddress());
        }
    }

    @Override
    public void setUpSubmitButton() {
        if (UserContext.getInstance().isAuthenticated()) {
            // Signed-in users are logged out after sending (see the base class), so their button
            // gets a logout label.
            mPasswordResetButton.setText(R.string.button_password_reset_mail_logout);
        } else {
            mPasswordResetButton.setText(R.string.button_password_reset_mail);
        }
    }

    @Override
    public Observable<Void> requestObserver(String data) {
        return mAccountRepository.requestPasswordResetMail(data);
    }

    @Override
    public int getResetTypeResourceId() {
        return R.string.fragment_password_mail;
    }

    @Override
    public String getData() {
        // Raw text with no trimming, so a field of only spaces passes the base blank check.
        return mEditPasswordEditText.getText().toString() ;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the views are bound before the title, hint and note are set.
        super.onViewCreated(view, savedInstanceState);

        mSectionHeaderView.setTitle(R.string.password_reset_email_title);
        mEditPasswordEditText.setHint(R.string.placeholder_mail_address);
        mAttentionLayout.setSubText(getString(R.string.password_reset_note_email));
    }
}
