/*
 * Shows the app's home screen: site stats, a banner carousel, an offer ranking, recent category
 * history chips and menu buttons that open other screens. The presenter is created in onCreate and
 * handed this fragment as its view; loadData asks it for stats, banners and rankings, which come
 * back through the show* callbacks. onResume and onPause must stay paired: every layout listener,
 * preference listener and event-bus subscription added in onResume is removed in onPause. The view
 * fields are bound before onResume runs, and showSearchContainer null-checks them because they are
 * cleared when the view is destroyed.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.presenter.HomePresenter;
import jp.pelrirel.ticketcamp.pubsub.event.QuickSearchEvent;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteStatsEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;
import jp.pelrirel.ticketcamp.view.filter.FilterPrefectureFragment;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListFragment;
import jp.pelrirel.ticketcamp.view.location.LocationListFragment;
import jp.pelrirel.ticketcamp.view.place.PrefectureListFragment;
import jp.pelrirel.ticketcamp.view.search.CalendarFragment;
import jp.pelrirel.ticketcamp.view.search.PopupSearchFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;
import jp.pelrirel.ticketcamp.view.widget.SearchHistoryItemView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.functions.Action1;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends TCBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
    HomePresenter.HomeView, OnWatchingChangeListener {
  /**
   * Set in onCreate and used by loadData; the presenter pushes its results back through the
   * HomeView methods below.
   */
  HomePresenter mPresenter;

  @ViewById(R.id.home)
  LinearLayout mHomeView;

  @ViewById(R.id.pager)
  EndlessViewPager mBannerViewPager;

  @ViewById(R.id.banner_progress)
  ProgressBar mBannerProgressBar;

  @ViewById(R.id.site_ticket_count)
  TextView mSiteTicketCountTv;

  @ViewById(R.id.site_request_count)
  TextView mSiteRequestCountTv;

  @ViewById(R.id.search_container)
  ViewGroup mSearchContainer;

  @ViewById(R.id.search_history_container)
  ViewGroup mSearchHistoryContainer;

  @ViewById(R.id.search_history_scroll)
  HorizontalScrollView mSearchHistoryScrollView;

  @ViewById(R.id.ranking_container)
  ViewGroup mRankingContainer;

  @ViewById(R.id.ranking_title)
  SectionHeaderView mRankingTitle;

  @ViewById(R.id.ranking_rows)
  RankingView mRankingView;

  /**
   * Created in each onResume and unsubscribed in each onPause, so only one subscription is live
   * while the fragment is resumed.
   */
  private Subscription mSearchEventSubscription;

  public HomeFragment() {
  }

  /**
   * Returns the subclass built by HomeFragment_.builder(), because that subclass binds the views
   * and click handlers this class relies on.
   */
  public static HomeFragment newInstance() {
    return HomeFragment_.builder().build();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The presenter must exist before setView and bindLifecycle, and loadData later dereferences
    // it.
    mPresenter = getApplicationComponent().presenterComponent().homePresenter();
    mPresenter.onCreate();
    mPresenter.setView(this);
    mPresenter.bindLifecycle(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The banner pager listens for global layouts only while resumed; onPause removes the same
    // listener.
    mHomeView.getViewTreeObserver().addOnGlobalLayoutListener(mBannerViewPager);
    // 各種ステータス更新
    TicketCampApplication.getInstance().getPrefManager().registerSharedPreferencesChangeListener(this);

    // Data is reloaded on every resume, not only the first, so stats, banners and ranking refresh
    // when the user returns.
    this.loadData();

    // A QuickSearchEvent posted on the app's event bus opens the search popup as if the search bar
    // were tapped.
    mSearchEventSubscription = getApplicationComponent().rxBus().toEventSubscription(QuickSearchEvent.class, new Action1() {
      @Override
      public void call(Object ev) {
        openSearch();
      }
    });
  }

  @Override
  public void onPause() {
    mSearchEventSubscription.unsubscribe();

    // removeOnGlobalLayoutListener exists only from API 16; older devices need the older
    // removeGlobalOnLayoutListener name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mHomeView.getViewTreeObserver().removeOnGlobalLayoutListener(mBannerViewPager);
    } else {
      mHomeView.getViewTreeObserver().removeGlobalOnLayoutListener(mBannerViewPager);
    }
    TicketCampApplication.getInstance().getPrefManager().unRegisterSharedPreferencesChangeListener(this);

    super.onPause();
  }

  @AfterViews
  void initViews() {
    // Tapping a category in the ranking replaces this screen with that category's ticket event
    // list.
    mRankingView.setOnCategoryClickListener(new RankingView.OnRankingClickListener() {
      @Override
      public void onCategoryClick(View view, CategoryEntity category) {
        replaceFragment(EventListFragment.newInstance("ticket", category.getName(), category.getId()));
      }
    });
  }

  @Override
  public void loadData() {
    mPresenter.getStats();
    mPresenter.getTopCarouselBanners();
    mPresenter.getOfferRankings();
    this.updateCategorySearchHistory();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Changes are ignored while the fragment is not visible; a null key is skipped too, since
    // switching on a null String would throw.
    if (!isVisible() || key == null)
      return;

    switch (key) {
      // Only the category access history affects this screen, so only that key rebuilds the chips.
      case "category_access_history":
        updateCategorySearchHistory();
        break;
      default:
        break;
    }
  }

  @Override
  public void showStats(SiteStatsEntity stats) {
    // The default-locale number format adds grouping, e.g. 1234567 shows as "1,234,567" where
    // commas are the separator.
    NumberFormat format = NumberFormat.getNumberInstance();
    mSiteTicketCountTv.setText(format.format(stats.getTicketCount()));
    mSiteRequestCountTv.setText(format.format(stats.getRequestCount()));
  }

  @Override
  public void showOfferRankings(List<CategoryEntity> categories) {
    Calendar date = new GregorianCalendar();
    // The "H" pattern gives the hour as 0–23; before hour 3 the title date is moved back one day.
    int hour = Integer.valueOf(Formatter.getSimpleDateFormat("H").format(new Date()));
    if (hour < 3) {
      date.add(Calendar.DATE, -1);
    }

    String dateStr = Formatter.getSimpleDateFormat("MM/dd(E)").format(new Date(date.getTimeInMillis()));
    // Integer division groups the hour in blocks of four: 01:00 gives "3" with yesterday's date,
    // 14:00 gives 14/4+3 = "6" with today's date.
    String hourStr = String.valueOf((hour / 4) + 3);
    mRankingTitle.setTitle(getResources().getString(R.string.top_ranking_title_format, dateStr, hourStr));
    // A null list hides both the title and the ranking rows; any non-null list, even empty, shows
    // them.
    if (categories != null) {
      mRankingView.setCategoryList(categories);
      mRankingView.refreshView();

      mRankingTitle.setVisibility(View.VISIBLE);
      mRankingContainer.setVisibility(View.VISIBLE);
    } else {
      mRankingTitle.setVisibility(View.GONE);
      mRankingContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void showTopCarouselBanners(List<BannerEntity> banners) {
    // 同じバナーリストであれば再設定しない
    int hash = mBannerViewPager.getBannerHashCode();
    // List.hashCode depends on the elements, so an equal banner list keeps the current pager state
    // instead of rebuilding it; banners must be non-null for this call.
    if (banners.hashCode() != hash) {
      mBannerViewPager.setBannerList(banners);
      mBannerViewPager.refreshView();
    }
    // The spinner is hidden whether or not the list changed.
    mBannerProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void showError(Throwable e) {
  }

  @Override
  public void onWatchingChange(CompactTicketEntity ticket, boolean watching) {
    AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
    final DialogFragmentManager dialogManager = DialogFragmentManager.getInstance();
    // With no account data manager the watch toggle is ignored entirely.
    if (accountDataManager != null) {
      if (watching) {
        accountDataManager.addTicketToWatchList(ticket);

        final EventCategoryEntity category = ticket.getEvent().getPrimaryCategory();

        // The mail-category prompt appears only when the ticket's primary category is not already
        // subscribed and no dialog from the manager is showing.
        if (!accountDataManager.isSubscribingCategory(category) && !dialogManager.isShown) {
          // The Handler is bound to this thread's looper, so the dialog opens after the current
          // callback returns rather than inside it.
          Handler handler = new Handler();
          handler.post(new Runnable() {
            @Override
            public void run() {
              dialogManager.showRegisterMailCategoryList(getActivity(), category);
            }
          });
        }
      } else {
        accountDataManager.deleteTicketFromWatchList(ticket);
      }
    }
  }

  @Click(R.id.top_menu_button_regular_price)
  void openRegularPrice() {
    // Signed-out users get a login prompt instead; the tracker records which entry point caused
    // it, and the cast assumes the host is MainActivity.
    if (UserContext.getInstance().isAuthenticated()) {
      replaceFragment(RegularPriceTicketListFragment.newInstance());
    } else {
      getApplicationComponent().tracker().trackShowLoginModal("regular_price");
      ((MainActivity) getContext()).requireLogin(MainActivity.RequiredLoginFragments.DISCOUNT_TICKET);
    }
  }

  @Click(R.id.top_menu_button_prefecture)
  void openPrefecture() {
    replaceFragment(FilterPrefectureFragment.newInstance());
  }

  @Click(R.id.top_menu_button_location)
  void openLocation() {
    replaceFragment(LocationListFragment.newInstance());
  }

  @Click(R.id.top_menu_button_venue)
  void openVenue() {
    replaceFragment(PrefectureListFragment.newInstance());
  }

  @Click(R.id.top_menu_button_calendar)
  void openCalendar() {
    replaceFragment(CalendarFragment.newInstance(getResources()));
  }

  @Click(R.id.search_bar)
  void openSearch() {
    PopupSearchFragment searchFrag = PopupSearchFragment.newInstance();
    searchFrag.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        HomeFragment.this.showSearchContainer();
      }
    });
    searchFrag.show(((MainActivity)getContext()).getSupportFragmentManager(), "search");
    // The inline search container stays hidden while the popup is open; the dismiss listener shows
    // it again.
    mSearchContainer.setVisibility(View.GONE);
  }

  @Click(R.id.payment_guide_image)
  void openPaymentGuide() {
    replaceFragment(WebViewFragment.newInstance(R.string.webview_content_name_payment, true));
  }

  void updateCategorySearchHistory() {
    Context context = getContext();
    float density;
    PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
    List<CategoryLeaf> searchHistory = prefManager.getCategoryAccessHistory();

    // The container is made visible here as well, undoing the hide from openSearch when the
    // history refreshes.
    mSearchContainer.setVisibility(View.VISIBLE);

    // An empty history hides the scroll row and leaves any old chips in place, unseen.
    if (searchHistory.size() == 0) {
      mSearchHistoryScrollView.setVisibility(View.GONE);
    } else {
      mSearchHistoryScrollView.setVisibility(View.VISIBLE);
      // Old chips are removed first, so the row always mirrors the stored history with no
      // duplicates.
      mSearchHistoryContainer.removeAllViews();

      // Chips are built only when the host is MainActivity, since their clicks call its
      // openCategory; any other host leaves the row empty.
      if (context instanceof MainActivity) {
        final MainActivity activity = (MainActivity) context;

        density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled to pixels: at density 2.0 the height is 48 px, the margins 8 px
        // and the text padding 24 px.
        int height = (int) (24 * density);
        int margin = (int) (4 * density);
        int textPadding = (int) (12 * density);
        int textColor = ContextCompat.getColor(context, R.color.text_color_title);
        View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The tag holds the category id set below and is unboxed to long here, so the tag must
            // always be a Long.
            activity.openCategory((long) view.getTag(), true);
          }
        };

        for (CategoryLeaf leaf : searchHistory) {
          SearchHistoryItemView itemView = new SearchHistoryItemView(activity, leaf.name, height, textPadding, textColor);
          itemView.setTag(leaf.id);
          itemView.setOnClickListener(clickListener);
          mSearchHistoryContainer.addView(itemView);

          // Layout params exist only after addView, which is why the margins are set after adding
          // the chip; the cast needs params that support margins.
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
          layoutParams.leftMargin = margin;
          layoutParams.rightMargin = margin;
        }
      }
    }
  }

  void showSearchContainer() {
    // Dismissal can arrive after onDestroyView has nulled this field, so the null check avoids a
    // crash.
    if (mSearchContainer != null) {
      mSearchContainer.setVisibility(View.VISIBLE);
    }
  }
}
