/*
 * Base activity that sends every fragment replacement through a ReplaceFragmentHandler on the main
 * looper. The handler is tied to the activity's resume and pause events, and Back is handled
 * through the fragment back stack.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Bundle;
import android.os.Looper;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.ReplaceFragmentHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

abstract public class FragmentReplacingActivity extends BaseActivity implements FragmentReplacer {
    private ReplaceFragmentHandler mReplaceFragmentHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created here, so subclasses must call super.onCreate before
        // setInitialFragment or replaceFragment.
        mReplaceFragmentHandler = new ReplaceFragmentHandler(Looper.getMainLooper());
        mReplaceFragmentHandler.setActivity(this);
        addOnResumeListener(mReplaceFragmentHandler::resume);
        addOnPauseListener(mReplaceFragmentHandler::pause);
    }

    protected void setInitialFragment(TCBaseFragment f) {
        replaceFragment(f, false);
    }

    @Override
    public void replaceFragment(TCBaseFragment f) {
        replaceFragment(f, true);
    }

    @Override
    public void replaceFragment(TCBaseFragment f, boolean keepInHistory) {
        int keep = (keepInHistory) ? 1 : 0;
        mReplaceFragmentHandler.replaceFragment(f, keep);
    }

    @Override
    public void onBackPressed() {
        // Pops only while more than one entry remains, so the last entry is never popped. With 2
        // entries, Back pops to 1; with 1 entry, it finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
