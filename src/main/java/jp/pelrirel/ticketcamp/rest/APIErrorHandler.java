/*
 * Turns the Throwable from a failed API call into a user-facing dialog and, for some HTTP cases, a
 * listener callback. The constructor sorts the throwable into one of three slots: HTTP error,
 * interrupted I/O, or other I/O. showErrorDialog then picks a show*Dialog method from that slot
 * and the status code, and posts it to the UI thread. Each dialog method first checks
 * DialogFragmentManager's isShown flag and does nothing if a dialog is already up. The HTTP error
 * body is read lazily, cached, and parsed as field errors by getErrorInfo or through Gson into
 * entities. Instances come from a static builder that tests can swap out.
 */
package jp.pelrirel.ticketcamp.rest;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.SplashActivity;
import jp.pelrirel.ticketcamp.rest.entity.VersionCheckResultEntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.tutorial.TutorialActivity;
import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class APIErrorHandler {
    /**
     * The top-level key whose string value becomes the overall message. Every other top-level key
     * is read as a field name whose value is an object holding a label and a message.
     */
    private static final String KEY_ERROR_MESSAGE = "error_message";
    private static final String KEY_LABEL = "label";
    private static final String KEY_MESSAGE = "message";

    /**
     * Factory used by both newInstance overloads. It is static, so a builder installed by
     * setBuilder affects every caller until resetBuilder restores the plain constructor.
     */
    private static APIErrorHandlerBuilder sBuilder = APIErrorHandler::new;

    protected FragmentActivity mActivity;
    /**
     * The constructor sets at most one of the three throwable slots. A throwable of none of these
     * types leaves all three null, and showErrorDialog then does nothing.
     */
    private HttpException mHttpError = null;
    /**
     * Cache for the error body text, filled on the first getErrorBody call.
     */
    private String mErrorBody = null;
    private InterruptedIOException mInterruptedError = null;
    private IOException mNetworkError = null;
    private APIErrorListener mListener;
    private String mTitle;
    /**
     * When true, the generic dialog for the 4xx request-error cases is skipped, but the listener
     * is still called.
     */
    private boolean mIgnoreRequestError = false;

    @VisibleForTesting
    protected APIErrorHandler(FragmentActivity activity, Throwable throwable, @Nullable APIErrorListener listener) {
        mActivity = activity;
        // Branch order matters. SocketTimeoutException is a subclass of InterruptedIOException, so
        // it is excluded here and falls to the IOException branch, where a timeout counts as a
        // network error. Any other interrupted I/O only marks the handler as interrupted, which
        // suppresses all dialogs.
        if (throwable instanceof HttpException) {
            mHttpError = (HttpException) throwable;
        } else if (throwable instanceof InterruptedIOException && !(throwable instanceof SocketTimeoutException)) {
            mInterruptedError = (InterruptedIOException) throwable;
        } else if (throwable instanceof IOException) {
            mNetworkError = (IOException) throwable;
        }
        mListener = listener;
    }

    public static APIErrorHandler newInstance(FragmentActivity activity, Throwable throwable, @NonNull APIErrorListener listener) {
        return sBuilder.build(activity, throwable, listener);
    }

    public static APIErrorHandler newInstance(FragmentActivity activity, Throwable throwable) {
        return sBuilder.build(activity, throwable, null);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void setBuilder(@NonNull APIErrorHandlerBuilder builder) {
        APIErrorHandler.sBuilder = builder;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void resetBuilder() {
        APIErrorHandler.sBuilder = APIErrorHandler::new;
    }

    /**
     * This is the 400–499 range minus the three codes that get their own dialogs. Example: 404
     * gives true, 503 gives false because it is outside the range, and TOO_MANY_REQUESTS gives
     * false because it is excluded.
     */
    public static boolean isRequestErrorStatusCode(int statusCode) {
        return statusCode >= 400 && statusCode < 500 &&
                statusCode != HttpStatusCode.UPDATE_REQUIRED && statusCode != HttpStatusCode.TOO_MANY_REQUESTS && statusCode != HttpStatusCode.LOGIN_TIMEOUT;
    }

    public APIErrorHandler setIgnoreRequestError(boolean ignore) {
        mIgnoreRequestError = ignore;
        return this;
    }

    public boolean isThreadInterrupted() {
        return mInterruptedError != null;
    }

    public boolean isNetworkError() {
        return mNetworkError != null;
    }

    public boolean isHTTPError() {
        return mHttpError != null;
    }

    public boolean isHTTPRequestError() {
        // For a non-HTTP error, getStatusCode returns -1, so this is false.
        return isRequestErrorStatusCode(getStatusCode());
    }

    public boolean isHTTPServerError() {
        return getStatusCode() == HttpStatusCode.INTERNAL_SERVER_ERROR;
    }

    @Nullable
    public Response getResponse() {
        return isHTTPError() ? mHttpError.response() : null;
    }

    public int getStatusCode() {
        // Returns -1 as the sentinel for "no HTTP response", which callers compare against.
        return isHTTPError() ? mHttpError.code() : -1;
    }

    public void showErrorDialog() {
        // On the splash or tutorial screen, with no window, or after a thread interruption,
        // nothing is shown and the listener is not called.
        if (mActivity == null ||
                mActivity instanceof SplashActivity ||
                mActivity instanceof TutorialActivity ||
                mActivity.getWindow() == null ||
                isThreadInterrupted()) {
            return;
        }

        if (isNetworkError()) {
            // The network-error path never notifies the listener; only the HTTP path does.
            mActivity.runOnUiThread(() -> {
                DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
                if (!dialogFragmentManager.isShown) {
                    dialogFragmentManager.showErrorDialog(mActivity);
                }
            });
        } else if (isHTTPError()) {
            final Response response = mHttpError.response();
            final int httpStatusCode = mHttpError.code();
            // The cases ending in return (update required, too many requests, login timeout,
            // maintenance) skip the listener. The cases ending in break, plus any code hitting
            // default, continue on to the listener after their dialog is posted.
            switch (httpStatusCode) {
                case HttpStatusCode.UPDATE_REQUIRED:
                    mActivity.runOnUiThread(() -> showUpdateRequiredDialog(response));
                    return;
                case HttpStatusCode.TOO_MANY_REQUESTS:
                    mActivity.runOnUiThread(this::showTooManyRequestsDialog);
                    return;
                case HttpStatusCode.LOGIN_TIMEOUT:
                    mActivity.runOnUiThread(this::showLoginTimeoutDialog);
                    return;
                case HttpStatusCode.INTERNAL_SERVER_ERROR:
                    mActivity.runOnUiThread(this::showInternalServerErrorDialog);
                    break;
                case HttpStatusCode.BAD_GATEWAY:
                    mActivity.runOnUiThread(this::showBadGateWayDialog);
                    break;
                case HttpStatusCode.SERVICE_UNAVAILABLE:
                    mActivity.runOnUiThread(this::showServerMaintenanceDialog);
                    return;
                case HttpStatusCode.GATEWAY_TIMEOUT:
                    mActivity.runOnUiThread(this::showGatewayTimeoutDialog);
                    break;
                case HttpStatusCode.BAD_REQUEST:
                case HttpStatusCode.FORBIDDEN:
                case HttpStatusCode.NOT_FOUND:
                case HttpStatusCode.CONFLICT:
                case HttpStatusCode.GONE:
                    // Both null click listeners flow through to showErrorResponseDialog, and the
                    // title comes from mTitle or the status code.
                    if (!mIgnoreRequestError) {
                        mActivity.runOnUiThread(() -> showHttpResponseErrorDialog(null, null));
                    }
                    break;
                default:
            }
            if (mListener != null) {
                mListener.onAPIError(this, response);
            }
        }
    }

    public void showHttpResponseErrorDialog(DialogInterface.OnClickListener okClickListener,
                                            DialogInterface.OnClickListener cancelClickListener) {
        Response response = getResponse();
        if (response != null) {
            // A title set through setTitle wins. Otherwise the title is built from the response
            // code, for example "error 404" in the resource's format.
            final String title = mTitle != null ? mTitle : mActivity.getString(R.string.dialog_title_error_with_code, response.code());
            APIErrorInfo info = getErrorInfo();
            // If the body is not JSON, info is null and the private overload falls back to the
            // unknown-error message.
            showHttpResponseErrorDialog(title, info != null ? info.getWholeErrorMessage() : null, okClickListener, cancelClickListener);
        }
    }

    private void showHttpResponseErrorDialog(@Nullable String title, @Nullable String message,
                                             DialogInterface.OnClickListener okClickListener,
                                             DialogInterface.OnClickListener cancelClickListener) {
        DialogFragmentManager manager = DialogFragmentManager.getInstance();

        // When another dialog is already shown, this call is dropped silently rather than queued.
        if (!manager.isShown) {
            if (title == null) {
                title = mActivity.getString(R.string.dialog_title_error);
            }

            if (message == null) {
                message = mActivity.getString(R.string.dialog_message_unknown_api_error);
            }

            manager.showErrorResponseDialog(mActivity, title, message, okClickListener, cancelClickListener);
        }
    }

    public void showUpdateRequiredDialog(@NonNull Response response) {
        String errorBody = getErrorBody();
        // Gets the manager through the overridable getDialogFragmentManager, unlike the other
        // dialog methods, which call getInstance directly.
        DialogFragmentManager dialogFragmentManager = getDialogFragmentManager();

        if (!dialogFragmentManager.isShown) {
            // Prefers the server's version-check payload. If the body is empty or does not parse,
            // it falls back to the configured store URL with no other details.
            if (!TextUtils.isEmpty(errorBody)) {
                VersionCheckResultEntity result = decodeJson(errorBody, VersionCheckResultEntity.class);
                if (result != null) {
                    dialogFragmentManager.showVersionErrorDialog(mActivity, result);
                    return;
                }
            }

            String url = AppConfig.getStoreUrl();
            dialogFragmentManager.showVersionErrorDialog(mActivity, url, null, null, null);
        }
    }

    public void showTooManyRequestsDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            String title = mActivity.getString(R.string.dialog_title_error_with_code, HttpStatusCode.TOO_MANY_REQUESTS);
            String message = mActivity.getString(R.string.error_on_too_many_request);

            dialogFragmentManager.showErrorResponseDialog(mActivity, title,
                    message, getDefaultErrorDialogClickListener(mActivity));
        }
    }

    public void showLoginTimeoutDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            String title = mActivity.getString(R.string.dialog_title_error_with_code, HttpStatusCode.LOGIN_TIMEOUT);
            String message = mActivity.getString(R.string.dialog_message_login_timeout);

            // Inside MainActivity, the view is switched to logged-out and the back stack is popped
            // inclusively from the entry at index 1. Example: entries [A, B, C] become [A]. From
            // any other activity, MainActivity is started with a logged_out extra. CLEAR_TOP with
            // SINGLE_TOP reuses an existing MainActivity and finishes the activities above it.
            DialogInterface.OnClickListener mLoginClickListener = (dialog, which) -> {
                if (mActivity instanceof MainActivity) {
                    final MainActivity activity = (MainActivity) mActivity;
                    activity.updateViewWithLogout();

                    FragmentManager fm = mActivity.getSupportFragmentManager();
                    // The check for more than one entry guarantees that getBackStackEntryAt(1)
                    // exists.
                    if (fm.getBackStackEntryCount() > 1) {
                        fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("logged_out", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                }
            };

            dialogFragmentManager.showErrorResponseDialog(mActivity, title, message, mLoginClickListener);
        }
    }

    public void showInternalServerErrorDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            String title = mActivity.getString(R.string.dialog_title_error_with_code, HttpStatusCode.INTERNAL_SERVER_ERROR);
            String message = mActivity.getString(R.string.dialog_message_http_500);

            dialogFragmentManager.showErrorResponseDialog(mActivity, title,
                    message, getDefaultErrorDialogClickListener(mActivity));
        }
    }

    public void showBadGateWayDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            String title = mActivity.getString(R.string.dialog_title_error_with_code, HttpStatusCode.BAD_GATEWAY);
            String message = mActivity.getString(R.string.dialog_message_http_502);

            dialogFragmentManager.showErrorResponseDialog(mActivity, title,
                    message, getDefaultErrorDialogClickListener(mActivity));
        }
    }

    public void showServerMaintenanceDialog() {
        String errorBody = getErrorBody();
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            ServerMaintenanceEntity serverMaintenanceEntity = null;
            // The server can supply its own maintenance title and message. If there is no body or
            // it does not parse, built-in strings are used instead.
            if (!TextUtils.isEmpty(errorBody)) {
                serverMaintenanceEntity = decodeJson(errorBody, ServerMaintenanceEntity.class);
            }

            String title, msg;
            if (serverMaintenanceEntity != null) {
                title = serverMaintenanceEntity.getTitle();
                msg = serverMaintenanceEntity.getMessage();
            } else {
                title = mActivity.getString(R.string.dialog_title_server_maintenance);
                msg = mActivity.getString(R.string.dialog_message_server_maintenance);
            }

            dialogFragmentManager.showMaintenanceDialog(mActivity, title, msg);
        }
    }

    public void showGatewayTimeoutDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();

        if (!dialogFragmentManager.isShown) {
            String title = mActivity.getString(R.string.dialog_title_error_with_code, HttpStatusCode.GATEWAY_TIMEOUT);
            String message = mActivity.getString(R.string.dialog_message_http_504);

            dialogFragmentManager.showErrorResponseDialog(mActivity, title,
                    message, getDefaultErrorDialogClickListener(mActivity));
        }
    }

    /**
     * The default OK action finds the fragment in content_frame and, if it is a TCBaseFragment,
     * dismisses its progress indicator so the loading UI does not stay up after the error.
     */
    private DialogInterface.OnClickListener getDefaultErrorDialogClickListener(FragmentActivity activity) {
        return (dialog, which) -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof TCBaseFragment) {
                TCBaseFragment tcFragment = (TCBaseFragment) fragment;
                tcFragment.dismissProgress();
            }
        };
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Nullable
    private String getErrorBody() {
        // Reads the body only on the first call and keeps the text, because an OkHttp response
        // body stream can be consumed only once. Later calls, from getErrorInfo or the dialog
        // methods, reuse the cached string. Returns null when there is no HTTP error.
        return mErrorBody != null ? mErrorBody :
               mHttpError == null ? null :
               (mErrorBody = Util.getStringFromInputStream(mHttpError.response().errorBody().byteStream()));
    }

    @Nullable
    public APIErrorInfo getErrorInfo() {
        APIErrorInfo result = null;
        String errorBody = getErrorBody();
        // Example: {"error_message":"X","email":{"label":"Email","message":"bad"}} gives message
        // "X" and a map with email mapped to FieldError("Email", "bad"). Body text that is not a
        // JSON object returns null.
        if (errorBody != null) {
            JSONObject json;
            try {
                json = new JSONObject(errorBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return result;
            }

            String errorMessage = null;
            HashMap<String, APIErrorInfo.FieldError> errors = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The try is per key, so one key whose value is not an object, or that lacks label
                // or message, is skipped without dropping the others.
                try {
                    if (key.equals(KEY_ERROR_MESSAGE)) {
                        errorMessage = json.getString(KEY_ERROR_MESSAGE);
                    } else {
                        JSONObject value = json.getJSONObject(key);
                        if (value.has(KEY_LABEL) && value.has(KEY_MESSAGE)) {
                            errors.put(key, new APIErrorInfo.FieldError(value.getString(KEY_LABEL), value.getString(KEY_MESSAGE)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // When the body is valid JSON but no keys match, the result is still non-null, with a
            // null message and an empty map.
            result = new APIErrorInfo(errorMessage, errors);
        }

        return result;
    }

    /**
     * Returns null when Gson reports a syntax error, and callers treat that as "use defaults". It
     * uses the Gson instance from the service factory.
     */
    private <T> T decodeJson(String json, Class<T> klass) {
        T t = null;
        try {
            t = TicketCampServiceFactory.getInstance().getGson().fromJson(json, klass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Package-private seam that a test subclass can override to supply its own manager.
     */
    DialogFragmentManager getDialogFragmentManager() {
        return DialogFragmentManager.getInstance();
    }

    public interface APIErrorListener {
        /**
         * Receives the handler, so callbacks can query the status code or getErrorInfo. response
         * is the raw HTTP response.
         */
        void onAPIError(APIErrorHandler handler, Response response);
    }

    public interface APIErrorHandlerBuilder {
        /**
         * Same signature as the protected constructor, which is why APIErrorHandler::new fits it.
         */
        APIErrorHandler build(FragmentActivity activity, Throwable throwable, @Nullable APIErrorListener listener);
    }

    @Data
    private static final class ServerMaintenanceEntity {
        private final String title;
        private final String message;
    }
}
