/*
 * Hosts the home screen's tabbed pager and keeps its tab strip, watch-list badge and notification
 * count in step with account state. onViewCreated builds the pager and adapter, but the tab strip
 * is inflated separately through getAppBarContent, so refreshTab does nothing until both exist.
 * Bus events and orientation changes move the pager or call refreshTab again. onResume wires the
 * header search button and calls loadData, which fetches counts through the account API service
 * or, when that service is null, through the repository at most once an hour.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.DrawerHomeSelectEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListChangeEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListPriceDecreaseEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListShortcutEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.search.PopupSearchFragment;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.LockableViewPager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * トップ画面
 *
 */
@EFragment(R.layout.top)
public class TopFragment
        extends TCBaseFragment
        implements
        HeaderContentProvider,
        ViewPager.OnPageChangeListener,
        DrawerHandler {

    /**
     * Upper bound shown in the watch-list badge; a count of 150 is displayed as 99.
     */
    private static final int MAX_WATCH_COUNT = 99;

    @Bean
    RxBus mBus;

    /**
     * Bus subscription made in onCreate; it stays active across pause and resume and is only
     * unsubscribed on destroy.
     */
    private CompositeSubscription mEventSubscription;

    private TopFragmentPagerAdapter mPagerAdapter;

    private MainActivity mActivity;

    private LockableViewPager mViewPager;

    /**
     * Built in onViewCreated because it needs the pager, then attached to the tab strip on each
     * refreshTab call.
     */
    private OnTabSelectedListener mOnTabSelectedListener;
    private TabLayout mTab;
    /**
     * Reset to false whenever getAppBarContent inflates a new tab strip, so the next refreshTab
     * binds that strip to the pager exactly once.
     */
    private boolean mTabInitialized;

    private AccountRepository mRepository;
    /**
     * Request subscriptions from loadData; cleared on each pause and unsubscribed on destroy.
     */
    private CompositeSubscription mSubscription;
    /**
     * Price-drop tag that onWatchListPriceDecreaseNotified fades in and back out.
     */
    private View mPriceDownTag;

    /**
     * 通知件数を最後に取得した時刻
     */
    private long mLastNotificationUpdatedTime = 0;

    public static TopFragment newInstance() {
        return TopFragment_.builder().build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPagerAdapter = TopFragmentPagerAdapter.newInstance(getActivity(), getChildFragmentManager());

        mViewPager = (LockableViewPager) view.findViewById(R.id.view_pager);
        // Retains every page, since the limit equals the page count, so child fragments stay alive
        // and getChildFragmentAt can find them by tag.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        mOnTabSelectedListener = new OnTabSelectedListener(mViewPager);

        mPriceDownTag = view.findViewById(R.id.imageview_top_price_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventSubscription = new CompositeSubscription();
        // Events are dispatched by type; any other event type on the bus is ignored.
        mEventSubscription.add(mBus.toEventSubscription(ev -> {
            if (ev instanceof WatchListChangeEvent) {
                onWatchListChange();
            } else if (ev instanceof WatchListShortcutEvent) {
                selectWatchList();
            } else if (ev instanceof DrawerHomeSelectEvent) {
                resetTabSelection();
            }
        }));
        addOnDestroyListener(mEventSubscription::unsubscribe);

        // Used only for the count fetched when the account API service is null.
        mRepository = getApplicationComponent().repositoryComponent().accountRepository();

        mSubscription = new CompositeSubscription();
        // Clearing on pause cancels requests still in flight but leaves the composite usable for
        // the next resume; unsubscribing on destroy makes it unusable.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onDestroy() {
        // Either view may never have been created, so each listener is removed only if its view
        // exists.
        if (mTab != null) {
            mTab.removeOnTabSelectedListener(mOnTabSelectedListener);
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached for onPageSelected and the search click handler; the cast requires the host to be
        // MainActivity.
        mActivity = (MainActivity)getActivity();
        // The search button belongs to the activity header, so its listener is set on every resume
        // and cleared in onPause.
        getActivity().findViewById(R.id.header_search_btn).setOnClickListener(v -> {
            PopupSearchFragment searchFrag = PopupSearchFragment.newInstance();
            searchFrag.show(mActivity.getSupportFragmentManager(), "search");
        });
        loadData();
    }

    @Override
    public void onPause() {
        getActivity().findViewById(R.id.header_search_btn).setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Other orientation values, such as undefined, are ignored, so the adapter only ever
        // receives portrait or landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPagerAdapter.setOrientation(newConfig.orientation);
            refreshTab();
        }
    }

    public void resetTabSelection() {
        // Jumps to the first page without the smooth-scroll animation.
        mViewPager.setCurrentItem(0, false);
    }

    public void selectWatchList() {
        mViewPager.setCurrentItem(mPagerAdapter.getWatchListPosition(), false);
    }

    @UiThread
    void onWatchListChange() {
        refreshTab();
    }

    @Override
    public void loadData() {
        TicketCampApplication app = TicketCampApplication.getInstance();
        AccountAPIService service = app.getAccountAPIService();
        // With a service, both counts are fetched on every resume; without one, only the
        // notification count is fetched, and only after an hour has passed.
        if (service != null) {

            service
                .getNotificationCount()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(nc -> {
                    // Results arrive on the computation scheduler, and a detached fragment has no
                    // activity, so the update and the timestamp are both skipped in that case.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        mLastNotificationUpdatedTime = System.currentTimeMillis();
                        int count = nc.getNotificationCount();
                        activity.updateNotificationCount(count);
                    }
                }, throwable -> showDefaultAPIErrorDialog(throwable));

            // Added to mSubscription so a pause cancels it; errors are swallowed, and a positive
            // price-decrease count shows the badge.
            mSubscription.add(service
                .getWatchListCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (item.getTicketPriceDecreaseCount() > 0) {
                        onWatchListPriceDecreaseNotified();
                    }
                }, new EmptyOnError()));
        } else {
            // The timestamp starts at 0, so the first check always passes; after a load at time T,
            // a resume 30 minutes later skips, while one 61 minutes later exceeds 3,600,000 ms and
            // reloads.
            long elapsedTime = System.currentTimeMillis() - mLastNotificationUpdatedTime;
            if (elapsedTime > 60 * 60 * 1000) {

                // 1時間経過で通知件数情報を更新する
                loadAnonymousUserNotificationCount();
            }
        }
        // Runs immediately, without waiting for the requests above to finish.
        dismissProgress();
    }

    @UiThread
    private void refreshTab() {
        if (mTab == null || mViewPager == null) {
            return; // onCreateViewが呼ばれる前
        }
        if (!isAdded()) {
            return;
        }

        // Logged-in users get the count from the account data manager; anyone else gets the number
        // of locally stored subscription IDs.
        boolean authenticated = UserContext.getInstance().isAuthenticated();
        int watchListCount = 0;
        if (authenticated) {
            AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
            watchListCount = manager.getWatchListCount();
        } else {
            PreferenceManager preferenceManager = new PreferenceManager(getContext());
            List<Long> preferenceIds = preferenceManager.getLocalSubscriptionIds();
            watchListCount = preferenceIds.size();
        }

        if (!mTabInitialized) {
            // Binding happens once per inflated strip, and the adapter is then notified so the
            // strip rebuilds its tabs from the current pages.
            mTab.setupWithViewPager(mViewPager);
            mViewPager.getAdapter().notifyDataSetChanged();
        }

        updateTabTitles(watchListCount);

        mTabInitialized = true;

        mTab.addOnTabSelectedListener(mOnTabSelectedListener);
    }

    private void updateTabTitles(int watchListCount) {

        int count = mPagerAdapter.getCount();
        int screenWidthDp = Util.getScreenWidthDp(getActivity());
        int widthThreshold = getResources().getInteger(R.integer.home_tab_wrap_screen_width_threshold);
        Locale locale = Locale.getDefault();
        // Uses the narrow layout when the width in dp is at or below the threshold; with a
        // threshold of 360, a 360 dp screen gets narrow tabs and a 361 dp screen gets the regular
        // ones.
        @LayoutRes int layoutRes = screenWidthDp <= widthThreshold ? R.layout.layout_tab_text_with_badge_narrow : R.layout.layout_tab_text_with_badge;

        for (int i = 0; i < count; i++) {
            TabViewHolder holder = getTabViewHolderAt(mTab, i, layoutRes);

            if (holder != null) {
                holder.titleTv.setText(mPagerAdapter.getPageTitle(i));

                // Shows the badge only on the watch-list tab and only for a positive count; a zero
                // count clears and hides it.
                if (i == mPagerAdapter.getWatchListPosition() && watchListCount > 0) {
                    holder.countTv.setText(String.format(locale, "%d", watchListCount > MAX_WATCH_COUNT ? MAX_WATCH_COUNT : watchListCount));
                    holder.countTv.setBackgroundResource(R.drawable.badge_notification_count_off);
                    holder.countTv.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                    holder.countTv.setVisibility(View.VISIBLE);
                } else {
                    holder.countTv.setText(null);
                    holder.countTv.setVisibility(View.GONE);
                }

                // Only the selected tab is recolored here; the others keep the layout's color
                // until the tab listener changes them.
                if (i == mTab.getSelectedTabPosition()) {
                    holder.titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
                }
            }
        }
    }

    @Nullable
    private TabViewHolder getTabViewHolderAt(TabLayout tabLayout, int position, @LayoutRes int layoutRes) {
        return getTabViewHolderAt(tabLayout, position, layoutRes, false);
    }

    @Nullable
    private TabViewHolder getTabViewHolderAt(TabLayout tabLayout, int position, @LayoutRes int layoutRes, boolean renew) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return null;
        }

        TabViewHolder holder;
        View tabView;
        if (renew || tab.getCustomView() == null) {
            final TabLayout.Tab newTab = tab.setCustomView(layoutRes);
            tabView = newTab.getCustomView();
            if (tabView == null) {
                return null;
            }
            holder = new TabViewHolder(tabView);
            holder.resId = layoutRes;
            tabView.setTag(holder);
        } else {
            tabView = tab.getCustomView();
            holder = (TabViewHolder)tabView.getTag();
            if (holder.resId != layoutRes) {
                tabView.setTag(null);
                final ViewGroup parent = (ViewGroup) tabView.getParent();
                if (parent != null) {
                    parent.removeView(tabView);
                }
                return getTabViewHolderAt(tabLayout, position, layoutRes, true);
            }
        }
        return holder;
    }

    private void loadAnonymousUserNotificationCount() {
        // Uses the repository instead of the API service. The hourly timestamp is refreshed only
        // when a count actually arrives, so a failed request allows another try on the next
        // resume.
        mSubscription.add(mRepository
            .getNotificationCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(count -> {
                mLastNotificationUpdatedTime = System.currentTimeMillis();
                MainActivity activity = (MainActivity)getActivity();
                activity.updateNotificationCount(count);
            }, new EmptyOnError()));
    }

    /**
     * Finds the page by the tag name the adapter builds for the pager; returns null if that page
     * has not been created.
     */
    public Fragment getChildFragmentAt(int position) {
        return getChildFragmentManager().findFragmentByTag(mPagerAdapter.makeFragmentName(mViewPager, position));
    }

    /**
     * Publishes the event, then fades the tag in over 600 ms. After a 4-second timer on the main
     * thread, it fades back out over 600 ms and is hidden.
     */
    public void onWatchListPriceDecreaseNotified() {
        mBus.send(new WatchListPriceDecreaseEvent());
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(600);
        mPriceDownTag.startAnimation(inAnimation);
        mPriceDownTag.setVisibility(View.VISIBLE);
        Observable
            .timer(4, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new EmptyOnNext(), new EmptyOnError(), () -> {
                AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(600);
                mPriceDownTag.startAnimation(outAnimation);
                mPriceDownTag.setVisibility(View.GONE);
            });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Forwards the scroll state to the current page when that page listens for pager changes.
        Fragment fragment = getChildFragmentAt(mViewPager.getCurrentItem());
        if (fragment instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener)fragment).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the page by the pager's current item, then forwards the selected position and
        // updates the activity header for that tab.
        Fragment fragment = getChildFragmentAt(mViewPager.getCurrentItem());
        if (fragment instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener)fragment).onPageSelected(position);
        }

        if (mActivity != null) {
            mActivity.setUpHeaderWhenTopTabChanged(position);
        }

        dismissProgress();
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        return View.inflate(context, R.layout.header_title_logo, null);
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // Inflates a new tab strip on every call and resets the init flag, so the next refreshTab
        // binds it to the pager; the callback passed here calls refreshTab.
        View view = View.inflate(context, R.layout.top_appbar, null);
        mTab = (TabLayout) view.findViewById(R.id.top_tab);
        mTabInitialized = false;
        ViewCompatUtils.initializeTabLayout(mTab, tab -> refreshTab());
        return view;
    }

    @Override
    public int getDrawerPosition() {
        // Returns the drawer menu item id, not an index.
        return R.id.drawer_menu_top;
    }

    /**
     * Static and holding only the pager, so it keeps no reference to the fragment.
     */
    private static class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private ViewPager mViewPager;

        private OnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager with the default smooth scroll and highlights the new tab.
            mViewPager.setCurrentItem(tab.getPosition());
            changeTextColor(tab, R.color.main_primary);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            changeTextColor(tab, R.color.text_color_body);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        private void changeTextColor(TabLayout.Tab tab, @ColorRes int colorId) {
            View tabView = tab.getCustomView();
            // Tabs without a custom view have no tab_text, so they are left unchanged.
            if (tabView != null && tabView.getContext() != null) {
                TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
                tv.setTextColor(ContextCompat.getColor(tabView.getContext(), colorId));
            }
        }
    }
}
