/*
 * Hosts the sign-in and sign-up screens in one content frame, starting with the login fragment and
 * swapping in sign-up fragments from the header button. Each back-stack change re-runs setUpHeader
 * on the fragment now in the frame, which shows the header sign-up button only for the login
 * screen and restores the app bar elevation. When an account is chosen, onActivityResult stores
 * its name and type and calls tryAuthenticate. That method fetches a Google authorization code off
 * the main thread, exchanges it through the authentication repository, and passes the refresh
 * token to the current fragment if it implements SocialAuthListener. finish reports RESULT_OK with
 * the launching intent only when the user is authenticated by then.
 */
package jp.pelrirel.ticketcamp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;

import java.io.IOException;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.view.SocialAuthListener;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.LoginFragment;
import jp.pelrirel.ticketcamp.view.account.signup.CompleteProvisionalSignUpFragment;
import jp.pelrirel.ticketcamp.view.account.signup.SignUpWithEmailFragment;
import jp.pelrirel.ticketcamp.view.account.signup.SignUpWithSNSFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends FragmentReplacingActivity {

    public static final String EXTRA_NEXT_URL = "next_url";

    /**
     * Request code given to the Play Services error dialog when getToken reports that Play
     * Services is not available in a usable state.
     */
    protected static final int REQUEST_GMS_ERROR_DIALOG = 1;

    /**
     * Name and type of the chosen account; tryAuthenticate builds its Account from both, so they
     * must be set before it runs.
     */
    private String mAccountName;

    private String mAccountType;

    /**
     * The latest exit-confirmation dialog, kept so onPause can dismiss it; each showTaskExitDialog
     * call overwrites it.
     */
    private AlertDialog mDialog;

    /**
     * Written on the AsyncTask worker thread and read and cleared in onDestroy on the main thread,
     * which is why it is volatile.
     */
    private volatile Subscription mTokenSubscription;

    /**
     * Order value read from the "required_login_fragment" extra, 0 when the extra is missing;
     * whichFragment maps it back to a MainActivity.RequiredLoginFragments constant.
     */
    public int mRequiredLoginFragment;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilds the header for whatever fragment now fills the frame, so popping back to login
        // shows the sign-up button again. Every fragment placed in content_frame must extend
        // TCBaseFragment, or this cast throws ClassCastException.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                TCBaseFragment fragment = (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment != null) {
                    setUpHeader(fragment);
                }
            }
        });

        mRequiredLoginFragment = getIntent().getIntExtra("required_login_fragment", 0);

        // The login fragment is installed only when the frame is empty, as on a first launch;
        // setUpHeader is called directly so the header matches the login screen right away.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            LoginFragment fragment = LoginFragment.newInstance();
            setInitialFragment(fragment);
            setUpHeader(fragment);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The header right button opens email sign-up; setUpHeader hides it on every screen except
        // the login fragment.
        activateRightButton(R.string.signup, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpWithEmailFragment fragment = SignUpWithEmailFragment.newInstance();
                replaceFragment(fragment, true);
            }
        });
    }

    @Override
    protected void setUpHeader(TCBaseFragment fragment) {
        super.setUpHeader(fragment);

        toggleHeaderSignUpButton(fragment instanceof LoginFragment);

        // On API 21 and later the app bar elevation is restored after a 50 ms delay on the main
        // looper. Older versions have no view elevation, so a separate pseudo-shadow view is shown
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation);
                }
            }, 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the button up by id on each call and does nothing if the current layout has no
     * header_right_btn; GONE also frees the space the button takes.
     */
    public void toggleHeaderSignUpButton(boolean enable) {
        View v = findViewById(R.id.header_right_btn);
        if (v != null) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        //Show confirmation dialog when user tries to leave the registration
        //process before completion.
        if (fragment instanceof CompleteProvisionalSignUpFragment || fragment instanceof LoginFragment) {
            // Login and the provisional sign-up completion screen close the activity outright,
            // without confirmation.
            finish();
        } else if (fragment instanceof SignUpWithEmailFragment || fragment instanceof SignUpWithSNSFragment) {
            showTaskExitDialog();
        } else {
            // On any other screen, back pops one level; when only one back-stack entry is left, it
            // finishes instead of popping that last entry.
            if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Dismisses any open exit-confirmation dialog when the activity pauses; the dialog is not
        // shown again on resume, so the user must press back again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending token exchange so its callback cannot reach the fragment manager of a
        // destroyed activity.
        if (mTokenSubscription != null) {
            mTokenSubscription.unsubscribe();
            mTokenSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The launching intent goes back as the result data, so callers get their own extras back.
        // If the user is not authenticated, the result is left as set earlier, which by default is
        // RESULT_CANCELED.
        if (UserContext.getInstance().isAuthenticated()) {
            setResult(RESULT_OK, getIntent());
        }
        super.finish();
    }

    public MainActivity.RequiredLoginFragments whichFragment() {
        // With the extra absent, this looks up order 0.
        return MainActivity.RequiredLoginFragments.getFragmentsByOrder(mRequiredLoginFragment);
    }

    /**
     * Display a dialog when user tries to exit the task while user
     * has not completed registration process yet.
     */
    void showTaskExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_confirmation);
        builder.setMessage(R.string.account_registration_incomplete_confirm_dialog);
        // Not cancelable, so the user must choose Yes or No; No only closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Yes pops one screen back unless only one back-stack entry remains; in that case
                // nothing happens and the sign-up screen stays.
                if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        builder.setNegativeButton(R.string.button_no, null);

        // updateButtonColor runs after show, because AlertDialog buttons exist only once the
        // dialog has been shown.
        mDialog = builder.create();
        mDialog.show();
        DialogFragmentManager.updateButtonColor(mDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 3 is the one tryAuthenticate uses to
        // relaunch the recovery intent. Its data must be non-null and carry the account name and
        // type.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // Receiving the chosen account
                    mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    mAccountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                    // With the account name acquired, go get the auth token.
                    tryAuthenticate();
                    break;
            }
        }
    }

    void tryAuthenticate() {
        // getToken blocks, so the whole request runs on an AsyncTask worker instead of the main
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String code = null;
                try {
                    String scopes[] = {Scopes.PROFILE};
                    // Builds a server-auth-code scope. With client id C and the single PROFILE
                    // entry, the result is "oauth2:server:client_id:C:api_scope:" followed by that
                    // entry; more entries would be joined with spaces.
                    String scopeStr = String.format("oauth2:server:client_id:%s:api_scope:%s",
                            AppConfig.getGoogleClientId(),
                            TextUtils.join(" ", scopes));
                    Account account = new Account(mAccountName, mAccountType);
                    // code stays null on every failure path below, and that skips the exchange
                    // step.
                    code = GoogleAuthUtil.getToken(LoginActivity.this, account, scopeStr);
                } catch (final GooglePlayServicesAvailabilityException playEx) {

                    // The Play Services error dialog has to be shown on the UI thread, so it is
                    // posted there from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Show the error dialog from Google Play Services
                            GooglePlayServicesUtil.showErrorDialogFragment(
                                    playEx.getConnectionStatusCode(),
                                    LoginActivity.this,
                                    null,
                                    REQUEST_GMS_ERROR_DIALOG, null);
                        }
                    });
                } catch (UserRecoverableAuthException userAuthEx) {
                    // For errors the user can resolve, the returned intent is launched with
                    // request code 3. A successful result then re-enters tryAuthenticate through
                    // onActivityResult.
                    startActivityForResult(
                            userAuthEx.getIntent(),
                            3);
                } catch (IOException transientEx) {
                    // Network and auth failures are only logged at debug level; the user sees no
                    // message.
                    Log.d("OAuth", "IOException: " + transientEx.toString());
                } catch (GoogleAuthException authEx) {
                    Log.d("OAuth", "GoogleAuthException: " + authEx.toString());
                }

                // send authorization code to server
                if (code != null) {
                    // Subscribed from the worker thread but observed on the main thread, where the
                    // fragment manager may be used. Errors go to EmptyOnError. The refresh token
                    // reaches the fragment only if the one in the frame implements
                    // SocialAuthListener; otherwise it is dropped.
                    mTokenSubscription = TicketCampApplication.getInstance().getApplicationComponent().repositoryComponent().authenticationRepository()
                            .exchangeGoogleToken(code)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String refreshToken) {
                                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                                    if (fragment instanceof SocialAuthListener) {
                                        ((SocialAuthListener) fragment).onGetGoogleRefreshToken(refreshToken);
                                    }
                                }
                            }, new EmptyOnError());
                }

                return null;
            }
        }.execute();
    }
}
