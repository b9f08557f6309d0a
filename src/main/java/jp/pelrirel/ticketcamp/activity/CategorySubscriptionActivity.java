/*
 * Shows the category group screen and adjusts the header each time a fragment's header is set up.
 * The right toolbar button goes to fragments that implement RightButtonHandler and is switched off
 * for all others.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.recommends.CategoryGroupFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

public class CategorySubscriptionActivity extends FragmentReplacingActivity {
    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitialFragment(CategoryGroupFragment.newInstance());

        // The toolbar's back arrow behaves like the Back key, so it follows the back-stack rules
        // inherited from FragmentReplacingActivity.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void setUpHeader(TCBaseFragment f) {
        super.setUpHeader(f);
        if (f instanceof RightButtonHandler) {
            ((RightButtonHandler) f).setUpRightButton(mRightButton);
        } else {
            deactivateRightButton();
        }

        // On Lollipop and later, the app bar elevation is reset to its default after a 50 ms delay
        // on the main thread. Older versions have no native elevation, so a separate pseudo-shadow
        // view is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation), 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }
    }
}
