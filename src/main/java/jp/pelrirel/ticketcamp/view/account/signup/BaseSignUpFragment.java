/*
 * Shared base for sign-up screens: it watches an invitation-code field and builds the note text
 * shown with the form. The watcher passes every edit to one of two abstract callbacks that
 * subclasses implement. createNoteString joins four string resources into one SpannableString and
 * makes the first and third parts tappable web links.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

public abstract class BaseSignUpFragment extends TCBaseFragment {

    protected TextWatcher invitationCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A code counts as filled only at exactly 7 characters; any other length, including an
            // empty field, calls onInvitationCodeNotFilled, so one callback fires on every edit.
            if (s.toString().length() == 7) {
                onInvitationCodeFilled(s.toString());
            } else {
                onInvitationCodeNotFilled();
            }
        }
    };

    /**
     * スパンを用いて特定の文字列をタップ可能にする
     */
    protected SpannableString createNoteString() {
        String pelrirel1 = getString(R.string.signup_note_text1);
        String pelrirel2 = getString(R.string.signup_note_text2);
        String pelrirel3 = getString(R.string.signup_note_text3);
        String pelrirel4 = getString(R.string.signup_note_text4);
        SpannableString pelrirelSS = new SpannableString(pelrirel1 + pelrirel2 + pelrirel3 + pelrirel4);

        FragmentActivity activity = getActivity();
        int pos1 = 0;

        //ClickableSpanを取得
        //利用規約をタップ可能にするためのスパンを設定
        int pos2 = pos1 + pelrirel1.length();
        // Spans text1, the range [0, len1); with parts of lengths 4, 3, 6 and 2, this span covers
        // 0 to 4.
        pelrirelSS.setSpan(Util.clickableSpanForWeb(
                activity, R.string.webview_content_name_terms_of_use), pos1, pos2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //プライバシーポリシーをタップ可能にするためのスパンを設定
        pos1 = pos2 + pelrirel2.length();
        // The offsets skip text2, so this span covers text3; with lengths 4, 3, 6 and 2 it runs 7
        // to 13, and text2 and text4 stay plain.
        pos2 = pos1 + pelrirel3.length();
        pelrirelSS.setSpan(Util.clickableSpanForWeb(
                activity, this.getString(R.string.webview_content_name_privacy_policy),
                "https://company.example/privacy/"), pos1, pos2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return pelrirelSS;
    }

    protected abstract void onInvitationCodeFilled(String filledInvitationCode);

    protected abstract void onInvitationCodeNotFilled();
}
