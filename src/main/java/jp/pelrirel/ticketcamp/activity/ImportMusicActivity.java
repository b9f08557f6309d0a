/*
 * Simple toolbar activity that doesn't replace fragments. It has two buttons: one opens
 * SpotifyImportActivity and the other opens CategorySubscriptionActivity.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

public class ImportMusicActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_import_music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        setNavigationTitle(getString(R.string.import_music_title));

        // On Lollipop and later, elevation is applied after a 50 ms delay; earlier versions show
        // the pseudo-shadow view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation), 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.spotify_import).setOnClickListener(
                v -> startActivity(new Intent(this, SpotifyImportActivity.class)));
        findViewById(R.id.music_categories).setOnClickListener(
                v -> startActivity(new Intent(this, CategorySubscriptionActivity.class)));
    }

    /**
     * Back always finishes this activity and returns to whatever started it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
