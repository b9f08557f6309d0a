/*
 * Runs the screen where a user submits identity document images for account verification.
 * Already-verified users also edit their name, birth date and address here before resubmitting. A
 * send tap runs validate, then an optional address PUT, then the image upload, then a profile
 * reload. Each step starts from the previous one's success callback and ends in backAction. The
 * image slots (mImage1, mImage2) are filled and cleared by setUploadData and resetUploadData and
 * read at upload time, while validate decides mSendAddress for onClick. The verified flag in
 * UserContext is re-read at each step and chooses the layout, the validation rules and the back
 * behaviour.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.view.OnBackButtonPressHandler;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AccountVerificationFragment extends AddressFormFragment implements Coordinated,
        FixedToolbar, View.OnClickListener, OnBackButtonPressHandler {

    /**
     * Argument key for a flag read by backAction, which uses it to decide how far down the back
     * stack to return after a successful submission.
     */
    private static final String ARG_FROM_EDIT_ADDRESS = "ARG_FROM_EDIT_ADDRESS";
    private ImageView mImagePreview1;
    private ImageView mImagePreview2;
    private View mImageError1;
    private View mImageSelector1;
    private View mImageSelector2;
    /**
     * Slot 1 must be filled for validate to pass; slot 2 is optional. A null slot means nothing is
     * chosen.
     */
    private UploadImage mImage1;
    private UploadImage mImage2;

    /**
     * Written only by validate: it is non-null only for a verified user whose address form passed
     * validateAddress. When set, sending first PUTs this address and uploads the images
     * afterwards.
     */
    private AddressEntity mSendAddress;

    public static AccountVerificationFragment newInstance() {
        return newInstance(false);
    }

    public static AccountVerificationFragment newInstanceFromEditAddress() {
        return newInstance(true);
    }

    /**
     * The contents_name_id is fixed from the verification status at creation time, so it does not
     * change if the status changes while the fragment exists.
     */
    private static AccountVerificationFragment newInstance(boolean fromEditAddress) {
        AccountVerificationFragment f = new AccountVerificationFragment();
        Bundle args = new Bundle();
        if (UserContext.getInstance().isAccountVerified()) {
            args.putInt("contents_name_id", R.string.content_name_account_verification_edit);
        } else {
            args.putInt("contents_name_id", R.string.content_name_account_verification);
        }
        args.putBoolean(ARG_FROM_EDIT_ADDRESS, fromEditAddress);
        f.setArguments(args);
        return f;
    }

    /**
     * Ignored when the image has no bitmap, and any index other than 1 or 2 changes nothing.
     * Filling slot 1 also hides its "required" error, which validate shows.
     */
    public void setUploadData(UploadImage data, int imageIndex) {
        Bitmap bmp = data.getBitmap();
        if (data.getBitmap() != null) {
            ImageView preview = null;
            View selector = null;
            if (imageIndex == 1) {
                mImage1 = data;
                preview = mImagePreview1;
                selector = mImageSelector1;
                mImageError1.setVisibility(View.GONE);
            } else if (imageIndex == 2) {
                mImage2 = data;
                preview = mImagePreview2;
                selector = mImageSelector2;
            }
            if (preview != null) {
                preview.setImageBitmap(bmp);
                preview.setVisibility(View.VISIBLE);
                selector.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reverses setUploadData: it clears the slot and swaps the preview back to the selector so the
     * user can pick again.
     */
    public void resetUploadData(int imageIndex) {
        ImageView preview = null;
        View selector = null;
        if (imageIndex == 1) {
            mImage1 = null;
            preview = mImagePreview1;
            selector = mImageSelector1;
        } else if (imageIndex == 2) {
            mImage2 = null;
            preview = mImagePreview2;
            selector = mImageSelector2;
        }
        if (preview != null) {
            preview.setImageDrawable(null);
            preview.setVisibility(View.GONE);
            selector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_account_verification, container, false);
        View whatIsAccountVerificationView = mRootView.findViewById(R.id.what_is_account_verification);
        SectionHeaderView accountVerificationRequiredItem = (SectionHeaderView) mRootView.findViewById(R.id.account_verification_required_item);

        // Unverified users get the explanation block with its link; verified users get a different
        // section title instead.
        if (!UserContext.getInstance().isAccountVerified()) {
            whatIsAccountVerificationView.setVisibility(View.VISIBLE);
            whatIsAccountVerificationView.findViewById(R.id.textview_link_description).setOnClickListener(this);
        } else {
            whatIsAccountVerificationView.setVisibility(View.GONE);
            accountVerificationRequiredItem.setTitle(R.string.account_verification_required_item_verified);
        }

        initAddressFormViews(mRootView);
        // The address form is shown only to verified users, matching validate, which checks the
        // address only in that case.
        if (UserContext.getInstance().isAccountVerified()) {
            mRootView.findViewById(R.id.edit_address_form).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.edit_address_form).setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no address is held, so returning to the screen does not overwrite
        // fields the user already edited.
        if (mAddress == null) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // Only verified users have an address to prefill, so for others nothing is fetched and the
        // form stays hidden.
        if (UserContext.getInstance().isAccountVerified()) {
            super.loadData();
        }
    }

    @Override
    protected void onGetAddress(AddressEntity address) {
        // Skips the result if the fragment has been detached or its views are gone. mAddress is
        // stored before the text updates are posted to the UI thread.
        if (getActivity() != null && mRootView != null) {
            mAddress = address;
            getActivity().runOnUiThread(() -> {
                mLastNameEt.setText(address.getLastName());
                mFirstNameEt.setText(address.getFirstName());
                if (address.getBirthDate() != null) {
                    dispBirthText(address.getBirthDate());
                }
            });
        }
    }

    @Override
    protected void bindFormViews(View rootView) {
        super.bindFormViews(rootView);

        mImagePreview1 = (ImageView) mRootView.findViewById(R.id.account_verification_image1);
        mImagePreview1.setOnClickListener(this);
        mImagePreview2 = (ImageView) mRootView.findViewById(R.id.account_verification_image2);
        mImagePreview2.setOnClickListener(this);
        mImageSelector1 = mRootView.findViewById(R.id.account_verification_image1_select);
        mImageSelector1.setOnClickListener(this);
        mImageSelector2 = mRootView.findViewById(R.id.account_verification_image2_select);
        mImageSelector2.setOnClickListener(this);
        mImageError1 = mRootView.findViewById(R.id.account_verification_image1_error);
        // The birth date field opens a date picker instead of taking typed text.
        mBirthEt.setOnClickListener(v -> setUpBirthDatePickerDialog());

        final Button submitButton = (Button) mRootView.findViewById(R.id.account_verification_send_btn);
        submitButton.setOnClickListener(this);
        if (UserContext.getInstance().isAccountVerified()) {
            submitButton.setText(R.string.account_verification_submit_edit);
        }
    }

    @Override
    public void onClick(View v) {

        final MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.account_verification_image1_select:
            case R.id.account_verification_image2_select: {
                PermissionHelper helper = PermissionHelper.uploadImagePermissionHelper(activity);
                // Request code 2 stands for the first slot and 3 for the second. The same code
                // goes to the permission check and to the image chooser, so each slot's result can
                // be told apart.
                int requestCode = (v.getId() == R.id.account_verification_image1_select) ? 2 : 3;
                helper.checkPermission(requestCode, () -> activity.startImageChooser(requestCode));
            }
            break;

            case R.id.account_verification_send_btn:
                if (!validate()) {
                    int targetId;
                    // Scrolls to the part that failed. A verified user whose address failed goes
                    // to the address form. Everyone else goes to the file form; for example, a
                    // verified user with a valid address but no first image.
                    if (UserContext.getInstance().isAccountVerified() && mSendAddress == null) {
                        targetId = R.id.edit_address_form_top;
                    } else {
                        targetId = R.id.account_verification_file_form_top;
                    }
                    // Input error.
                    final ScrollView sv = (ScrollView) activity.findViewById(R.id.account_verification_parent);
                    if (sv != null) {
                        sv.smoothScrollTo(0, getScrollTop(sv, targetId));
                    }
                    SplashMessage.showSplashMessage(activity, R.string.error_message_generic_field);
                    return;
                }

                // The progress indicator stays up across the chained requests; onGetProfile
                // dismisses it once the profile has been reloaded.
                showProgress(R.string.progress_message_sending);

                // The address is sent first, and the upload starts only from that request's
                // success callback.
                if (mSendAddress != null) {
                    // Put new address.
                    runPutAddress(mSendAddress);
                } else {
                    // Post verification request.
                    runPostAccountVerificationRequest();
                }
                break;

            case R.id.account_verification_image1:
            case R.id.account_verification_image2: {
                int imageIndex = (v.getId() == R.id.account_verification_image1) ? 1 : 2;
                // Tapping a preview asks for confirmation before the chosen image is dropped.
                DialogFragmentManager.getInstance().showYesNoConfirmationDialog(activity, getString(R.string.dialog_message_reset_image), (dialog, which) -> resetUploadData(imageIndex));
            }
            break;

            case R.id.textview_link_description:
                replaceFragment(WebViewFragment.newInstance(R.string.webview_content_name_anshin, true));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Verified users may have edited the address form, so leaving asks for confirmation first;
        // unverified users leave at once.
        if (UserContext.getInstance().isAccountVerified()) {
            DialogFragmentManager.getInstance()
                    .showYesNoDialog(getActivity(), getString(R.string.dialog_title_confirmation),
                            getString(R.string.dialog_message_edit_address_input_cancel_notification),
                            (dialog, which) -> getFragmentManager().popBackStack());
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Callbacks are delivered on the computation scheduler, not the UI thread. On success this
     * continues straight into the image upload.
     */
    private void runPutAddress(final AddressEntity sendAddress) {
        AccountAPIService service = getService();
        if (service != null) {
            service.putNewAddress(sendAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(result -> AccountVerificationFragment.this.runPostAccountVerificationRequest(),
                            error -> AccountVerificationFragment.this.onPostAddressError(error));
        }
    }

    /**
     * Picks the request by filled slots: two slots send parts doc1 and doc2, and a single image is
     * always sent as part doc1, even when it comes from slot 2. If the service is missing or no
     * slot is filled, nothing is subscribed.
     */
    private void runPostAccountVerificationRequest() {
        final AccountAPIService service = TicketCampApplication.getInstance().getAccountAPIService();
        Observable<Void> obs = null;
        if (service != null) {
            if (mImage1 != null && mImage2 != null) {
                obs = service.uploadAccountVerificationFiles(mImage1.toPart("doc1"), mImage2.toPart("doc2"));
            } else if (mImage1 != null) {
                obs = service.uploadAccountVerificationFile(mImage1.toPart("doc1"));
            } else if (mImage2 != null) {
                obs = service.uploadAccountVerificationFile(mImage2.toPart("doc1"));
            }

            if (obs != null) {
                obs.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .subscribe(result -> AccountVerificationFragment.this.runLoadAccountWithSuccess(),
                                error -> AccountVerificationFragment.this.onRequestError(error));
            }
        }
    }

    /**
     * Reloads the profile after a successful upload so UserContext can be refreshed with the
     * server's data.
     */
    private void runLoadAccountWithSuccess() {
        AccountAPIService service = getService();
        if (service != null) {
            service.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            profile -> AccountVerificationFragment.this.onGetProfile(profile),
                            error -> AccountVerificationFragment.this.onRequestError(error)
                    );
        }
    }

    /**
     * Overrides the fetched verification status with 5 before storing the profile. It then posts
     * the message, progress dismissal and navigation to the UI thread, since this runs on the
     * computation scheduler.
     */
    final void onGetProfile(ProfileEntity profile) {
        profile.setVerificationStatus(5);
        UserContext.getInstance().setProfile(profile);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                SplashMessage.showSplashMessage(activity, R.string.splash_message_account_verification_sent);
                dismissProgress();
                backAction();
            });
        }
    }

    /**
     * Recomputes mSendAddress on every call and shows the slot 1 error when that slot is empty;
     * this method never hides it again.
     */
    private boolean validate() {
        boolean addressRequired = false;
        if (UserContext.getInstance().isAccountVerified()) {
            addressRequired = true;
            mSendAddress = validateAddress();
        } else {
            mSendAddress = null;
        }
        if (mImage1 == null) {
            mImageError1.setVisibility(View.VISIBLE);
        }

        // Example: an unverified user with slot 1 filled returns true. A verified user with slot 1
        // filled but an invalid address returns false because mSendAddress is null.
        return (!addressRequired || mSendAddress != null) && mImage1 != null;
    }

    private void backAction() {
        final FragmentActivity activity = getActivity();
        FragmentManager fm = getFragmentManager();
        if (getArguments().getBoolean(ARG_FROM_EDIT_ADDRESS)) {
            final int stackCount = fm.getBackStackEntryCount();
            // Needs at least three back stack entries. Popping to this entry with flag 0 keeps it
            // on top; with five entries it targets index 2 and removes entries 3 and 4.
            final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(stackCount - 3);
            if (activity instanceof MainActivity) {
                fm.popBackStack(entry.getId(), 0);
            } else if (activity instanceof EditAddressActivity) {
                fm.popBackStack(entry.getId(), 0);
            }
        } else {
            // Activities other than these two are left unchanged here.
            if (activity instanceof MainActivity) {
                fm.popBackStack();
            } else if (activity instanceof EditAddressActivity) {
                fm.popBackStack();
            }
        }
    }
}
