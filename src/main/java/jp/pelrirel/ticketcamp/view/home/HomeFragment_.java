/*
 * Subclass of HomeFragment that inflates its layout, binds its view fields and wires its click
 * handlers before initViews runs. onCreate registers this instance with a private notifier;
 * onViewCreated fires that notifier, and onViewChanged then looks up each view by id, sets the
 * fields and attaches click listeners that call HomeFragment's open* methods. onDestroyView clears
 * the view and every bound field so none outlive the view hierarchy. The nested builder is how
 * HomeFragment.newInstance creates instances.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; null before creation and after onDestroyView, which
     * makes internalFindViewById return null then.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is installed only while init_ registers this fragment, then the
        // previous notifier is restored so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the home layout is inflated
        // without attaching it to the container, as onCreateView requires.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound views lets the old hierarchy be released; HomeFragment code running
        // after this must null-check them, as showSearchContainer does.
        mHomeView = null;
        mBannerViewPager = null;
        mBannerProgressBar = null;
        mSiteTicketCountTv = null;
        mSiteRequestCountTv = null;
        mSearchContainer = null;
        mSearchHistoryContainer = null;
        mSearchHistoryScrollView = null;
        mRankingContainer = null;
        mRankingTitle = null;
        mRankingView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so fields are bound after the view exists and before
        // onResume touches them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id; the field is then left null.
        mHomeView = ((LinearLayout) hasViews.internalFindViewById(R.id.home));
        mBannerViewPager = ((EndlessViewPager) hasViews.internalFindViewById(R.id.pager));
        mBannerProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.banner_progress));
        mSiteTicketCountTv = ((TextView) hasViews.internalFindViewById(R.id.site_ticket_count));
        mSiteRequestCountTv = ((TextView) hasViews.internalFindViewById(R.id.site_request_count));
        mSearchContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.search_container));
        mSearchHistoryContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.search_history_container));
        mSearchHistoryScrollView = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.search_history_scroll));
        mRankingContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ranking_container));
        mRankingTitle = ((SectionHeaderView) hasViews.internalFindViewById(R.id.ranking_title));
        mRankingView = ((RankingView) hasViews.internalFindViewById(R.id.ranking_rows));
        View view_top_menu_button_regular_price = hasViews.internalFindViewById(R.id.top_menu_button_regular_price);
        View view_top_menu_button_prefecture = hasViews.internalFindViewById(R.id.top_menu_button_prefecture);
        View view_top_menu_button_location = hasViews.internalFindViewById(R.id.top_menu_button_location);
        View view_top_menu_button_venue = hasViews.internalFindViewById(R.id.top_menu_button_venue);
        View view_top_menu_button_calendar = hasViews.internalFindViewById(R.id.top_menu_button_calendar);
        View view_search_bar = hasViews.internalFindViewById(R.id.search_bar);
        View view_payment_guide_image = hasViews.internalFindViewById(R.id.payment_guide_image);
        // A click listener is attached only when the button exists in the layout; absent buttons
        // are skipped silently.
        if (view_top_menu_button_regular_price!= null) {
            view_top_menu_button_regular_price.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openRegularPrice();
                }

            }
            );
        }
        if (view_top_menu_button_prefecture!= null) {
            view_top_menu_button_prefecture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openPrefecture();
                }

            }
            );
        }
        if (view_top_menu_button_location!= null) {
            view_top_menu_button_location.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openLocation();
                }

            }
            );
        }
        if (view_top_menu_button_venue!= null) {
            view_top_menu_button_venue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openVenue();
                }

            }
            );
        }
        if (view_top_menu_button_calendar!= null) {
            view_top_menu_button_calendar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openCalendar();
                }

            }
            );
        }
        if (view_search_bar!= null) {
            view_search_bar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openSearch();
                }

            }
            );
        }
        if (view_payment_guide_image!= null) {
            view_payment_guide_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.openPaymentGuide();
                }

            }
            );
        }
        // Runs last, after every field is bound, so initViews can use mRankingView.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // The builder's accumulated arguments become the fragment's arguments Bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
