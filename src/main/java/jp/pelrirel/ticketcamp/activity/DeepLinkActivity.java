/*
 * Entry point for deep links, built on MainActivity. The first fragment it receives is marked
 * pseudoTop and shown without a history entry, and every later fragment is kept in history.
 */
package jp.pelrirel.ticketcamp.activity;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;

/**
 * DeepLinkの受け口。最初に表示したFragmentかトップ画面でのBackではActivityを終了する。
 */
public class DeepLinkActivity extends MainActivity {
    private boolean mDeepLinkInitialized = false;

    @Override
    protected TCBaseFragment getInitialFragment() {
        return null;
    }

    @Override
    public void onBackPressed() {
        TCBaseFragment currentFragment = getCurrentFragment();
        // Back closes the activity when nothing is shown, when the first deep-linked fragment is
        // showing, or when TopFragment is showing. Otherwise it goes back normally.
        if (currentFragment == null ||
                currentFragment.pseudoTop || currentFragment instanceof TopFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void replaceFragment(TCBaseFragment f) {
        if (!mDeepLinkInitialized) {
            f.pseudoTop = true;
            mDeepLinkInitialized = true;
            replaceFragment(f, false);
        } else {
            replaceFragment(f, true);
        }
    }
}
