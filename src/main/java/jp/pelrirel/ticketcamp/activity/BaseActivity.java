/*
 * Base activity that inflates a subclass-supplied layout with a coordinator, app bar, toolbar,
 * footer, overlay and progress views, and binds them to whatever fragment sits in
 * R.id.content_frame. Each back-stack change reads that fragment and rebuilds the toolbar title
 * and extra views, the footer, the overlay and the drawer hook, then expands the app bar,
 * recomputes the content bottom margin and resets the toolbar scroll flags. Other code registers
 * LifecycleListeners that run on resume, pause and destroy. The protected view fields are only
 * filled in onCreate, so subclasses must call super.onCreate before using them.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.LifecycleListener;
import jp.pelrirel.ticketcamp.LifecyclePublisher;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.pubsub.event.ToolbarTitleClickEvent;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.WindowCompat;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.NonCoordinated;
import jp.pelrirel.ticketcamp.view.toolbar.OverlayContentProvider;

/**
 * Subclasses supply the layout through getContentLayoutResId; it must contain the ids used below
 * without null checks, such as toolbar, appbar, appbar_footer, content_footer, content_overlay and
 * the progress views.
 */
public abstract class BaseActivity extends AppCompatActivity implements LifecyclePublisher, FragmentManager.OnBackStackChangedListener {
    /**
     * These tags mark views this class inserted into the toolbar and the app bar footer, so
     * setUpHeader can find and remove them before adding the next fragment's views.
     */
    protected static final String TOOLBAR_EXTRA_VIEW_TAG = "toolbar_extra_view";
    protected static final String APP_BAR_EXTRA_VIEW_TAG = "app_bar_extra_view";
    /**
     * One list per lifecycle callback; duplicates are allowed, so a listener added twice runs
     * twice, and remove drops only one occurrence.
     */
    private ArrayList<LifecycleListener> mOnPauseListeners = new ArrayList<>();
    private ArrayList<LifecycleListener> mOnResumeListeners = new ArrayList<>();
    private ArrayList<LifecycleListener> mOnDestroyListeners = new ArrayList<>();

    protected CoordinatorLayout mCoordinator;
    protected AppBarLayout mAppBar;
    protected float mAppBarDefaultElevation;
    protected View mPseudoAppBarElevation;
    protected Toolbar mToolbar;
    protected CompoundButton mTicketListSwitch;
    protected View mTicketListSwitchContainer;
    protected View mSearchButton;
    protected View mNotificationButton;
    protected TextView mRightButton;
    protected View mCloseButton;
    protected ViewGroup mContentOverlay;
    protected ViewGroup mContentFooter;
    protected ViewGroup mHeaderRightContainer;
    protected View mProgress;
    protected View mProgressBar;
    protected TextView mProgressTextView;
    protected ViewGroup mAppBarFooter;
    protected TextView mSubmitButton;
    /**
     * The theme's actionBarSize in pixels, or 0 if the theme doesn't define it;
     * adjustContentBottomMargin uses it as the bottom margin.
     */
    private int mActionBarPixelSize;

