/*
 * Shows a contact form whose subject, email, body and optional ticket ID are checked on the device
 * and then posted through ContactRepository. onCreateView builds the views, prefills email and
 * ticket ID, and lists guide messages from the arguments. onResume applies the initial subject
 * once, and the subject dialog later changes both the subject number and whether the ticket field
 * shows. onClick checks the inputs in stages and posts only if every check passes. onError maps a
 * 400 response's field errors back onto the form using the view tags set in onCreateView.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.ContactRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.entity.ContactGuideMessage;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ContactFormFragment
        extends TCBaseFragment
        implements HookedEditText.OnKeyPreImeListener {

    /**
     * Argument keys read back in onCreateView and getGuideMessages; ARG_SUBJECT and KEY_SUBJECT
     * share one value but serve different purposes.
     */
    public static final String ARG_MESSAGES = "messages";
    public static final String ARG_SUBJECT = "subject";
    /**
     * Each KEY_* value is used as a view tag, as a JSON key and as the field name passed to
     * getFieldErrorMessage in onError.
     */
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TICKET_ID = "ticket_id";
    /**
     * Parallel to SUBJECT_NUMBERS: the same index gives a title and its subject number, so both
     * arrays must keep six entries in the same order. For example, index 2 maps
     * contact_subject_trade to 12.
     */
    private static final Integer[] SUBJECT_TITLE_IDS = {
            R.string.contact_subject_signup,
            R.string.contact_subject_payment,
            R.string.contact_subject_trade,
            R.string.contact_subject_point,
            R.string.contact_subject_opinion,
            R.string.contact_subject_etc,
    };
    private static final Integer[] SUBJECT_NUMBERS = {
            21, 11, 12, 15, 25, 26
    };
    private AccountRepository mAccountRepository;
    private ContactRepository mContactRepository;
    private AlertDialog mDialog;
    private TextView mSubjectTv;
    private EditText mEmailEt;
    private HookedEditText mContentEt;
    private View mFormWrapper;
    private View mTicketIdContainer;
    private EditText mTicketIdEt;
    private CompositeSubscription mSubscription;
    private List<View> mFormViews = new ArrayList<>();
    private List<TextView> mErrorMessageViews = new ArrayList<>();
    /**
     * Zero means no subject has been chosen yet; onClick rejects zero and shows the subject error
     * label.
     */
    private int mSubjectInt = 0;
    /**
     * Subject passed in the arguments; onResume applies it once and then resets it to zero.
     */
    private int mInitialSubject = 0;

    public static ContactFormFragment newInstance(int subject,
                                                  List<ContactGuideMessage> messages,
                                                  long ticketId) {
        // The ticket ID is stored only when positive, so onCreateView's default of -1 stands for
        // no ticket. The message list is copied into an ArrayList so it can be stored as a
        // Serializable.
        ContactFormFragment frag = new ContactFormFragment();
        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_contact);
        if (messages != null) {
            b.putSerializable(ARG_MESSAGES, new ArrayList<>(messages));
        }
        if (ticketId > 0) {
            b.putLong(KEY_TICKET_ID, ticketId);
        }
        b.putInt(ARG_SUBJECT, subject);

        frag.setArguments(b);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        View rootView = inflater.inflate(R.layout.fragment_contact_form, container, false);
        // onCreateView can run again for the same fragment, so clearing the lists stops them from
        // holding views from an earlier layout.
        mFormViews.clear();
        mErrorMessageViews.clear();

        mEmailEt = (EditText) rootView.findViewById(R.id.form_mail);
        // Focus changes go to this fragment's onFocusChange, which resets app bar scrolling.
        mEmailEt.setOnFocusChangeListener(this);
        mEmailEt.setTag(KEY_EMAIL);
        mFormViews.add(mEmailEt);

        // loadData fills mEmailEt, so it has to run after mEmailEt is assigned above.
        if (UserContext.getInstance().isAuthenticated()) {
            loadData();
        }
        TextView formMailErrorMessage = (TextView) rootView
                .findViewById(R.id.form_mail_error_message);
        formMailErrorMessage.setTag(KEY_EMAIL);
        mErrorMessageViews.add(formMailErrorMessage);

        mSubjectTv = (TextView) rootView.findViewById(R.id.form_subject);
        mSubjectTv.setOnClickListener(v -> showItemSelectDialog());
        mSubjectTv.setTag(KEY_SUBJECT);
        mFormViews.add(mSubjectTv);

        mFormWrapper = rootView.findViewById(R.id.form_wrapper);
        mContentEt = (HookedEditText) rootView.findViewById(R.id.form_content);
        mContentEt.setOnFocusChangeListener(this);
        mContentEt.setOnKeyPreImeListener(this);
        mContentEt.setTag(KEY_CONTENT);
        mFormViews.add(mContentEt);
        TextView formContentErrorMessage = (TextView) rootView
                .findViewById(R.id.form_content_error_message);
        formContentErrorMessage.setTag(KEY_CONTENT);
        mErrorMessageViews.add(formContentErrorMessage);

        View formSendBtn = rootView.findViewById(R.id.form_send_btn);
        formSendBtn.setOnClickListener(this::onClick);

        mTicketIdContainer = rootView.findViewById(R.id.form_ticket_id_container);
        mTicketIdEt = (EditText) rootView.findViewById(R.id.form_ticket_id);
        // -1 is the default when newInstance got no positive ticket ID, and the field is then left
        // empty.
        long ticketId = args.getLong(KEY_TICKET_ID, -1L);
        if (ticketId > 0) {
            mTicketIdEt.setText(String.valueOf(ticketId));
        }

        mInitialSubject = args.getInt(ARG_SUBJECT);

        LinearLayout messageContainer = (LinearLayout) rootView.findViewById(R.id.contact_form_message_container);

        // Guide messages are rebuilt from the arguments each time the view is created, and the
        // container is hidden when there are none.
        messageContainer.removeAllViews();
        ArrayList<ContactGuideMessage> messages = getGuideMessages();
        if (messages == null || messages.size() == 0) {
            messageContainer.setVisibility(View.GONE);
        } else {
            messageContainer.setVisibility(View.VISIBLE);

            for (ContactGuideMessage message : messages) {
                messageContainer.addView(new ContactGuideMessageView(getActivity(), message));
            }
        }

        TextView privacy = (TextView) rootView.findViewById(R.id.contact_form_privacy);
        privacy.setText(createPrivacyString());
        // Without LinkMovementMethod, the ClickableSpan from createPrivacyString would not respond
        // to taps.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RepositoryComponent repositoryComponent = getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mContactRepository = repositoryComponent.contactRepository();
        mSubscription = new CompositeSubscription();

        // Pending requests are cancelled on pause but the subscription can still be reused, while
        // onDestroy ends it for good.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Nullable
    ArrayList<ContactGuideMessage> getGuideMessages() {
        // Unchecked cast of the list stored by newInstance; returns null when no messages were
        // passed.
        return (ArrayList<ContactGuideMessage>) getArguments().getSerializable(ARG_MESSAGES);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The initial subject is applied only once, so a later resume does not overwrite the
        // user's choice. A value not in SUBJECT_NUMBERS is dropped. For example, 15 is found at
        // index 3, which sets the point title and shows the ticket field.
        if (mInitialSubject != 0) {
            int subjectIndex = Arrays.asList(SUBJECT_NUMBERS).indexOf(mInitialSubject);
            if (subjectIndex != -1) {
                mSubjectInt = mInitialSubject;
                mSubjectTv.setText(SUBJECT_TITLE_IDS[subjectIndex]);

                setUpTicketIdForm();
            }
            mInitialSubject = 0;
        }
    }

    @Override
    public void loadData() {
        setMailAddress();
    }

    private void setMailAddress() {
        // A cached email is used directly. Otherwise the profile is fetched and stored in
        // UserContext, so later calls find it cached. On failure the field is left as it was.
        String email = UserContext.getInstance().getEmailAddress();
        if (email != null) {
            mEmailEt.setText(email);
            return;
        }
        mSubscription.add(mAccountRepository.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                            UserContext.getInstance().setProfile(profile);
                            mEmailEt.setText(profile.getEmail());
                        },
                        e -> {
                        }));
    }

    private void showItemSelectDialog() {
        String[] subjectTitles = new String[SUBJECT_TITLE_IDS.length];
        for (int i = 0; i < SUBJECT_TITLE_IDS.length; i++) {
            subjectTitles[i] = getString(SUBJECT_TITLE_IDS[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("お問い合わせの種類");
        // `which` is the index in both parallel arrays. The dialog is kept in mDialog so this
        // listener can dismiss it.
        builder.setItems(subjectTitles, (dialog, which) -> {
            mSubjectTv.setText(SUBJECT_TITLE_IDS[which]);
            mSubjectInt = SUBJECT_NUMBERS[which];
            setUpTicketIdForm();
            mDialog.dismiss();
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Checks run in stages. First, the body (with trailing whitespace trimmed), the email and the
     * subject are all checked, so every missing field shows its label at once. Next comes the
     * email format, and then the ticket ID. Any failed stage returns before the request is sent.
     */
    final void onClick(View v) {
        FragmentActivity activity = getActivity();
        String content = Util.rTrim(mContentEt.getText().toString());
        if (TextUtils.isEmpty(content)) {
            mContentEt.setBackgroundColor(ContextCompat.getColor(activity, R.color.R5));
            getActivity().findViewById(R.id.form_content_error_label).setVisibility(View.VISIBLE);
        } else {
            mContentEt.setBackgroundColor(Color.TRANSPARENT);
            getActivity().findViewById(R.id.form_content_error_label).setVisibility(View.GONE);
        }

        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailEt.setBackgroundColor(ContextCompat.getColor(activity, R.color.R5));
            getActivity().findViewById(R.id.form_mail_error_label).setVisibility(View.VISIBLE);
        } else {
            mEmailEt.setBackgroundColor(Color.TRANSPARENT);
            getActivity().findViewById(R.id.form_mail_error_label).setVisibility(View.GONE);
        }

        if (mSubjectInt == 0) {
            mSubjectTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.R5));
            getActivity().findViewById(R.id.form_subject_error_label).setVisibility(View.VISIBLE);
        } else {
            mSubjectTv.setBackgroundColor(Color.TRANSPARENT);
            getActivity().findViewById(R.id.form_subject_error_label).setVisibility(View.GONE);
        }

        // The visible labels set just above decide whether this first stage failed.
        if (getActivity().findViewById(R.id.form_content_error_label).getVisibility()
                == View.VISIBLE
                || getActivity().findViewById(R.id.form_mail_error_label).getVisibility()
                == View.VISIBLE
                || getActivity().findViewById(R.id.form_subject_error_label).getVisibility()
                == View.VISIBLE) {
            return;
        }

        // Validation email
        TextView mailErr = (TextView) getActivity().findViewById(R.id.form_mail_error_message);
        if (!Util.isValidEmail(mEmailEt.getText().toString())) {
            mEmailEt.setBackgroundColor(ContextCompat.getColor(activity, R.color.R5));
            mailErr.setVisibility(View.VISIBLE);
            mailErr.setText("正しくメールアドレスを入力してください。");
            return;
        } else {
            mEmailEt.setBackgroundColor(Color.TRANSPARENT);
            mailErr.setVisibility(View.GONE);
            mailErr.setText("");
        }


        // -1 is sent when the ticket field is hidden or empty. A hidden field is ignored even if
        // it was prefilled from the arguments.
        long ticketId = -1;
        if (mTicketIdContainer.getVisibility() == View.VISIBLE) {
            String ticketIdStr = mTicketIdEt.getText().toString();
            if (!TextUtils.isEmpty(ticketIdStr)) {
                try {
                    // Non-numeric text such as "abc" leaves ticketId at -1, and zero or negative
                    // input also fails, so both cases mark the field and stop.
                    ticketId = Long.valueOf(ticketIdStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (ticketId <= 0) {
                    mTicketIdEt.setBackgroundColor(ContextCompat.getColor(
                            activity, R.color.background_form_error));
                    return;
                } else {
                    mTicketIdEt.setBackgroundColor(Color.WHITE);
                }
            } else {
                mTicketIdEt.setBackgroundColor(Color.WHITE);
            }
        }

        showProgress(R.string.progress_message_sending);

        //make JSON
        JSONObject jsono = new JSONObject();
        try {
            jsono.put(KEY_SUBJECT, mSubjectInt);
            jsono.put(KEY_CONTENT, content);
            jsono.put(KEY_EMAIL, email);
            if (ticketId > 0) {
                jsono.put(KEY_TICKET_ID, ticketId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the progress is dismissed, the back stack is popped and a completion message
        // is shown; failures go to onError.
        mSubscription.add(mContactRepository.postContact(mSubjectInt, content, email, ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                            // 成功
                            dismissProgress();
                            getFragmentManager().popBackStack();
                            SplashMessage.showSplashMessage(getActivity(), "お問い合わせが完了しました");
                        },
                        this::onError));
    }

    /**
     * Only a 400 response with error info is mapped to fields. Any other error shows the handler's
     * dialog when it counts as an HTTP request error.
     */
    final void onError(Throwable e) {
        dismissProgress();
        FragmentActivity activity = getActivity();
        APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo errorInfo = errorHandler.getErrorInfo();

        boolean validationErrorApplied = false;

        if (errorHandler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            // Views are checked in the order they were added (email, subject, content), and the
            // loop stops at the first one with a server message. Only that view is highlighted.
            for (View formView : mFormViews) {
                String tag = (String) formView.getTag();
                String message = errorInfo.getFieldErrorMessage(tag);

                if (message != null) {
                    validationErrorApplied = true;
                    formView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.R5));

                    for (TextView errMsgView : mErrorMessageViews) {
                        // The matching message view is shown and all others are hidden. A subject
                        // error has no message view with a matching tag, so it only highlights the
                        // subject and hides both messages.
                        if (tag.endsWith((String) errMsgView.getTag())) {
                            errMsgView.setVisibility(View.VISIBLE);
                            errMsgView.setText(message);
                        } else {
                            errMsgView.setVisibility(View.GONE);
                            errMsgView.setText("");
                        }
                    }

                    break;
                }
            }
        }

        // When no field message was applied, the error falls back to the general dialog.
        if (!validationErrorApplied) {
            if (errorHandler.isHTTPRequestError()) {
                errorHandler.showErrorDialog();
            }
        }
    }

    private SpannableString createPrivacyString() {
        String text1 = getString(R.string.contact_form_privacy_text1);
        String text2 = getString(R.string.contact_form_privacy_text2);
        String text3 = getString(R.string.contact_form_privacy_text3);

        String text = text1 + text2 + text3;

        SpannableString ss = new SpannableString(text);

        ClickableSpan cs = Util.clickableSpanForWeb(getActivity(),
                getString(R.string.webview_content_name_privacy_policy),
                "https://company.example/privacy/");
        // The clickable span covers only text2. For example, if text1 is 10 characters and text2
        // is 6, the span covers offsets 10 to 16.
        ss.setSpan(cs,
                text1.length(),
                text1.length() + text2.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ss;
    }

    private void setUpTicketIdForm() {
        // Subject numbers 12 and 15 are the trade and point subjects in the parallel arrays, and
        // only these show the ticket ID field.
        if (mSubjectInt == 12 || mSubjectInt == 15) {
            mTicketIdContainer.setVisibility(View.VISIBLE);
        } else {
            mTicketIdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Runs for both the email and content fields, since both register this fragment as their
        // focus listener.
        resetAppBarScrolling(100);
    }

    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
        HookedEditText.OnKeyPreImeListenerResult ret;
        // When Back is pressed while the content field has focus, focus moves to the form wrapper
        // and TRUE is returned. Any other key, or Back without that focus, returns PASS.
        if (keyCode == KeyEvent.KEYCODE_BACK && mContentEt.hasFocus()) {
            mFormWrapper.requestFocus();
            ret = HookedEditText.OnKeyPreImeListenerResult.TRUE;
        } else {
            ret = HookedEditText.OnKeyPreImeListenerResult.PASS;
        }
        return ret;
    }
}
