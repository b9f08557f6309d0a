/*
 * Shows a form where the user picks one of three ratings (good, normal, bad) and writes a comment,
 * then submits it for an order. The mode depends on the shipping-message extra. With a message,
 * submitting calls ship with that message, the rating and the comment, and posts an OrderRateEvent
 * on success. Without one, the existing rating is loaded into the form and submitting calls
 * postRating. The three toggle buttons behave as a single choice through onCheckedChanged, which
 * stores 1 to 3 in mRating. All requests share one CompositeSubscription that is cleared on pause
 * and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.pubsub.event.OrderRateEvent;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RatingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String EXTRA_KEY_ORDER_ID = "order_id";
    public static final String EXTRA_KEY_SHIPPING_MESSAGE = "shipping_message";

    public static final int REQUEST_MESSAGE_TEMPLATE = 1;

    private OrderRepository mRepository;
    private CompositeSubscription mSubscription;

    /**
     * Zero means no rating is chosen yet, and postRating refuses to submit in that state;
     * otherwise 3 is good, 2 is normal and 1 is bad.
     */
    private int mRating = 0;
    private long mOrderId;
    private String mMessage;
    /**
     * Set only by setUpForEditing. It picks the endpoint, the splash text and the exit prompt, and
     * decides whether OrderRateEvent is sent.
     */
    private boolean isEdit = false;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_rating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepository = getApplicationComponent().repositoryComponent().orderRepository();

        mSubscription = new CompositeSubscription();
        // clear() drops running requests but keeps the composite usable for later additions,
        // whereas unsubscribe() on destroy makes it unsubscribe anything added afterwards.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

        final Intent intent = getIntent();
        // A missing order id comes through as 0 and is passed on to the repository unchanged.
        mOrderId = intent.getLongExtra(EXTRA_KEY_ORDER_ID, 0L);
        mMessage = intent.getStringExtra(EXTRA_KEY_SHIPPING_MESSAGE);

        setNavigationTitle(getString(R.string.content_name_rating_form));
        mToolbar.setNavigationOnClickListener((View view) -> showExitDialog());

        ((ToggleButton) findViewById(R.id.rating_good_btn)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.rating_normal_btn)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.rating_bad_btn)).setOnCheckedChangeListener(this);

        findViewById(R.id.message_template_selector).setOnClickListener((View view) -> selectMessageTemplate());

        final SectionHeaderView sectionHeaderView = (SectionHeaderView) findViewById(R.id.ticket_rating_title);
        final Button ratingButton = (Button) findViewById(R.id.rating_done_btn);
        // No shipping message means the order is being re-rated, so the screen switches to edit
        // mode and loads the current rating.
        if (mMessage == null) {
            sectionHeaderView.setTitle(R.string.order_section_title_rating_change);
            ratingButton.setText(R.string.rating_button_change);
            setUpForEditing();
        } else {
            sectionHeaderView.setTitle(R.string.order_section_title_rating);
            ratingButton.setText(R.string.rating_button_for_seller);
            // 出品者の場合、初期値を設定しとく
            ((ToggleButton) findViewById(R.id.rating_good_btn)).setChecked(true);
        }
        // The submit button always goes through postRating, which validates the input before
        // choosing the endpoint from isEdit.
        ratingButton.setOnClickListener((View view) -> postRating());

        // Both sections are hidden in either mode.
        findViewById(R.id.ticket_rating_sent).setVisibility(View.GONE);
        findViewById(R.id.ticket_rating_received).setVisibility(View.GONE);
    }

    private void setUpForEditing() {
        isEdit = true;

        // The progress indicator stays up until onGetRating or onGetRatingError dismisses it.
        showProgress(R.string.progress_message_retrieving_reputation);

        // 評価変更の場合には文言変えておく
        ((TextView) findViewById(R.id.ticket_rating_reputation_title)).setText(R.string.rating_reputation_title_can_change);

        // フォーカスが外れたらキーボードを閉じる
        findViewById(R.id.rating_comment_editor).setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Results are moved to the main thread because both callbacks touch views.
        mSubscription.add(
                mRepository.getRating(mOrderId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onGetRating,
                                this::onGetRatingError
                        )
        );
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void postRating() {
        // Blocks submission until a toggle has set mRating to 1, 2 or 3.
        if (mRating == 0) {
            showRatingErrorDialog(R.string.error_message_rating_not_selected);
            return;
        }

        // The text passes through Util.rTrim before the emptiness check, and that processed text
        // is what gets sent.
        final String content = Util.rTrim(((EditText) findViewById(R.id.rating_comment_editor)).getText().toString());
        if (TextUtils.isEmpty(content)) {
            showRatingErrorDialog(R.string.error_message_rating_comment_empty);
            return;
        }

        showProgress(R.string.progress_message_sending);

        Observable<Void> observable;
        // Edit mode posts only the rating. First-time rating goes through ship, which also carries
        // the shipping message.
        if (isEdit) {
            observable = mRepository.postRating(mOrderId, mRating, content);
        } else {
            observable = mRepository.ship(mOrderId, mMessage, mRating, content);
        }

        mSubscription.add(
                observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (result) -> onPostRating(),
                                this::onPostRatingError
                        )
        );
    }

    final void onGetRating(OrderContactEntity orderContact) {
        dismissProgress();

        // Checking a toggle here fires onCheckedChanged, which sets mRating. Any value other than
        // 1 to 3 leaves nothing checked and mRating at 0, so the user must pick a rating before
        // resubmitting.
        switch (orderContact.getRating()) {
            case 1:
                ((ToggleButton) findViewById(R.id.rating_bad_btn)).setChecked(true);
                break;
            case 2:
                ((ToggleButton) findViewById(R.id.rating_normal_btn)).setChecked(true);
                break;
            case 3:
                ((ToggleButton) findViewById(R.id.rating_good_btn)).setChecked(true);
                break;
            default:
                break;
        }

        ((EditText) findViewById(R.id.rating_comment_editor)).setText(orderContact.getContent());
    }

    private void onPostRating() {
        dismissProgress();

        // Finishing right after the splash closes the form whether it was a new or a changed
        // rating.
        SplashMessage.showSplashMessage(this, isEdit ? R.string.splash_message_changed : R.string.splash_message_sent);
        if (!isEdit) {
            // Sent only after a first-time rating, not after a change.
            RxBus_.getInstance_(this).send(new OrderRateEvent());
        }
        finish();
    }

    final void onGetRatingError(Throwable t) {
        dismissProgress();

        APIErrorHandler handler = APIErrorHandler.newInstance(this, t);

        // Errors that are not HTTP request errors show no dialog; the progress is still dismissed
        // above.
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

    final void onPostRatingError(Throwable t) {

        APIErrorHandler handler = APIErrorHandler.newInstance(this, t);
        APIErrorInfo errorInfo = handler.getErrorInfo();

        DialogFragmentManager manager = DialogFragmentManager.getInstance();

        dismissProgress();

        // When another dialog from the manager is already showing, no second error dialog is
        // stacked on top.
        if (manager.isShown) {
            return;
        }

        // For a 400 with parsed error info, a "content" field error is shown in a dialog whose
        // button closes the screen. A "rating_comment" error leaves the form open for correction.
        // Any other case falls through to the generic dialog.
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST
                && errorInfo != null) {
            final String dialogTitle =
                    getString(R.string.dialog_title_error_with_code,
                            handler.getStatusCode());
            String fieldError = errorInfo.getFieldErrorMessage(
                    "content");
            if (fieldError != null) {
                manager.showErrorResponseDialog(this, dialogTitle,
                        fieldError, (DialogInterface dialog, int which) -> finish());
                return;
            }
            fieldError = errorInfo.getFieldErrorMessage(
                    "rating_comment");
            if (fieldError != null) {
                manager.showErrorDialog(this, dialogTitle, fieldError);
                return;
            }
        }

        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

    private void selectMessageTemplate() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(TicketCampApplication.getInstance(), MessageTemplateActivity.class);
        // A blank comment lets the template screen skip its overwrite confirmation, since nothing
        // would be lost.
        if (Util.isBlank(((EditText) findViewById(R.id.rating_comment_editor)).getText().toString())) {
            intent.putExtra("skip_confirm", true);
        }
        startActivityForResult(intent, REQUEST_MESSAGE_TEMPLATE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events, including those caused by setToggleButtonUnChecked, are ignored, so
        // only a newly checked button changes mRating.
        if (isChecked) {
            // Making the checked button unclickable stops a second tap from unchecking it, so one
            // button stays selected. The other two are made clickable again as they are unchecked.
            buttonView.setClickable(false);
            switch (buttonView.getId()) {
                case R.id.rating_good_btn:
                    mRating = 3;
                    setToggleButtonUnChecked(R.id.rating_normal_btn);
                    setToggleButtonUnChecked(R.id.rating_bad_btn);
                    break;
                case R.id.rating_normal_btn:
                    mRating = 2;
                    setToggleButtonUnChecked(R.id.rating_good_btn);
                    setToggleButtonUnChecked(R.id.rating_bad_btn);
                    break;
                case R.id.rating_bad_btn:
                    mRating = 1;
                    setToggleButtonUnChecked(R.id.rating_good_btn);
                    setToggleButtonUnChecked(R.id.rating_normal_btn);
                    break;
            }
            // The comment form appears once any rating is chosen and is never hidden again here.
            findViewById(R.id.ticket_rating_form).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is a view id, not a drawable.
     */
    private void setToggleButtonUnChecked(int drawable) {
        ToggleButton toggle = (ToggleButton) findViewById(drawable);
        toggle.setClickable(true);
        toggle.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MESSAGE_TEMPLATE:
                onMessageTemplateResult(resultCode, data);
                break;
        }
    }

    private void onMessageTemplateResult(final int resultCode, final Intent data) {
        // Only result code 1 with a non-null "content" extra replaces the comment text; any other
        // result leaves the editor untouched.
        if (resultCode == 1 && data != null) {
            final String msg = data.getStringExtra("content");
            if (msg != null) {
                ((EditText) findViewById(R.id.rating_comment_editor)).setText(msg);
            }
        }
    }

    private void showRatingErrorDialog(int id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // A null listener on the close button just dismisses the dialog and keeps the form and its
        // input as they are.
        dialog.setTitle(R.string.dialog_title_error).setMessage(id).setPositiveButton(R.string.button_close, null);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        DialogFragmentManager.updateButtonColor(alertDialog);
    }

    private void showExitDialog() {
        // The prompt text follows the mode. "Yes" finishes the activity without saving, and "No"
        // only dismisses the dialog.
        final int message = isEdit ? R.string.dialog_message_confirm_close_rating_change : R.string.dialog_message_confirm_close_rating;
        DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_confirmation)
                        .setMessage(message)
                        .setPositiveButton(R.string.button_yes, (dialog, which) -> finish())
                        .setNegativeButton(R.string.button_no, null).create()
        );
    }
}
