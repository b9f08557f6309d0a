/*
 * Phone-number variant of the reset form. setUpEditText limits input to digits and spaces, at most
 * 13 characters. It fills in a signed-in user's number, formatted with spaces, and adds a watcher
 * that rewrites the text whenever Formatter says it is not in spaced form. getData formats the
 * same text with an empty delimiter before it goes to the SMS reset request. The button label
 * follows login state, and the screen texts use the SMS resources.
 */
package jp.pelrirel.ticketcamp.view.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.util.Formatter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.Observable;

@EFragment
public class PasswordResetSmsFragment extends BasePasswordResetFragment {

    @FragmentArg("contents_name_id")
    int titleResourceId;

    public PasswordResetSmsFragment() {
    }

    public static PasswordResetSmsFragment newInstance() {
        return PasswordResetSmsFragment_.builder()
                .titleResourceId(R.string.content_name_password_reset_sms)
                .build();
    }

    @Override
    public void setUpEditText() {
        // Uses a phone keyboard; the filter below caps the text at 13 characters, and the space
        // delimiters count toward that cap.
        mEditPasswordEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditPasswordEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13)});
        // Only these digits and the space are accepted, so other keys on the phone keyboard are
        // rejected.
        mEditPasswordEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));

        if (UserContext.getInstance().isAuthenticated()) {
            String phoneNumber = UserContext.getInstance().getPhoneNumber();
            // No text is filled in when the stored number is empty, so the hint stays visible.
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEditPasswordEditText.setText(Formatter.formatMobilePhoneNumber(phoneNumber, " "));
            }
        }

        // Added after the prefill, so this watcher does not rewrite the prefilled text.
        mEditPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString();
                String delimiter = " ";
                // Replacing the whole Editable fires afterTextChanged again with the new text; the
                // rewrite happens only when this check fails, so the nested call leaves text alone
                // once it is formatted.
                if (!Formatter.isMobilePhoneNumberFormatted(phoneNumber, delimiter)) {
                    s.clear();
                    s.append(Formatter.formatMobilePhoneNumber(phoneNumber, delimiter));
                }
            }
        });
    }

    @Override
    public void setUpSubmitButton() {
        if (UserContext.getInstance().isAuthenticated()) {
            // Same login-based labelling as the email form.
            mPasswordResetButton.setText(R.string.button_password_reset_sms_logout);
        } else {
            mPasswordResetButton.setText(R.string.button_password_reset_sms);
        }
    }

    @Override
    public Observable<Void> requestObserver(String data) {
        return mAccountRepository.requestPasswordResetSms(data);
    }

    @Override
    public int getResetTypeResourceId() {
        return R.string.fragment_password_sms;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSectionHeaderView.setTitle(R.string.password_reset_sms_title);
        mEditPasswordEditText.setHint(R.string.placeholder_mobile_phone_number);
        mAttentionLayout.setSubText(getString(R.string.password_reset_note_sms));
    }

    @Override
    public String getData() {
        // Formatted with an empty delimiter, so the value sent differs from the spaced text on
        // screen.
        return  Formatter.formatMobilePhoneNumber(mEditPasswordEditText.getText().toString(), "");
    }
}
