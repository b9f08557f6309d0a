/*
 * Runs a multi-screen flow for creating, editing or reopening a ticket listing or a request,
 * swapping fragments in one content frame: event selection, then event date selection, then the
 * ticket or request form. Callers fill the launching Intent through the injectExtras methods,
 * onCreate turns those extras into flags, and setUpInitialFragment picks the first screen from
 * them; in edit mode the ticket is fetched before the form appears. The fragments share the
 * activity's fields as a working draft (category id, histories, Ticket, upload image, picture
 * Uri), and most of that draft is carried across recreation through saved state. Image picker and
 * message template results come back here and are written into the form's views, and both system
 * back and toolbar navigation go through doBack.
 */
package jp.pelrirel.ticketcamp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.ImageObject;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.UploadImageHelper;
import jp.pelrirel.ticketcamp.view.listing.BaseTicketFormFragment;
import jp.pelrirel.ticketcamp.view.listing.ListingEventDateSelectFragment;
import jp.pelrirel.ticketcamp.view.listing.ListingEventSelectFragment;
import jp.pelrirel.ticketcamp.view.listing.ListingFormFragment;
import jp.pelrirel.ticketcamp.view.listing.RequestFormFragment;

import org.parceler.Parcels;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ListingActivity extends FragmentReplacingActivity {
    /**
     * Intent extra keys, all read in onCreate except EXTRA_TICKET_ID, which is read only when the
     * edit fetch starts.
     */
    private static final String EXTRA_IS_TICKET = "is_ticket";
    private static final String EXTRA_IS_EDIT = "is_edit";
    private static final String EXTRA_IS_REOPEN = "is_reopen";
    private static final String EXTRA_CATEGORY_ID = "category_id";
    private static final String EXTRA_TICKET_ID = "ticket_id";
    private static final String EXTRA_EVENT = "event";
    /**
     * Serves both as the activity request code for the image chooser and as the permission request
     * code, so a granted permission leads straight to the chooser.
     */
    public static final int REQUEST_TICKET_IMAGE_DATA = 1;
    public static final int REQUEST_MESSAGE_TEMPLATE = 2;

    private final static String STATE_LISTING_HISTORY = "listingHistory";
    private final static String STATE_REQUEST_HISTORY = "requestHistory";
    private final static String STATE_PICTURE_URI = "pictureUri";
    private final static String STATE_UPLOAD_IMAGE = "uploadImage";
    private final static String STATE_TICKET_PHOTO = "ticketPhoto";
    private final static String STATE_TICKET = "ticket";

    /**
     * mCategoryId follows the user's choice through setCategoryId, while mInitialCategoryId keeps
     * the value from the Intent; 0 means no category was given, and a positive value skips event
     * selection and makes back on the date screen finish the activity.
     */
    private long mCategoryId, mInitialCategoryId;
    private Ticket mTicket;
    private List<String> mListingHistory, mRequestHistory;
    private Uri mPictureUri;
    private UploadImage mUploadImage;
    private ImageObject mTicketPhoto;
    private Event mInitialEvent;
    public boolean mTicketFlag = true;
    public boolean mEditFlag = false;
    public boolean mReopenFlag = false;
    /**
     * Holds the ticket detail fetch; it is cleared on pause and unsubscribed on destroy.
     */
    private CompositeSubscription mSubscription;

    /**
     * With no category or event, the flow starts at event selection.
     */
    public static void injectExtrasForCreate(Intent intent, boolean isTicket) {
        intent.putExtra(EXTRA_IS_TICKET, isTicket);
    }

    /**
     * An event opens the form directly; with no event, a categoryId above 0 starts at the date
     * screen for that category.
     */
    public static void injectExtrasForCreate(Intent intent, boolean isTicket, long categoryId, @Nullable Event event) {
        intent.putExtra(EXTRA_IS_TICKET, isTicket);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        if (event != null) {
            intent.putExtra(EXTRA_EVENT, Parcels.wrap(event));
        }
    }

    /**
     * The ticket with this id is fetched before the form is shown; isReopen clears its expiredAt
     * first.
     */
    public static void injectExtrasForEdit(Intent intent, boolean isTicket, long ticketId, boolean isReopen) {
        intent.putExtra(EXTRA_IS_EDIT, true);
        intent.putExtra(EXTRA_IS_TICKET, isTicket);
        intent.putExtra(EXTRA_TICKET_ID, ticketId);
        intent.putExtra(EXTRA_IS_REOPEN, isReopen);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscription = new CompositeSubscription();
        // In RxJava 1, clear unsubscribes the held fetch but still allows new ones to be added,
        // which onResume relies on; unsubscribe on destroy also rejects later adds.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

        // intent data
        final Intent intent = getIntent();
        mInitialEvent = Parcels.unwrap(intent.getParcelableExtra(EXTRA_EVENT));
        // A missing category extra gives 0, which setUpInitialFragment and doBack read as "no
        // initial category".
        mInitialCategoryId = mCategoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, 0);
        mTicketFlag = intent.getBooleanExtra(EXTRA_IS_TICKET, true);
        mEditFlag = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        mReopenFlag = intent.getBooleanExtra(EXTRA_IS_REOPEN, false);

        mToolbar.setNavigationOnClickListener(this::onBackClicked);

        // After recreation the FragmentManager restores the current fragment itself, so the first
        // screen is set only when the frame is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) setUpInitialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts a ticket fetch that was dropped on pause before the edit form was shown.
        if (isEdit() && mInitialEvent == null && !mSubscription.hasSubscriptions()
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // hasSubscriptions stops a second fetch while one is still pending, and the
            // empty-frame check stops a refetch once the form is already shown.
            setUpInitialFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ticket photo is not saved. The upload image is saved as its state, since the picture
        // Uri is only the camera's and the image may have come from elsewhere.
        outState.putParcelable(STATE_LISTING_HISTORY, Parcels.wrap(mListingHistory));
        outState.putParcelable(STATE_REQUEST_HISTORY, Parcels.wrap(mRequestHistory));
        outState.putParcelable(STATE_TICKET, Parcels.wrap(mTicket));
        outState.putParcelable(STATE_PICTURE_URI, mPictureUri);
        // The key is written only when an image exists, so on restore a missing key reads as null
        // and the picture Uri path is used instead.
        if (mUploadImage != null) {
            outState.putParcelable(STATE_UPLOAD_IMAGE, Parcels.wrap(mUploadImage.toState()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mListingHistory = Parcels.unwrap(savedInstanceState.getParcelable(STATE_LISTING_HISTORY));
            mRequestHistory = Parcels.unwrap(savedInstanceState.getParcelable(STATE_REQUEST_HISTORY));
            mTicket = Parcels.unwrap(savedInstanceState.getParcelable(STATE_TICKET));
            mPictureUri = savedInstanceState.getParcelable(STATE_PICTURE_URI);

            // The saved image comes back as it was; without one, the image is reloaded from the
            // camera picture Uri.
            UploadImage.State uploadImageState = Parcels.unwrap(savedInstanceState.getParcelable(STATE_UPLOAD_IMAGE));
            if (uploadImageState != null) {
                mUploadImage = UploadImage.fromState(this, uploadImageState);
            } else if (mPictureUri != null) {
                // Null data makes loadImage read only from the picture Uri; on an unsupported type
                // mUploadImage stays null and an error is shown.
                final UploadImageHelper imageHelper = new UploadImageHelper(this);
                try {
                    mUploadImage = imageHelper.loadImage(null, mPictureUri);
                } catch (UploadImageHelper.UnsupportedTypeException e) {
                    imageHelper.showError(R.string.dialog_message_unsupported_file_type);
                }
            }
        }
    }

    /**
     * Chooses the first screen in a fixed order: initial event, then edit, then initial category,
     * then event selection. For example, an Intent with category 5 and an event opens the form,
     * because the event check comes first.
     */
    private void setUpInitialFragment() {
        if (mInitialEvent != null) {
            final BaseTicketFormFragment fragment = newTicketFormFragment(mInitialEvent);
            setInitialFragment(fragment);
        } else if (isEdit()) {
            // The default 0 is passed on as the id if the extra is missing.
            final long ticketId = getIntent().getLongExtra(EXTRA_TICKET_ID, 0);
            TicketRepository repository = ((TicketCampApplication) getApplication()).getApplicationComponent().repositoryComponent().ticketRepository();
            // The form appears only after the fetch succeeds. If the activity pauses first, the
            // fetch is dropped and started again on resume.
            mSubscription.add(repository.getTicketDetail(ticketId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onGetTicketDetail, this::onGetTicketError));
        } else if (mInitialCategoryId > 0) {
            setInitialFragment(ListingEventDateSelectFragment.newInstance(mCategoryId));
        } else {
            // The event selection title depends on whether this flow is for a ticket or a request.
            final String title = getString(isTicket() ? R.string.content_name_listing : R.string.content_name_request);
            setInitialFragment(ListingEventSelectFragment.newInstance(title));
        }
    }

    /**
     * The accessors below hold draft state shared between the fragments; getters return the stored
     * reference, so fragments that change a returned list change the activity's list.
     */
    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
    }

    public long getCategoryId() {
        return mCategoryId;
    }

    public void setListingHistory(List<String> objects) {
        mListingHistory = objects;
    }

    public List<String> getListingHistory() {
        return mListingHistory;
    }

    public void setRequestHistory(List<String> objects) {
        mRequestHistory = objects;
    }

    public List<String> getRequestHistory() {
        return mRequestHistory;
    }

    public void setTicket(Ticket ticket) {
        mTicket = ticket;
    }

    public Ticket getTicket() {
        return mTicket;
    }

    /**
     * Also replaced by onTicketImageResult whenever an image result arrives.
     */
    public void setUploadData(UploadImage data) {
        mUploadImage = data;
    }

    public UploadImage getUploadData() {
        return mUploadImage;
    }

    public void setTicketPhoto(ImageObject photo) {
        mTicketPhoto = photo;
    }

    public ImageObject getTicketPhoto() {
        return mTicketPhoto;
    }

    /**
     * Set before the chooser opens and read back in onTicketImageResult and
     * onRestoreInstanceState.
     */
    public void setPictureUri(Uri pictureUri) {
        mPictureUri = pictureUri;
    }

    public boolean isTicket() {
        return mTicketFlag;
    }

    public boolean isEdit() {
        return mEditFlag;
    }

    public boolean isReopen() {
        return mReopenFlag;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final FragmentManager fm = getSupportFragmentManager();
        final Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

        switch (requestCode) {
            case REQUEST_TICKET_IMAGE_DATA:
                onTicketImageResult(resultCode, data, currentFragment);
                break;
            case REQUEST_MESSAGE_TEMPLATE:
                onMessageTemplateResult(resultCode, data, currentFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults, as when the request is interrupted, does nothing. Otherwise
            // the loop stops at the first denial; for example [GRANTED, DENIED] stops at index 1,
            // and the settings prompt appears only if that permission is denied permanently.
            case REQUEST_TICKET_IMAGE_DATA: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            final PermissionHelper permissionHelper = new PermissionHelper(this, permissions[i]);
                            if (permissionHelper.isDeniedPermanently()) {
                                runOnUiThread(permissionHelper::askOpenSettings);
                            }
                            return;
                        }
                    }
                    // Reached only when every permission was granted; requestCode is
                    // REQUEST_TICKET_IMAGE_DATA, so the chooser result goes to
                    // onTicketImageResult.
                    startImageChooser(requestCode);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startImageChooser(int requestCode) {
        final UploadImageHelper uploadImageHelper = new UploadImageHelper(this);
        final Intent chooserIntent = uploadImageHelper.createChooser();
        // The camera writes to this Uri, so a camera result can come back with no data and the
        // image is then loaded from mPictureUri.
        setPictureUri(uploadImageHelper.getCameraPictureUri(chooserIntent));
        this.startActivityForResult(chooserIntent, requestCode);
    }

    private void onTicketImageResult(int resultCode, Intent data, Fragment currentFragment) {
        // Results that arrive when the form is not the current fragment are ignored, because the
        // form's photo views are updated below.
        if (resultCode != RESULT_OK || !(currentFragment instanceof BaseTicketFormFragment)) {
            return;
        }
        final UploadImageHelper uploadImageHelper = new UploadImageHelper(this);
        try {
            // Reset first, so the earlier image is dropped when the new one fails to load or has
            // an unsupported type.
            mUploadImage = null;
            if (data != null) {
                mUploadImage = uploadImageHelper.loadImage(data, mPictureUri);
            } else if (mPictureUri != null) {
                mUploadImage = uploadImageHelper.loadImage(null, mPictureUri);
            }

            if (mUploadImage != null) {
                final ImageView photoIv = (ImageView) findViewById(R.id.listing_form_photo);
                final View photoAddView = findViewById(R.id.listing_form_photo_select);
                // Shows the loaded bitmap and hides the "add photo" view in its place.
                photoIv.setImageBitmap(mUploadImage.getBitmap());
                photoIv.setVisibility(View.VISIBLE);
                photoAddView.setVisibility(View.GONE);
            } else {
                uploadImageHelper.showError(R.string.dialog_message_failed_to_load_image);
            }
        } catch (UploadImageHelper.UnsupportedTypeException e) {
            uploadImageHelper.showError(R.string.dialog_message_unsupported_file_type);
        }
    }

    private void onMessageTemplateResult(int resultCode, Intent data, Fragment currentFragment) {
        // Only result code 1 is accepted here, not RESULT_OK (-1); the text comes from the
        // "content" extra.
        if (data == null || resultCode != 1 || !(currentFragment instanceof BaseTicketFormFragment)) return;

        final String message = data.getStringExtra("content");
        if (message != null) {
            // Writes the text into both the draft ticket and the description field.
            if (mTicket != null)
                mTicket.description = message;

            final EditText descEt = (EditText) findViewById(R.id.listing_form_description);
            descEt.setText(message);

            // A Handler created here runs on the main looper; focus is requested 200 ms later
            // rather than at once.
            final Handler handler = new Handler();
            handler.postDelayed(descEt::requestFocus, 200);
        }
    }

    final void onGetTicketDetail(Ticket ticket) {
        // Reopening clears expiredAt, so the form gets the ticket with no expiry.
        if (isReopen()) {
            ticket.expiredAt = null;
        }
        // This becomes the first fragment because nothing was placed in the frame while the fetch
        // ran.
        setInitialFragment(newTicketFormFragment(ticket));
    }

    final void onGetTicketError(Throwable e) {
        final APIErrorHandler handler = APIErrorHandler.newInstance(this, e);

        // Errors other than HTTP request errors show nothing, and the frame stays empty.
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    final void onBackClicked(View ignored) {
        doBack();
    }

    /**
     * Chooses by the current fragment. For example, when the Intent had category 5, the date
     * screen is the first screen, so back finishes the activity instead of popping the stack.
     */
    public void doBack() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

        if (currentFragment instanceof ListingEventSelectFragment) {
            finish();
        } else if (currentFragment instanceof ListingEventDateSelectFragment) {
            if (mInitialCategoryId > 0) {
                finish();
            } else {
                fm.popBackStack();
            }
        } else if (currentFragment instanceof BaseTicketFormFragment) {
            // Leaving the form needs confirmation, since the draft would be lost.
            showListingCancelDialog();
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    public void showListingCancelDialog() {
        // Not cancelable, so the dialog closes only through Yes or No, and only Yes cancels.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(isEdit() ? R.string.dialog_message_listing_edit_cancel_notification :
                        R.string.dialog_message_listing_input_cancel_notification)
                .setCancelable(false)
                .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> onCancelListing())
                .setNegativeButton(R.string.button_no, null)
                .create();

        DialogFragmentManager.showAlertDialog(dialog, this);
    }

    public void onCancelListing() {
        // Edit finishes at once; a flow that started with an event has no back stack under the
        // form, so the form is replaced by the date screen for the event's primary category;
        // otherwise the back stack is popped.
        if (isEdit()) {
            finish();
        } else if (mInitialEvent != null) {
            long categoryId = mInitialEvent.getPrimaryCategory().id;
            replaceFragment(ListingEventDateSelectFragment.newInstance(categoryId));
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
        }
    }

    // region Utils
    public BaseTicketFormFragment newTicketFormFragment(@NonNull Event event) {
        // The type string follows the activity's ticket flag, and new tickets get skipOffer set to
        // true.
        Ticket ticket = new Ticket(isTicket() ? "ticket" : "request");
        if (isTicket()) {
            ticket.skipOffer = true;
        }
        ticket.event = event;
        return newTicketFormFragment(ticket);
    }

    public BaseTicketFormFragment newTicketFormFragment(@NonNull Ticket ticket) {
        // The given ticket becomes the shared draft. The form type is chosen from the ticket's own
        // type, so in edit mode the fetched ticket decides between the listing and request form.
        mTicket = ticket;
        BaseTicketFormFragment fragment;
        if (mTicket.isTicket()) {
            fragment = ListingFormFragment.newInstance(ticket.event.regularPriceProhibited);
        } else {
            fragment = RequestFormFragment.newInstance();
        }
        return fragment;
    }
    // endregion
}
