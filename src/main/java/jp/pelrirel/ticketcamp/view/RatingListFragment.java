/*
 * Shows one user's ratings page by page, with that user's reputation as the list header. onCreate
 * reads the profile from the arguments and sets up the repository and a subscription container
 * that is cleared on pause and unsubscribed on destroy. Each resume or swipe refresh empties the
 * adapter, resets the paging manager and requests a load. The manager then calls onLoadWithPage,
 * which fetches that page from the repository. Results come back through onLoadRatings or
 * onLoadError, which report to the manager whether paging is finished.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.ReputationEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 評価リストのフラグメント
 */
public class RatingListFragment extends BaseListFragment implements PagingLoaderManager.Callback {
    private static final String ARG_PROFILE = "arg_profile";

    /**
     * The manager is told to call this fragment back when a page should be loaded; the callback is
     * set in the constructor.
     */
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    private ProfileEntity mProfileEntity;
    private ProfileRepository mRepository;
    private CompositeSubscription mSubscription;

    public RatingListFragment() {
        mPagingLoaderManager.setCallback(this);
    }

    /**
     * Puts the profile and a display name built from its username into the arguments, which
     * onCreate reads back.
     */
    public static RatingListFragment newInstance(ProfileEntity profile) {
        Context context = TicketCampApplication.getInstance().getApplicationContext();
        Bundle args = new Bundle();
        args.putString("contents_name",
                context.getString(R.string.content_name_rating_format, profile.getUsername()));
        args.putSerializable(ARG_PROFILE, profile);
        RatingListFragment fragment = new RatingListFragment();
        fragment.setArguments(args);
        fragment.setShowDivider(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rating_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An adapter is built only when none is set yet.
        if (getListAdapter() == null) {
            ReputationEntity reputation;
            // Falls back to an empty reputation when no profile was passed.
            if (mProfileEntity != null) {
                reputation = mProfileEntity.getReputation();
            } else {
                reputation = new ReputationEntity();
            }
            setListAdapter(new RatingListAdapter(new ArrayList<>(), reputation));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().profileRepository();
        mSubscription = new CompositeSubscription();
        CompositeSubscription subscription = mSubscription;
        // Clearing on pause drops page requests still in flight, and onResume then reloads the
        // list from an empty adapter. Unsubscribing on destroy closes the container for good.
        addOnPauseListener(subscription::clear);
        addOnDestroyListener(subscription::unsubscribe);
        // This is read here, before onViewCreated, which uses it for the header reputation.
        mProfileEntity = (ProfileEntity) getArguments().getSerializable(ARG_PROFILE);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    private void reloadData(boolean isRefresh) {
        ((RatingListAdapter) getListAdapter()).clear();
        showProgress(isRefresh);
        // refreshPage resets the paging state before the load is requested.
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    private void reloadData() {
        reloadData(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadData(true);
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // More pages are requested only when rows already exist; an empty list gets its first load
        // from reloadData.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer stays shown while a page is in flight.
        getListAdapter().setShowFooter(true);
        long userId = mProfileEntity.getId();

        // Results are observed on the main thread because the handlers change views. The
        // subscription goes into mSubscription, so pause and destroy cancel it.
        mSubscription.add(mRepository.getRatings(userId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadRatings, this::onLoadError));
    }

    /**
     * 評価一覧を受信したイベント
     */
    /*package*/ final void onLoadRatings(List<CompactRatingEntity> entities) {
        RatingListAdapter adapter = (RatingListAdapter) getListAdapter();
        adapter.add(entities);
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        // An empty page ends paging: the footer is hidden and true is passed. A non-empty page
        // passes false, so scrolling to the bottom can load more.
        if (entities.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    /**
     * 評価一覧を受信したイベント（エラー時）
     */
    /*package*/ final void onLoadError(Throwable error) {
        // An error passes the same true flag as an empty page before the error dialog is shown.
        mPagingLoaderManager.requestComplete(true);
        showDefaultAPIErrorDialog(error);
    }
}
