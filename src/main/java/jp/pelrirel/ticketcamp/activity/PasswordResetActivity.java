/*
 * Hosts the password reset screens, starting from the top reset screen and letting later screens
 * stack above it. A back stack listener rebuilds the header for whichever fragment comes to the
 * top, and the header setup always restores the app bar's shadow. Back from the top screen closes
 * the activity; from any later screen it pops one step.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.password.PasswordResetTopFragment;

public class PasswordResetActivity extends FragmentReplacingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Each back stack change restyles the header for the new top fragment; an empty frame is
        // skipped.
        fm.addOnBackStackChangedListener(() -> {
            TCBaseFragment top = (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (top != null) {
                setUpHeader(top);
            }
        });

        // The first screen is only added on a fresh start, since after recreation the restored
        // fragment is already in the frame.
        if (fm.findFragmentById(R.id.content_frame) == null) {
            PasswordResetTopFragment fragment = PasswordResetTopFragment.newInstance();
            setInitialFragment(fragment);
        }
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void setUpHeader(TCBaseFragment fragment) {
        super.setUpHeader(fragment);

        // Elevation exists only from Lollipop on; earlier releases show a separate view that draws
        // the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBar.setElevation(mAppBarDefaultElevation);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof PasswordResetTopFragment) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
