/*
 * Screen for one place that shows the place's details and its events, loaded page by page into a
 * DailyEventListAdapter with a place header. reloadData fetches the details from PlaceRepository
 * and feeds them to the adapter header, the activity title, the map header and the empty view.
 * Events arrive from EventListPresenter in showEvents, which appends them to mEventDataSetManager
 * and hands its map to the adapter. PagingLoaderManager drives paging through this fragment's
 * onLoadWithPage callback. Subscriptions are cleared on pause, and the loaded events are reapplied
 * on resume.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.databinding.RowVenueDetailBinding;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.repository.PlaceRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.DividerItemDecoration;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.EventItem;
import jp.pelrirel.ticketcamp.viewmodel.PlaceSummary;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_place_detail)
public class PlaceDetailFragment extends BaseListFragment
        implements PagingLoaderManager.Callback, EventListPresenter.EventListView {
    private PlaceRepository mRepository;
    private CompositeSubscription mSubscription;
    private EventListPresenter mPresenter;

    /**
     * Place id supplied through the builder in newInstance and used for both the detail request
     * and the event requests.
     */
    @FragmentArg
    long placeId;

    @ViewById(R.id.empty)
    SwipeRefreshLayout mEmptySwipeRefreshLayout;
    @ViewById(R.id.empty_venue_detail)
    View mEmptyView;

    /**
     * Both managers are fields of the fragment instance, so pages already loaded stay available
     * across pause and resume.
     */
    final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    final EventDataSetManager mEventDataSetManager = new EventDataSetManager();

    public static PlaceDetailFragment newInstance(final long placeId) {
        return PlaceDetailFragment_.builder().placeId(placeId).build();
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ApplicationComponent applicationComponent = getApplicationComponent();

        // The presenter is created, given this view and tied to the fragment lifecycle before
        // onResume requests any page.
        mPresenter = applicationComponent.presenterComponent().eventListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        mRepository = applicationComponent.repositoryComponent().placeRepository();

        mSubscription = new CompositeSubscription();
        // Clearing on pause drops pending detail requests but keeps the composite usable, because
        // onResume subscribes again. Unsubscribing on destroy ends it for good.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mEmptyView.getVisibility() == View.VISIBLE) {
            // Pull-to-refresh on the empty view only while it is shown.
            mEmptySwipeRefreshLayout.setEnabled(true);
        } else {
            mEmptySwipeRefreshLayout.setEnabled(false);
        }

        // Place details are fetched again on every resume, without showing progress.
        reloadData(false);

        // On first show, load page one. Otherwise, re-apply the retained events to the adapter.
        // The footer is hidden and further pages can still be requested on scroll.
        if (mEventDataSetManager.isEmpty()) {
            showProgress();
            mPagingLoaderManager.refreshPage().requestLoad();
        } else {
            getDailyEventListAdapter().setDataSet(mEventDataSetManager.getListLinkedHashMap());
            dismissProgress();
            getListAdapter().setShowFooter(false);
        }
    }

    @Override
    public void onPause() {
        final FragmentActivity activity = getActivity();
        // Leaving the screen resets the map header: MainActivity gets an empty name, zero
        // coordinates and false, and OrderActivity hides its map text.
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).setUpHeaderForMap("",0.,0.,false);
        } else if(activity instanceof OrderActivity) {
            ((OrderActivity) activity).hideHeaderMapText();
        }

        super.onPause();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Reloads details with progress shown, then empties the adapter's map. That map is the
        // data set manager's map, so paging restarts at the first page with no old events.
        reloadData(true);

        getDailyEventListAdapter().clear();
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(final RecyclerView recyclerView) {
        // No page is requested when the list is empty; the first page comes from onResume or
        // onRefresh.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    private DailyEventListAdapter getDailyEventListAdapter() {
        return (DailyEventListAdapter) getListAdapter();
    }

    private void reloadData(final boolean isRefresh) {
        if (isRefresh) {
            showProgress();
        }

        // Results arrive on the main thread because onLoadExtendedPlace touches views and the
        // activity. Errors go to the default API error dialog.
        mSubscription.add((mRepository.getExtendedPlace(placeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadExtendedPlace, this::showDefaultAPIErrorDialog)));
    }

    /**
     * Casts the host activity to BaseActivity to set the title.
     */
    final void onLoadExtendedPlace(final ExtendedPlaceEntity entity) {
        final FragmentActivity activity = getActivity();
        final String placeName = entity.getName();
        final PlaceSummary summary = new PlaceSummary(activity, entity);

        ((BaseActivity)activity).setNavigationTitle(placeName);

        final DailyEventListAdapter adapter = getDailyEventListAdapter();
        adapter.setPlaceSummary(summary);
        adapter.setShowHeader(true);

        // The map header is set up only when both coordinates are non-null.
        final Double latitude = entity.getLatitude();
        final Double longitude = entity.getLongitude();
        if (latitude != null && longitude != null) {
            if(activity instanceof MainActivity) {
                ((MainActivity) activity).setUpHeaderForMap(placeName, latitude, longitude, true);
            } else if(activity instanceof OrderActivity) {
                ((OrderActivity) activity).showHeaderMapText(placeName, latitude, longitude);
            }
        }

        // The same summary is bound into the empty view, so the place details still show when
        // there are no events.
        final RowVenueDetailBinding binding = RowVenueDetailBinding.bind(mEmptyView);
        binding.setItem(summary);
        binding.executePendingBindings();

    }

    @Override
    public void onRecyclerCreated(final RecyclerView recyclerView) {
        super.onRecyclerCreated(recyclerView);

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                1, true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @AfterViews
    public void initAdapter() {
        // Registered after the views are bound, which is before onResume triggers the first load.
        mPagingLoaderManager.setCallback(this);

        dismissProgress();

        onSwipeRefreshLayoutCreated(mEmptySwipeRefreshLayout);

        final DailyEventListAdapter adapter = new DailyEventListAdapter();
        // A tapped event opens its ticket list in place of this fragment.
        adapter.setOnEventClickListener((Event event) -> {
            replaceFragment(TicketListFragment.newInstanceWithEventForPrefecture(event, "ticket"));
        });
        setListAdapter(adapter);
    }

    @Override
    public void onLoadWithPage(final int page) {
        // The footer shows while a page loads; the empty-page and error paths hide it again.
        getListAdapter().setShowFooter(true);
        mPresenter.getEvents(placeId, page);
    }

    @Override
    public void showEvents(final LinkedHashMap<String, List<Event>> events,
                           final @Nullable List<EventGroupEntity> eventGroups,
                           final @Nullable CategoryEntity categoryDetail) {

        // Flattens the presenter's map into items, each tagged with a CategoryGroup built from its
        // key. Keys A with two events and B with one give three items in that order.
        final ArrayList<EventItem> eventList = new ArrayList<>();
        for(final String key: events.keySet()) {
            for (final Event item : events.get(key)) {
                final EventItem eventItem = EventItem.with(item, new CategoryGroup(key, 0));
                eventList.add(eventItem);
            }
        }

        // The new items are added to those from earlier pages, and the whole map built so far goes
        // to the adapter.
        mEventDataSetManager.addData(eventList);

        getDailyEventListAdapter().setDataSet(mEventDataSetManager.getListLinkedHashMap());

        dismissProgress();

        // Both refresh indicators are stopped, because a refresh can start from either the list or
        // the empty view.
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);

        // A page with no keys hides the footer and passes true to requestComplete, as the error
        // path does. Any other page passes false.
        if (events.size() == 0) {
            getListAdapter().setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(final Throwable error) {
        // A failed load ends the loading state like an empty page. Only HTTP request errors get a
        // dialog.
        dismissProgress();
        mPagingLoaderManager.requestComplete(true);
        getListAdapter().setShowFooter(false);

        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);

        final APIErrorHandler apiErrorHandler =
                APIErrorHandler.newInstance(getActivity(), error);
        if (apiErrorHandler.isHTTPRequestError()) {
            apiErrorHandler.showErrorDialog();
        }
    }
}
