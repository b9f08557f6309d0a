package jp.pelrirel.ticketcamp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.view.TCBaseFragment;

/**
 * Replaces the fragment in the activity's content frame on the handler's looper. While paused,
 * messages are kept and replayed on resume, so no transaction is committed after the activity
 * state is saved.
 * Message: obj is the TCBaseFragment, arg1 == 1 animates, arg2 indexes BACK_STACK_NAMES (0: unnamed).
 */
public class ReplaceFragmentHandler extends Handler {
    protected static final String[] BACK_STACK_NAMES = {null, "ticketManagement", "authCheck"};

    private final List<Message> mQueue = new ArrayList<>();
    private FragmentActivity mActivity;
    private boolean mPaused;

    public ReplaceFragmentHandler(Looper looper) {
        super(looper);
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void resume() {
        mPaused = false;
        while (!mQueue.isEmpty()) {
            sendMessage(mQueue.remove(0));
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void replaceFragment(TCBaseFragment f, int arg1) {
        replaceFragment(f, arg1, 0);
    }

    public void replaceFragment(TCBaseFragment f, int arg1, int arg2) {
        sendMessage(obtainMessage(0, arg1, arg2, f));
    }

    @Override
    public void handleMessage(Message msg) {
        if (mPaused) {
            // the original is recycled after this call, so a copy is kept
            mQueue.add(Message.obtain(msg));
        } else {
            processMessage(msg);
        }
    }

    protected void processMessage(Message msg) {
        TCBaseFragment fragment = (TCBaseFragment) msg.obj;
        FragmentTransaction tran = mActivity.getSupportFragmentManager().beginTransaction();
        if (msg.arg1 == 1) {
            tran.setCustomAnimations(R.anim.slide_in_up, R.anim.short_fade_out,
                    R.anim.short_fade_in, R.anim.slide_out_down);
        }
        tran.replace(R.id.content_frame, fragment);
        tran.addToBackStack(msg.arg2 > 0 ? BACK_STACK_NAMES[msg.arg2] : null);
        tran.commit();
    }
}