    @LayoutRes
    protected abstract int getContentLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutResId());

        mCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mAppBarFooter = (ViewGroup) findViewById(R.id.appbar_footer);
        mPseudoAppBarElevation = findViewById(R.id.pseudo_elevation);
        mAppBarDefaultElevation = getResources().getDimension(R.dimen.appbar_elevation);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tapping the toolbar posts a ToolbarTitleClickEvent on the application's rx bus.
        mToolbar.setOnClickListener(o -> getApplicationComponent().rxBus().send(new ToolbarTitleClickEvent()));
        View optionMenuLayout = mToolbar.findViewById(R.id.header_option_menu_layout);
        if (optionMenuLayout != null) {
            // The empty listener makes the option menu area clickable, so taps there are consumed
            // by it and don't reach the toolbar's listener.
            optionMenuLayout.setOnClickListener(o -> {});
        }
        mToolbar.setTitleTextAppearance(this, R.style.NavigationTitleText);
        // Elevation shadows need API 21, so older devices show a separate view instead.
        if (Build.VERSION.SDK_INT < 21) {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }

        mTicketListSwitchContainer = findViewById(R.id.header_ticket_list_switch_container);
        mTicketListSwitch = (CompoundButton) findViewById(R.id.header_ticket_list_switch);
        mSearchButton = findViewById(R.id.header_search_btn);
        mNotificationButton = findViewById(R.id.header_notification_layout);
        mRightButton = (TextView) findViewById(R.id.header_right_btn);
        mCloseButton = findViewById(R.id.header_close_btn);

        mContentFooter = (ViewGroup) findViewById(R.id.content_footer);
        mContentOverlay = (ViewGroup) findViewById(R.id.content_overlay);
        mProgress = findViewById(R.id.progress_view);
        mProgressBar = findViewById(R.id.progress_progress_bar);
        mProgressTextView = (TextView) findViewById(R.id.progress_text_view);
        mHeaderRightContainer = (ViewGroup) findViewById(R.id.header_right_container);
        mSubmitButton = (TextView) findViewById(R.id.header_for_submit);

        // The TypedArray must be recycled once the value is read.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        mActionBarPixelSize = styledAttributes.getDimensionPixelSize(0, 0);
        styledAttributes.recycle();

        // From here on, onBackStackChanged runs whenever the back stack changes; onCreate itself
        // doesn't call it.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        getApplicationComponent().experimentManager().update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners run after super.onResume; a listener must not add or remove resume listeners
        // during this loop, or the ArrayList iterator throws ConcurrentModificationException.
        for (LifecycleListener listener : mOnResumeListeners) {
            listener.invoke();
        }
    }

    @Override
    protected void onPause() {
        // Pause listeners run before super.onPause, while the activity is still resumed.
        for (LifecycleListener listener : mOnPauseListeners) {
            listener.invoke();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is saved only below API 24.
        if (Build.VERSION.SDK_INT < 24) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        for (LifecycleListener listener : mOnDestroyListeners) {
            listener.invoke();
        }
        // Clearing all three lists after the destroy pass drops the references to the listeners.
        mOnResumeListeners.clear();
        mOnPauseListeners.clear();
        mOnDestroyListeners.clear();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // adjustContentBottomMargin does nothing until the fragment's view exists, so focus
        // changes give it another chance once the window is shown.
        adjustContentBottomMargin();
    }

    public void setNavigationTitle(CharSequence title) {
        mToolbar.setTitle(title);
    }

    public void setNavigationIcon(@DrawableRes int id) {
        mToolbar.setNavigationIcon(id);
    }

    public void addOnAppBarOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        mAppBar.addOnOffsetChangedListener(listener);
    }

    public void removeOnAppBarOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        mAppBar.removeOnOffsetChangedListener(listener);
    }

    public void activateRightButton(@StringRes int resId, View.OnClickListener listener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(listener);
        mRightButton.setText(resId);
    }

    public void deactivateRightButton() {
        mRightButton.setVisibility(View.GONE);
        mRightButton.setOnClickListener(null);
        mRightButton.setText(null);
    }

    public void activateRightHeaderContainer() {
        if (mHeaderRightContainer != null) {
            mHeaderRightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides hiding, this removes the container's children, while activateRightHeaderContainer
     * only makes it visible; both do nothing when the layout has no header_right_container.
     */
    public void deactivateRightHeaderContainer() {
        if (mHeaderRightContainer != null) {
            mHeaderRightContainer.setVisibility(View.GONE);
            mHeaderRightContainer.removeAllViews();
        }
    }

    @Override
    public void onBackStackChanged() {
        // The cast requires every fragment in content_frame to be a TCBaseFragment; when the frame
        // is empty the setup steps are skipped, but the app bar is still expanded and the margin
        // recomputed.
        TCBaseFragment fragment = (TCBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            setUpHeader(fragment);
            setUpFooter(fragment);
            setUpOverlay(fragment);
            setUpDrawer(fragment);
        }
        resetAppBarScrolling();
        adjustContentBottomMargin();

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        // FixedToolbar fragments get no scroll flags, so the toolbar stays put; others get scroll
        // plus enterAlways, so it scrolls away with the content and comes back on any downward
        // scroll.
        if (fragment instanceof FixedToolbar) {
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    public void resetAppBarScrolling() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // Simulates a nested pre-scroll of -10000 px with no target view; the negative delta
            // pushes the bar toward expanded, and the size exceeds any app-bar range, so the
            // offset is clamped. The int[2] receives the consumed amount and is discarded.
            behavior.onNestedPreScroll(mCoordinator, mAppBar, null, 0, -10000, new int[2]);
        }
    }

    public void collapseAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // The same approach with +10000 px, moving the bar toward collapsed.
            behavior.onNestedPreScroll(mCoordinator, mAppBar, null, 0, 10000, new int[2]);
        }
    }

    public void adjustContentBottomMargin() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && fragment.getView() != null) {
            // Only fragments that aren't Coordinated, or that are NonCoordinated, get a bottom
            // margin of one action bar height; the params are changed in place and never reset to
            // zero here. Example: a 56dp action bar at density 3 gives bottomMargin 168.
            if (!(fragment instanceof Coordinated) || fragment instanceof NonCoordinated) {
                ((ViewGroup.MarginLayoutParams) fragment.getView().getLayoutParams()).bottomMargin = mActionBarPixelSize;
            }
        }
    }

    protected void setUpHeader(TCBaseFragment fragment) {
        CharSequence title = null;

        // Remove what the previous fragment inserted, found by tag, so views don't pile up across
        // back-stack changes.
        View oldToolbarContent = mToolbar.findViewWithTag(TOOLBAR_EXTRA_VIEW_TAG);
        if (oldToolbarContent != null) {
            mToolbar.removeView(oldToolbarContent);
        }
        View oldAppBarContent = mAppBarFooter.findViewWithTag(APP_BAR_EXTRA_VIEW_TAG);
        if (oldAppBarContent != null) {
            mAppBarFooter.removeView(oldAppBarContent);
        }
        if (fragment instanceof HeaderContentProvider) {
            HeaderContentProvider provider = (HeaderContentProvider) fragment;
            // A non-null toolbar view is inserted at index 0 in place of the title, which stays
            // null and so clears the toolbar title; a null view falls back to the fragment's
            // title.
            View toolbarContent = provider.getToolbarContent(this);
            if (toolbarContent != null) {
                toolbarContent.setTag(TOOLBAR_EXTRA_VIEW_TAG);
                mToolbar.addView(toolbarContent, 0);
            } else {
                title = fragment.getTitle(this);
            }
            View appBarContent = provider.getAppBarContent(this);
            if (appBarContent != null) {
                appBarContent.setTag(APP_BAR_EXTRA_VIEW_TAG);
                mAppBarFooter.addView(appBarContent, 0); // Insert the extra content at the top of the app bar footer.
            }
        } else {
            title = fragment.getTitle(this);
        }
        setNavigationTitle(title);
        WindowCompat.setStatusBarColor(getWindow(), fragment.getStatusBarColor(this));
    }

    protected void setUpFooter(TCBaseFragment fragment) {
        // Children are cleared every time; if the fragment supplies nothing, visibility is left as
        // it was, and hideFooter or showFooterIfNotEmpty decide it.
        mContentFooter.removeAllViews();
        if (fragment instanceof FooterContentProvider) {
            View view = ((FooterContentProvider) fragment).getFooterContent(this);
            if (view != null) {
                mContentFooter.addView(view);
                showFooter();
            }
        }
    }

    protected void setUpOverlay(TCBaseFragment fragment) {
        // The same pattern as setUpFooter, applied to the overlay container.
        mContentOverlay.removeAllViews();
        if (fragment instanceof OverlayContentProvider) {
            View view = ((OverlayContentProvider) fragment).getOverlayContent(this);
            if (view != null) {
                mContentOverlay.addView(view);
                showOverlay();
            }
        }
    }

    /**
     * Empty hook, called on each back-stack change with a non-null fragment, for subclasses that
     * set up a drawer.
     */
    protected void setUpDrawer(TCBaseFragment fragment) {
    }

    public void showProgress(@StringRes int resId) {
        showProgress(getString(resId), false);
    }

    public void showProgress(String string) {
        showProgress(string, false);
    }

    /**
     * mProgress is the outer container; with isRefresh only the container shows and the bar and
     * text are hidden. dismissProgress hides only the container, so each call here resets the
     * inner views.
     */
    public void showProgress(String text, boolean isRefresh) {
        mProgress.setVisibility(View.VISIBLE);
        if (!isRefresh) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressTextView.setVisibility(View.VISIBLE);
            mProgressTextView.setText(text);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mProgressTextView.setVisibility(View.GONE);
        }
    }

    public void dismissProgress() {
        mProgress.setVisibility(View.GONE);
    }

    public boolean isShowingProgress() {
        return mProgress.getVisibility() == View.VISIBLE;
    }

    public void showFooterIfNotEmpty() {
        if (mContentFooter.getChildCount() > 0) {
            showFooter();
        }
    }

    public void showFooter() {
        mContentFooter.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        mContentFooter.setVisibility(View.GONE);
    }

    public void showOverlayIfNotEmpty() {
        if (mContentOverlay.getChildCount() > 0) {
            showOverlay();
        }
    }

    public void showOverlay() {
        mContentOverlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        mContentOverlay.setVisibility(View.GONE);
    }

    /**
     * Request errors get the handler's dialog; errors the handler doesn't class as HTTP errors are
     * logged under "ApiError"; HTTP errors that aren't request errors are neither shown nor
     * logged.
     */
    public void showDefaultAPIErrorDialog(Throwable e) {
        APIErrorHandler handler = APIErrorHandler.newInstance(this, e);
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        } else if (!handler.isHTTPError()) {
            Util.logError("ApiError", e);
        }
    }

    /**
     * The cast means the app must run under TicketCampApplication.
     */
    public ApplicationComponent getApplicationComponent() {
        return ((TicketCampApplication) getApplication()).getApplicationComponent();
    }

    @Override
    public void addOnResumeListener(LifecycleListener listener) {
        mOnResumeListeners.add(listener);
    }
    @Override
    public void removeOnResumeListener(LifecycleListener listener) {
        mOnResumeListeners.remove(listener);
    }

    @Override
    public void addOnPauseListener(LifecycleListener listener) {
        mOnPauseListeners.add(listener);
    }
    @Override
    public void removeOnPauseListener(LifecycleListener listener) {
        mOnPauseListeners.remove(listener);
    }

    @Override
    public void addOnDestroyListener(LifecycleListener listener) {
        mOnDestroyListeners.add(listener);
    }
    @Override
    public void removeOnDestroyListener(LifecycleListener listener) {
        mOnDestroyListeners.remove(listener);
    }

    @CheckResult public TextView getSubmitButton() {
        return mSubmitButton;
    }

    /**
     * Showing and hiding only switch the text colour between main_primary and gray_light_active;
     * visibility and click handling are unchanged.
     */
    public void showSubmitButton() {
        mSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.main_primary));
    }

    public void hideSubmitButton() {
        mSubmitButton.setTextColor(ContextCompat.getColor(this, R.color.gray_light_active));
    }

    public void setSubmitButtonText(@StringRes int resId) {
        mSubmitButton.setText(getString(resId));
    }
}
