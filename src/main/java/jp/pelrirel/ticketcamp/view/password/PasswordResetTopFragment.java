/*
 * Entry screen that offers the two reset routes. The mail and SMS buttons are wired by
 * AndroidAnnotations @Click, and each replaces this fragment with a newly built form fragment.
 * newInstance passes the title resource through the generated builder.
 */
package jp.pelrirel.ticketcamp.view.password;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_password_reset_top)
public class PasswordResetTopFragment extends TCBaseFragment {

    /**
     * Read by the generated code from "contents_name_id"; not used here.
     */
    @FragmentArg("contents_name_id")
    int titleResourceId;

    public PasswordResetTopFragment() {
    }

    public static PasswordResetTopFragment newInstance() {
        return PasswordResetTopFragment_.builder()
                .titleResourceId(R.string.fragment_password_reset_top)
                .build();
    }

    @Click(R.id.password_reset_button_mail)
    public void onClickPasswordResetEmail() {
        // Builds a new instance on each click, so the form starts without state from an earlier
        // visit.
        replaceFragment(PasswordResetEmailFragment.newInstance());
    }

    @Click(R.id.password_reset_button_sms)
    public void onClickPasswordResetSms() {
        replaceFragment(PasswordResetSmsFragment.newInstance());
    }
}
