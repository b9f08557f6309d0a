/*
 * Runs the sign-up authentication screens inside one content frame, starting with
 * AuthCheckFragment. Every fragment swap goes through a ReplaceFragmentHandler on the main looper,
 * which is paused and resumed with the activity. The toolbar back arrow and the back key both pop
 * the fragment back stack, or finish the activity when only one entry is left. Leaving
 * MobileAuthFragment first removes a chat fragment from the fragment manager.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zopim.android.sdk.api.ChatServiceBinder;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.ReplaceFragmentHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.signup.AuthCheckFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;

public class AuthCheckActivity extends BaseActivity
                                implements FragmentReplacer {
    private ReplaceFragmentHandler mHandler;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler needs this activity before any replace call, so it is set here and set again
        // in onResume.
        mHandler = new ReplaceFragmentHandler(Looper.getMainLooper());
        mHandler.setActivity(this);
        addOnPauseListener(() -> mHandler.pause());
        addOnResumeListener(() -> mHandler.resume());

        // The one-argument overload passes animated = true.
        replaceFragment(AuthCheckFragment.newInstance());

        mToolbar.setNavigationOnClickListener(v -> {
            TCBaseFragment fragment = (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // On MobileAuthFragment the toolbar arrow pops without checking the back stack count,
            // while onBackPressed still checks it.
            if (fragment instanceof MobileAuthFragment) {
                forceRemoveChatFragment();
                getSupportFragmentManager().popBackStack();
            } else {
                // With one entry, for example only the initial AuthCheckFragment, the activity
                // finishes instead of popping.
                if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.setActivity(this);
        mHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.pause();
    }

    @Override
    public void onBackPressed() {
        TCBaseFragment fragment = (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof MobileAuthFragment) {
            forceRemoveChatFragment();
        }

        if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void replaceFragment(TCBaseFragment fragment) {
        replaceFragment(fragment, true);
    }

    @Override
    public void replaceFragment(TCBaseFragment fragment, boolean animated) {
        // AuthCheckFragment is passed 2 as the handler's third argument, and every other fragment
        // is passed 0.
        int popUpTo = 0;
        if (fragment instanceof AuthCheckFragment) {
            popUpTo = 2;
        }
        // second argument: 1 = animated, 0 = no animation
        if (animated) {
            mHandler.replaceFragment(fragment, 1, popUpTo);
        } else {
            mHandler.replaceFragment(fragment, 0, popUpTo);
        }
        // Every replacement resets the toolbar to the dark back icon, whichever fragment is shown.
        setNavigationIcon(R.drawable.ic_back_dark);
    }

    /**
     * Removes only the first fragment that implements ChatServiceBinder. The transaction is
     * committed even when no such fragment is found, and then it removes nothing.
     */
    private void forceRemoveChatFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof ChatServiceBinder) {
                transaction.remove(f);
                break;
            }
        }
        transaction.commit();
    }
}
