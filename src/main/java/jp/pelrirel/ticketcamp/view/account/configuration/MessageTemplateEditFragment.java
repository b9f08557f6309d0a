/*
 * Edits a single message template inside MessageTemplateActivity, which it casts getActivity() to
 * for its mode flag, the text-changed flag and returning content. newInstance puts the title and
 * an optional template into the arguments. onCreate reads the template back and creates the
 * subscription set that pause clears and destroy ends. onViewCreated fills and watches the two
 * fields. The right button then either sends an add or edit request off the main thread, with
 * results handled on it in onSaved or onSaveError, or returns the text to the caller.
 */
package jp.pelrirel.ticketcamp.view.account.configuration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.MessageTemplateEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Creates or edits a message template. In management mode the right button saves it; in
 * selection mode it hands the text back to the caller through MessageTemplateActivity. Any edit
 * marks the activity's text as changed, so leaving asks for confirmation.
 */
public class MessageTemplateEditFragment extends TCBaseFragment implements RightButtonHandler {

    /**
     * Written only by newInstance and read only in onCreate.
     */
    private static final String ARG_MESSAGE_TEMPLATE = "message_template";

    /**
     * Null means a new template; in that case save sends an add instead of an edit.
     */
    @Nullable
    private MessageTemplateEntity mEntity;
    private EditText mTitleEditText;
    private EditText mContentEditText;
    /**
     * clear() on pause cancels a pending save but leaves the set usable for the next one; after
     * unsubscribe() on destroy, any request added to the set is unsubscribed at once.
     */
    private CompositeSubscription mSubscription;

    /**
     * A new template.
     */
    public static MessageTemplateEditFragment newInstance(String title) {
        // Passes null, so no template key is written and onCreate reads null.
        return newInstance(title, null);
    }

    /**
     * An existing template; null makes a new one.
     */
    public static MessageTemplateEditFragment newInstance(String title, @Nullable MessageTemplateEntity entity) {
        MessageTemplateEditFragment fragment = new MessageTemplateEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENTS_NAME, title);
        if (entity != null) {
            args.putSerializable(ARG_MESSAGE_TEMPLATE, entity);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments: a fragment made without newInstance has none, and this call then
        // throws NullPointerException.
        mEntity = (MessageTemplateEntity) getArguments().getSerializable(ARG_MESSAGE_TEMPLATE);

        mSubscription = new CompositeSubscription();
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_template_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleEditText = (EditText) view.findViewById(R.id.message_template_edit_title);
        mContentEditText = (EditText) view.findViewById(R.id.message_template_edit_content);

        if (mEntity != null) {
            mTitleEditText.setText(mEntity.getTitle());
            mContentEditText.setText(mEntity.getContent());
            // Default templates can't be changed on the server.
            if (isManagement() && mEntity.isDefaultTemplate()) {
                mTitleEditText.setEnabled(false);
                mContentEditText.setEnabled(false);
            }
        }

        // Added after the initial text, so only the user's edits count as changes.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((MessageTemplateActivity) getActivity()).setTextChanged(true);
            }
        };
        mTitleEditText.addTextChangedListener(watcher);
        mContentEditText.addTextChangedListener(watcher);
    }

    /**
     * Read from the activity on every call rather than cached.
     */
    private boolean isManagement() {
        return ((MessageTemplateActivity) getActivity()).isManagement();
    }

    @Override
    public void setUpRightButton(TextView button) {
        if (isManagement()) {
            // The listener is removed as well as the button hidden, so a button that earlier saved
            // or returned text does nothing here.
            if (mEntity != null && mEntity.isDefaultTemplate()) {
                button.setVisibility(View.GONE);
                button.setOnClickListener(null);
                return;
            }
            button.setText(R.string.message_template_edit_save);
            button.setOnClickListener(v -> save());
        } else {
            button.setText(R.string.message_template_edit_use);
            button.setOnClickListener(v -> use());
        }
        // Set explicitly because an earlier call for a default template may have hidden the
        // button.
        button.setVisibility(View.VISIBLE);
    }

    private void save() {
        String title = mTitleEditText.getText().toString();
        String content = mContentEditText.getText().toString();
        // Trimmed before the check, so a title of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(title.trim()) || TextUtils.isEmpty(content.trim())) {
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                    R.string.message_template_edit_error_empty);
            return;
        }

        AccountAPIService service = TicketCampApplication.getInstance().getAccountAPIService();
        // Without a service, the method returns silently: no progress, no dialog.
        if (service == null) {
            return;
        }
        closeSoftKeyboard();
        showProgress(R.string.progress_message_sending);
        // With a template, the edit request is addressed by its id; otherwise a new one is added.
        Observable<MessageTemplateEntity> request = mEntity == null
                ? service.addMessageTemplate(title, content)
                : service.editMessageTemplate(mEntity.getId(), title, content);
        // The request runs on the io scheduler and its result comes back on the main thread; being
        // in mSubscription, it is cancelled when the fragment pauses.
        mSubscription.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, this::onSaveError));
    }

    final void onSaved(MessageTemplateEntity entity) {
        dismissProgress();
        MessageTemplateActivity activity = (MessageTemplateActivity) getActivity();
        // Cleared before popping, so leaving after a successful save asks no confirmation.
        activity.setTextChanged(false);
        SplashMessage.showSplashMessage(activity, R.string.splash_message_saved);
        getFragmentManager().popBackStack();
    }

    final void onSaveError(Throwable e) {
        // The text-changed flag stays set, so unsaved edits still count when the user leaves.
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    /**
     * Selection mode: the text goes back to the caller, after a confirmation unless the caller
     * asked to skip it.
     */
    private void use() {
        // Only the content is checked here; selection mode returns no title.
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                    R.string.message_template_edit_error_empty);
            return;
        }
        MessageTemplateActivity activity = (MessageTemplateActivity) getActivity();
        if (activity.canSkipConfirm()) {
            activity.returnContent(content);
        } else {
            // The lambda captures the content read at click time, so edits made while the dialog
            // is open are not returned.
            DialogFragmentManager.getInstance().showYesNoDialog(activity,
                    R.string.dialog_title_confirmation,
                    R.string.message_template_edit_use_confirm,
                    (dialog, which) -> activity.returnContent(content));
        }
    }
}
