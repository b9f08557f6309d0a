/*
 * Collects a mobile phone number, reformats it as the user types, and sends it to the account API.
 * On success it replaces itself with the activation screen; on failure it shows the server's
 * message for the "phone" field, or falls back to the error handler's own dialog. While resumed
 * with chat support enabled, an observer watches the Zopim chat account and starts the chat widget
 * service once the account goes online, asking for overlay permission first on Android M and
 * later. The observer is removed in onPause and the widget service is stopped in onStop. The API
 * result arrives on a computation thread, so every UI change is routed through runOnUiThread.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.model.Account;
import com.zopim.android.sdk.widget.ChatWidgetService;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.ZopimUtil;

import rx.schedulers.Schedulers;

public class MobileAuthFragment extends BaseMobileAuthFragment implements View.OnClickListener {
    private EditText mPhoneNumberEt;
    private View mRootView;
    /**
     * Starts OFFLINE and is overwritten on every account update the observer receives.
     */
    private Account.Status mAccountStatus = Account.Status.OFFLINE;

    /**
     * Registered with the Zopim data source in onResume only when chat support is enabled, and
     * removed in onPause. Any exception thrown while starting the widget is caught and only
     * printed, so a failed start never reaches the chat library.
     */
    private AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void update(Account account) {
            mAccountStatus = account.getStatus();

            try {
                if(mAccountStatus == Account.Status.ONLINE) {

                    final PermissionHelper helper = PermissionHelper.systemAlertWindowPermissionHelper(MobileAuthFragment.this);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // From Android M on, check whether the user has granted overlay permissions
                        if (Settings.canDrawOverlays(getContext())) {
                            getActivity().startService(new Intent(getActivity(), ChatWidgetService.class));
                        } else {
                            // The permission prompt is posted to the main looper instead of being
                            // called directly, so it runs on the UI thread whichever thread
                            // delivers the account update.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    helper.askOpenSettings();
                                }
                            });
                        }
                    } else {
                        getActivity().startService(new Intent(getActivity(), ChatWidgetService.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the title string resource under "contents_name_id" in the fragment arguments.
     */
    public static MobileAuthFragment newInstance() {
        MobileAuthFragment f = new MobileAuthFragment();

        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_mobile_auth);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags the chat visitor with a string specific to this screen, so chats started here can
        // be told apart.
        ZopimUtil.configureVisitorInfo(getString(R.string.zopim_chat_from_mobile_auth));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The navigation title is set only when the host is an AuthCheckActivity; any other host
        // keeps its own title.
        if (getActivity() instanceof AuthCheckActivity) {
            ((AuthCheckActivity)getActivity()).setNavigationTitle(getTitle());
        }

        mRootView = inflater.inflate(R.layout.fragment_mobile_auth, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhoneNumberEt = (EditText)mRootView.findViewById(R.id.mobile_auth_et);
        mPhoneNumberEt.setOnFocusChangeListener(this);
        mPhoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                String delimiter = " ";
                if (!Formatter.isMobilePhoneNumberFormatted(number, delimiter)) {
                    String formatted = Formatter.formatMobilePhoneNumber(number, delimiter);
                    s.clear();
                    s.append(formatted);
                }
            }
        });

        // Only the send button is wired to this fragment's click handling, which is why onClick
        // checks just that one id.
        mRootView.findViewById(R.id.mobile_auth_send_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // SessionConfig is built before the observer is added, and both happen only when the chat
        // preference is on.
        PreferenceManager pManager = new PreferenceManager(getContext());
        if (pManager.isChatSupportEnabled()) {
            //first configure the visitor's session.
            ZopimChatApi.SessionConfig config = new ZopimChatApi.SessionConfig();
            config.build(getActivity());

            ZopimChatApi.getDataSource().addAccountObserver(accountObserver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removal runs even when onResume never added the observer, for example when chat support
        // is off.
        ZopimChatApi.getDataSource().deleteAccountObserver(accountObserver);
    }

    // Spaces are expected only at positions 3 and 8
    private boolean checkSpace(String input) {
        // Returns false at the first misplaced character. A space must appear at indices 3 and 8
        // and nowhere else: "090 1234 5678" passes, while "0901 234 5678" fails at index 3. An
        // empty string passes, and so does "090", because the loop never reaches index 3.
        boolean notAllowed = false;
        for (int i = 0; i < input.length(); i++) {
            String letter = String.valueOf(input.charAt(i));
            if (i < 3) {
                notAllowed = TextUtils.equals(" ", letter);
            } else if (i == 3 || i == 8) {
                notAllowed = !TextUtils.equals(" ", letter);
            } else if (i > 3 && i < 8) {
                notAllowed = TextUtils.equals(" ", letter);
            } else if (i > 8) {
                notAllowed = TextUtils.equals(" ", letter);
            }
            if (notAllowed) {
                break;
            }
        }
        return !notAllowed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_auth_send_btn:
                registerMobilePhone();
                break;
        }
    }

    /**
     * Returns null after showing an error for empty or wrong-length input. Otherwise it returns
     * the number with its spaces removed, so "090 1234 5678" becomes "09012345678".
     */
    private String cleanPhoneNumber() {
        FragmentActivity activity = getActivity();
        int errorBackgroundColor = ContextCompat.getColor(activity, R.color.background_form_error);
        int resid;
        String result = null;

        String number = mPhoneNumberEt.getText().toString();
        // Empty input shows the generic error label and hides the detailed message, so only one of
        // the two is visible at a time.
        if (TextUtils.isEmpty(number)) {
            mPhoneNumberEt.setBackgroundColor(errorBackgroundColor);
            activity.findViewById(R.id.mobile_auth_error_label).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.mobile_auth_error_message).setVisibility(View.GONE);
            return result;
        } else {
            mPhoneNumberEt.setBackgroundColor(Color.TRANSPARENT);
            activity.findViewById(R.id.mobile_auth_error_label).setVisibility(View.GONE);
            activity.findViewById(R.id.mobile_auth_error_message).setVisibility(View.GONE);
        }

        // Thirteen is the length of the formatted text including its spaces, for example 11 digits
        // plus 2 spaces. Raw input the formatter left unspaced therefore fails this check.
        if (number.length() != 13) {
            resid = R.string.dialog_message_invalid_phone_number;
            mPhoneNumberEt.setBackgroundColor(errorBackgroundColor);
            DialogFragmentManager.getInstance().showErrorDialog(activity, resid);
            TextView errorTV = (TextView)activity.findViewById(R.id.mobile_auth_error_message);
            errorTV.setVisibility(View.VISIBLE);
            errorTV.setText(resid);
            return result;
        }

        result = number.replaceAll(" ", "");

        return result;
    }

    private void registerMobilePhone() {
        String number = cleanPhoneNumber();
        final AccountAPIService service = getService();
        // Nothing is sent, and no progress is shown, when validation fails or getService() returns
        // null.
        if (number != null && service != null) {
            showProgress();

            service.registerMobilePhone(number)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            mobilePhone -> {
                                onMobilePhoneSuccess(mobilePhone);
                            },
                            throwable -> {
                                onMobilePhoneError(throwable);
                            }
                    );
        }
    }

    final void onMobilePhoneSuccess(MobilePhoneEntity mobilePhone) {
        FragmentActivity activity = getActivity();
        // If the fragment is no longer attached, the result is dropped and no progress dismissal
        // or navigation happens.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                dismissProgress();

                // The activation screen receives the phone number and id that the server returned,
                // not the text the user typed.
                MobileAuthActivationFragment f = MobileAuthActivationFragment.newInstance(mobilePhone.getPhone(), mobilePhone.getId());
                replaceFragment(f);
            });
        }
    }

    final void onMobilePhoneError(Throwable throwable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A message is looked up only for HTTP request errors and only from the "phone" field.
            // Every other failure leaves it null and takes the generic branch below.
            String errorMessage = null;
            APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, throwable);
            if (errorHandler.isHTTPRequestError()) {
                APIErrorInfo errorInfo = errorHandler.getErrorInfo();
                if (errorInfo != null) {
                    errorMessage = errorInfo.getFieldErrorMessage("phone");
                }
            }
            final String message = errorMessage;

            activity.runOnUiThread(() -> {
                dismissProgress();

                if (message != null) {
                    int statusCode = errorHandler.getStatusCode();
                    String title = getString(R.string.dialog_title_error_with_code, statusCode);

                    DialogFragmentManager dManager = DialogFragmentManager.getInstance();
                    // The dialog is skipped when the manager reports one already showing, but the
                    // field highlight and inline message are still applied.
                    if (!dManager.isShown) {
                        dManager.showErrorDialog(activity, title, message);
                    }
                    mPhoneNumberEt.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_form_error));

                    TextView errorTV = (TextView)activity.findViewById(R.id.mobile_auth_error_message);
                    errorTV.setVisibility(View.VISIBLE);
                    errorTV.setText(message);

                } else {
                    // When there is no phone field message, the error handler presents its own
                    // dialog for the failure.
                    errorHandler.showErrorDialog();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the chat widget service that the account observer may have started.
        getActivity().stopService(new Intent(getContext(), ChatWidgetService.class));
    }
}
