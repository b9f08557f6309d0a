package jp.pelrirel.ticketcamp.view.account.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

/**
 * Shown in LoginActivity once the account exists but is not yet verified: asks the user to open
 * the link in the confirmation e-mail. One button goes on to the registration check, the other
 * closes the sign-in screen (Back closes it too, LoginActivity.onBackPressed).
 */
public class CompleteProvisionalSignUpFragment extends TCBaseFragment {

    public static CompleteProvisionalSignUpFragment newInstance() {
        CompleteProvisionalSignUpFragment fragment = new CompleteProvisionalSignUpFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENTS_NAME_ID, R.string.content_name_signup);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_provisional_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.complete_provisional_sign_up_auth_check_button).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            startActivity(new Intent(activity, AuthCheckActivity.class));
            activity.finish();
        });
        view.findViewById(R.id.complete_provisional_sign_up_close_button).setOnClickListener(
                v -> getActivity().finish());
    }
}
