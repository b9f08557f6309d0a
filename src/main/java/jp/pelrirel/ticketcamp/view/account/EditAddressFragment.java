/*
 * Runs the address edit screen on top of the shared address form, and picks one of three modes
 * from the account verification state. When the account is neither verifying nor verified, the
 * whole form is editable and the send button registers the address. While verifying, every field
 * is locked and sending is hidden. Once verified, only the phone field stays open and the send
 * button updates the phone number. Both send paths call the API off the main thread and then fetch
 * the profile. onGetProfile stores that profile in UserContext, then returns to the main thread to
 * report success and leave the screen.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.OnBackButtonPressHandler;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import rx.schedulers.Schedulers;

public class EditAddressFragment extends AddressFormFragment implements Coordinated, FixedToolbar, OnBackButtonPressHandler {
    public static EditAddressFragment newInstance() {
        EditAddressFragment frag = new EditAddressFragment();
        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_edit_address);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_edit_address, container, false);

        Button sendButton = (Button) mRootView.findViewById(R.id.edit_address_send_btn);

        setHeaderMessage();
        setFooterMessage();
        initAddressFormViews(mRootView);

        // The address card's layout margin is overridden so that the card has no bottom margin on
        // this screen.
        CardView addressCard = (CardView) mRootView.findViewById(R.id.address_card);
        ViewGroup.LayoutParams cardLayoutParams = addressCard.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) cardLayoutParams;
        marginParams.bottomMargin = 0;
        addressCard.setLayoutParams(marginParams);

        // Both flags are read once here, so every branch below uses the same snapshot of the
        // verification state.
        boolean verifying = isAccountVerifying();
        boolean verified = isAccountVerified();
        if (!verifying && !verified) {
            sendButton.setOnClickListener(view -> registerAddress());

            final UserContext userContext = UserContext.getInstance();
            // The verification shortcut appears only when an address is already registered and the
            // verification status is 0. Otherwise the button keeps its layout visibility and has
            // no listener.
            if (userContext.isAddressRegistered() && userContext.getAccountVerificationStatus() == 0) {
                View accountVerificationButton = mRootView.findViewById(R.id.edit_address_account_verification_button);
                accountVerificationButton.setVisibility(View.VISIBLE);
                accountVerificationButton.setOnClickListener(view -> {
                    // Verification requires a birth date. Without one, the user gets an
                    // explanatory dialog instead of the verification screen.
                    if (isBirthDateRegistered()) {
                        goAccountVerification();
                    } else {
                        showInvalidBirthDateDialog();
                    }
                });
            }
        } else {
            for (Pair<AppCompatEditText, TextInputLayout> form : mForms.values()) {
                // If the account is verifying, every field is locked, phone included. If it is
                // verified and not verifying, every field except the one with id phone is locked,
                // so only the phone stays editable.
                if (!verified || verifying || form.first.getId() != R.id.phone) {
                    FormUtils.lockEditText(form.first);
                }
            }

            if (verifying) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setText(R.string.edit_address_update_phone);
                sendButton.setOnClickListener(view -> updatePhoneNumber());
            }

            // In both locked modes, the postal code lookup and the country picker are disabled so
            // the address cannot change indirectly.
            mPostalCodeSearch.setVisibility(View.GONE);
            mRootView.findViewById(R.id.country_area).setOnClickListener(null);
            mRootView.findViewById(R.id.country_area_down).setVisibility(View.GONE);

            // Verifying shows the verifying notice and hides the header and the phone-editable
            // mark. Verified shows the header, the verified note and the mark.
            if (verifying) {
                mRootView.findViewById(R.id.header_message_container).setVisibility(View.GONE);
                mRootView.findViewById(R.id.edit_address_account_verified).setVisibility(View.GONE);
                mRootView.findViewById(R.id.edit_address_account_verifying).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.edit_address_phone_editable_mark).setVisibility(View.GONE);
            } else {
                mRootView.findViewById(R.id.header_message_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.edit_address_account_verified).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.edit_address_account_verifying).setVisibility(View.GONE);
                mRootView.findViewById(R.id.edit_address_phone_editable_mark).setVisibility(View.VISIBLE);
            }
        }

        // This check is independent of the verification mode. Tapping the mark asks for
        // confirmation, and a yes closes the dialog and moves to the mobile authentication screen.
        if (isMobilePhoneVerified()) {
            View mobilePhoneVerifiedMark = mRootView.findViewById(R.id.edit_address_mobile_phone_verified_mark);
            mobilePhoneVerifiedMark.setVisibility(View.VISIBLE);
            mobilePhoneVerifiedMark.setOnClickListener(view -> {
                DialogFragmentManager.getInstance().showYesNoDialog(getActivity(),
                        getString(R.string.change_mobile_phone_dialog_title),
                        getString(R.string.change_mobile_phone_dialog_message),
                        (dialog, which) -> {
                            dialog.dismiss();
                            replaceFragment(MobileAuthFragment.newInstance());
                        }
                );
            });
        }

        return mRootView;
    }

    private boolean isMobilePhoneVerified() {
        return UserContext.getInstance().isMobilePhoneVerified();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address is loaded only while mAddress is still null. On later resumes, only an empty
        // country area field is refilled from the cached address.
        if (mAddress == null) {
            loadData();
        } else if (TextUtils.isEmpty(mCountryAreaEt.getText())) {
            mCountryAreaEt.setText(mAddress.getCountryArea());
        }
    }

    @Override
    public void onBackPressed() {
        // In the locked modes there is nothing unsaved to lose, so back pops at once. In the
        // editable mode a yes/no dialog must confirm that the input will be discarded.
        if (isAccountVerifying() || isAccountVerified()) {
            getFragmentManager().popBackStack();
        } else {
            DialogFragmentManager.getInstance().showYesNoDialog(getActivity(),
                    getString(R.string.dialog_title_confirmation),
                    getString(R.string.dialog_message_edit_address_input_cancel_notification),
                    (dialog, which) -> getFragmentManager().popBackStack()
            );
        }
    }

    /**
     * Turns three HTML string resources into styled text for the header labels.
     */
    private void setHeaderMessage() {
        TextView limitPublicRange1 = (TextView) mRootView.findViewById(R.id.limit_public_range_text1);
        TextView limitPublicRange2 = (TextView) mRootView.findViewById(R.id.limit_public_range_text2);
        TextView howToUsePrivacyMode = (TextView) mRootView.findViewById(R.id.how_to_use_privacy_mode_text);

        String limitPublicRangeStr1 = getString(R.string.edit_address_limit_public_range1_html);
        String limitPublicRangeStr2 = getString(R.string.edit_address_limit_public_range2_html);
        String howToUsePrivacyModeStr = getString(R.string.edit_address_how_to_privacy_mode_html);

        limitPublicRange1.setText(HtmlCompat.fromHtml(limitPublicRangeStr1));
        limitPublicRange2.setText(HtmlCompat.fromHtml(limitPublicRangeStr2));
        howToUsePrivacyMode.setText(HtmlCompat.fromHtml(howToUsePrivacyModeStr));
    }

    /**
     * The note is placed on the view that is shown only in verified mode. LinkMovementMethod is
     * what lets the ClickableSpan inside it receive taps.
     */
    private void setFooterMessage() {
        TextView noteTv = (TextView) mRootView.findViewById(R.id.edit_address_account_verified);
        noteTv.setText(createNoteString());
        noteTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString createNoteString() {
        String note1 = getString(R.string.edit_address_account_verification_message1);
        String note2 = getString(R.string.edit_address_account_verification_message2);
        String note3 = getString(R.string.edit_address_account_verification_message3);
        SpannableString ss = new SpannableString(note1 + note2 + note3);

        // The span covers only note2. For example, if note1 has 5 characters and note2 has 7, the
        // span runs from 5 to 12 and a tap there opens account verification.
        int start = note1.length();
        int end = start + note2.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goAccountVerification();
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private void goAccountVerification() {
        replaceFragment(AccountVerificationFragment.newInstanceFromEditAddress());
    }

    private void registerAddress() {
        // A null result means validation failed. The view is then scrolled back to the form top
        // and a generic field error is shown, and no request is sent.
        AddressEntity address = validateAddress();

        if (address == null) {
            FragmentActivity activity = getActivity();

            ScrollView sv = (ScrollView) activity.findViewById(R.id.edit_address_parent);
            sv.smoothScrollTo(0, getScrollTop(sv, R.id.edit_address_form_top));
            SplashMessage.showSplashMessage(activity, R.string.error_message_generic_field);
        } else {
            AccountAPIService service = getService();
            // If no service is available, the method returns silently without showing progress.
            if (service != null) {
                showProgress(R.string.progress_message_sending);
                // The request runs on the io scheduler and its result arrives on the computation
                // scheduler. Success chains into getProfile while the progress indicator stays up.
                // onGetProfile later dismisses it, and a failure goes to onPostAddressError.
                service.registerAddress(address)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .subscribe(r -> getProfile(), throwable -> onPostAddressError(throwable));
            }
        }
    }

    private void updatePhoneNumber() {
        AccountAPIService service = getService();

        if (service != null) {
            // The phone text is sent exactly as typed; this method does no validation on it.
            String phone = mPhoneEt.getText().toString();
            showProgress(R.string.progress_message_sending);
            service.updatePhoneNumber(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(r -> getProfile(), throwable -> onPostAddressError(throwable));
        }
    }

    private void getProfile() {
        AccountAPIService service = getService();
        if (service != null) {
            // A failure at this stage goes to onRequestError, not onPostAddressError, even though
            // the address or phone was already sent.
            service.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            profile -> onGetProfile(profile),
                            throwable -> onRequestError(throwable));
        }
    }

    /**
     * Called on a computation thread. The profile is saved before any UI work, so UserContext is
     * updated even when the fragment has no activity left. Views are touched only inside
     * runOnUiThread.
     */
    final void onGetProfile(ProfileEntity profile) {
        UserContext.getInstance().setProfile(profile);

        final FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_address_updated);
                dismissProgress();
                // A verified account stays on this screen after the update. Otherwise the fragment
                // pops itself from the back stack when hosted by MainActivity or
                // AuthCheckActivity, and under any other activity it finishes that activity.
                if (!isAccountVerified()) {
                    if (activity instanceof MainActivity || activity instanceof AuthCheckActivity) {
                        // remove this fragment from backstack
                        activity.getSupportFragmentManager().popBackStack();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onGetAddress(AddressEntity address) {
        // The base class fills the form first. The birth field listener is then added, and it
        // opens the date picker only while isEditableBirthDate allows it.
        super.onGetAddress(address);

        mBirthEt.setOnClickListener(view -> {
            if (isEditableBirthDate()) {
                setUpBirthDatePickerDialog();
            }
        });
    }

    private void showInvalidBirthDateDialog() {
        DialogFragmentManager manager = DialogFragmentManager.getInstance();
        // The isShown check keeps repeated taps from stacking a second dialog on one that is
        // already open.
        if (!manager.isShown) {
            String message = getString(R.string.dialog_message_birth_date);
            String positiveButtonText = getString(R.string.button_close);
            manager.showConfirmationDialog(getActivity(), message, positiveButtonText);
        }
    }
}
