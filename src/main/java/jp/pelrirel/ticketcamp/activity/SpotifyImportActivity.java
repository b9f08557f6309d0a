/*
 * Signs the user in to Spotify in an embedded web view, then imports their artists as category
 * suggestions. onCreate loads the authorize page; shouldOverrideUrlLoading catches the redirect
 * and pulls the token from its fragment. importArtists fetches the artists and the music match
 * categories together, and matchCategories pairs them by name. onMatched either opens the next
 * screen or, when nothing matched, shows a notice and closes. Every network subscription sits in
 * mSubscription, which is released on destroy.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.repository.MatchingRepository;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rest.entity.MusicMatchCategoryEntity;
import jp.pelrirel.ticketcamp.rest.spotify.SpotifyArtist;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads the user's Spotify artists and proposes the matching categories. The user signs in to
 * Spotify in a web view; the redirect to REDIRECT_URI carries the access token, with which the
 * followed and top artists are loaded and matched by name against the music match categories.
 * The matches go to ImportMatchedCategoriesActivity.
 */
public class SpotifyImportActivity extends BaseActivity implements TCWebViewFragment.OverrideUrlLoadingListener {

    private static final String AUTHORIZE_URL = "https://accounts.spotify.com/authorize";
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    /**
     * The redirect must begin with this exact prefix, because shouldOverrideUrlLoading compares
     * URLs to it with startsWith.
     */
    private static final String REDIRECT_URI = AppConfig.getAppURLPrefix() + "spotify/callback";
    /**
     * The scopes are space-separated, and each one grants read access to one of the two artist
     * sources.
     */
    private static final String SCOPES = "user-follow-read user-top-read";

    private CompositeSubscription mSubscription;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscription = new CompositeSubscription();
        // Unsubscribing on destroy stops onMatched and onImportError from running after the
        // activity is gone.
        addOnDestroyListener(() -> mSubscription.unsubscribe());

        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setNavigationIcon(R.drawable.ic_back_dark);
        String title = getString(R.string.import_music_title);
        setNavigationTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the app bar's elevation is applied after a 50 ms delay; older
            // versions show a separate view in its place.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation), 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }

        // Implicit grant: the token comes back in the fragment of the redirect URI.
        Uri authorizeUri = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", SCOPES)
                .build();
        TCWebViewFragment fragment = TCWebViewFragment.newInstance(authorizeUri.toString(), title, false);
        fragment.setOverrideListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen, even in the middle of sign-in.
        finish();
    }

    /**
     * Only the redirect is taken over; every Spotify page loads in the web view.
     */
    @Override
    public Result shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL outside the redirect prefix loads normally, so the sign-in pages work as
        // usual.
        if (!url.startsWith(REDIRECT_URI)) {
            return Result.NO;
        }
        String token = getAccessToken(Uri.parse(url));
        if (token == null) {
            // Denied or failed sign-in.
            finish();
        } else {
            importArtists(token);
        }
        // YES is returned on both branches, so the web view never loads the redirect URL itself.
        return Result.YES;
    }

    /**
     * Reads access_token from the fragment ("#access_token=…&token_type=Bearer&…"); null when
     * absent.
     */
    private static String getAccessToken(Uri uri) {
        // Given "…/callback#access_token=abc&token_type=Bearer", the fragment is
        // "access_token=abc&token_type=Bearer", and parsing "?" plus it yields "abc". An empty or
        // missing fragment returns null.
        String fragment = uri.getEncodedFragment();
        if (TextUtils.isEmpty(fragment)) {
            return null;
        }
        // The fragment has the form of a query, so it is read as one.
        return Uri.parse("?" + fragment).getQueryParameter("access_token");
    }

    private void importArtists(String token) {
        showProgress(R.string.progress_message_loading);
        MatchingRepository repository = getApplicationComponent().repositoryComponent().matchingRepository();
        // zip waits for both sources and calls matchCategories once with both lists. An error from
        // either source goes to onImportError instead. Results are observed on the main thread
        // because onMatched touches the UI.
        mSubscription.add(Observable.zip(
                repository.getSpotifyArtists(token),
                repository.getMusicMatchCategories(),
                SpotifyImportActivity::matchCategories)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMatched, this::onImportError));
    }

    /**
     * Categories whose name equals an artist's name (ignoring case), highest score first, each
     * category once.
     */
    static ArrayList<CategoryLeafEntity> matchCategories(List<SpotifyArtist> artists,
                                                         List<MusicMatchCategoryEntity> categories) {
        Set<String> artistNames = new HashSet<>();
        for (SpotifyArtist artist : artists) {
            if (artist.getName() != null) {
                // Names are trimmed and lowercased with Locale.ROOT, so " Aimer " and "aimer"
                // match on every device locale. Null names are skipped.
                artistNames.add(artist.getName().trim().toLowerCase(Locale.ROOT));
            }
        }

        List<MusicMatchCategoryEntity> matched = new ArrayList<>();
        for (MusicMatchCategoryEntity category : categories) {
            if (category.getName() != null
                    && artistNames.contains(category.getName().trim().toLowerCase(Locale.ROOT))) {
                matched.add(category);
            }
        }
        // Higher scores come first; for scores 3, 7 and 5 the order is 7, 5, 3. The sort is
        // stable, so equal scores keep their input order.
        Collections.sort(matched, (a, b) -> b.getScore() - a.getScore());

        ArrayList<CategoryLeafEntity> leaves = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        for (MusicMatchCategoryEntity category : matched) {
            // Set.add returns false for an ID already seen, so each category ID keeps only its
            // first and highest-scored entry.
            if (ids.add(category.getCategoryId())) {
                leaves.add(new CategoryLeafEntity(category.getCategoryId(), category.getName()));
            }
        }
        return leaves;
    }

    final void onMatched(ArrayList<CategoryLeafEntity> leaves) {
        dismissProgress();
        // If no category matched, a notice is shown and the activity finishes once the user taps
        // OK.
        if (leaves.isEmpty()) {
            DialogFragmentManager.getInstance().showOkListenerDialog(this,
                    getString(R.string.dialog_title_notice),
                    getString(R.string.spotify_import_no_matched_category),
                    (dialog, which) -> finish());
            return;
        }
        Intent intent = new Intent(this, ImportMatchedCategoriesActivity.class);
        intent.putExtra(ImportMatchedCategoriesActivity.ARG_CATEGORY_LIST, leaves);
        startActivity(intent);
        // Finishing here means Back from the next screen does not return to the sign-in page.
        finish();
    }

    final void onImportError(Throwable e) {
        dismissProgress();
        // The activity stays open after an error, with the web view still in place behind the
        // dialog.
        showDefaultAPIErrorDialog(e);
    }
}
