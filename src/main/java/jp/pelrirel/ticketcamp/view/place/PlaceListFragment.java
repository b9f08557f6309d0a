/*
 * Shows a paged list of places for a filter value, loading each page through PlaceRepository and
 * appending it to a PlaceListAdapter. PagingLoaderManager drives the paging: reloadData clears the
 * adapter and restarts from the first page, reaching the bottom asks for the next page, and
 * onLoadWithPage subscribes to the repository. onLoadPlaces and onLoadError report back through
 * requestComplete. Subscriptions are kept in a CompositeSubscription that is cleared on pause and
 * unsubscribed on destroy, and every resume reloads from scratch. Tapping a row opens that place's
 * detail fragment.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.repository.PlaceRepository;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_place_list)
public class PlaceListFragment extends BaseListFragment
        implements BaseListViewHolder.OnItemClickListener, PagingLoaderManager.Callback {

    /**
     * The constructor registers this fragment as the callback, so requestLoad ends up in
     * onLoadWithPage.
     */
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
    /**
     * Prefecture shown in the title; when it is empty, the first loaded place supplies it.
     */
    @FragmentArg("contents_name")
    String prefectureName;
    @FragmentArg
    String filter;
    private PlaceRepository mRepository;
    private CompositeSubscription mSubscription;

    public PlaceListFragment() {
        mPagingLoaderManager.setCallback(this);
    }

    /**
     * A null filter is stored as an empty string, and onLoadWithPage then pops the back stack
     * instead of loading.
     */
    public static PlaceListFragment newInstance(String prefectureName, @Nullable String filter) {
        final PlaceListFragment fragment = PlaceListFragment_
                .builder()
                .prefectureName(prefectureName)
                .filter(filter == null ? "" : filter)
                .build();
        fragment.setShowDivider(true);
        return fragment;
    }

    @AfterViews
    public void initAdapter() {
        dismissProgress();
        // Subclass that sets this fragment as the click listener on each type-1 row holder when
        // the holder is created.
        PlaceListAdapter placeListAdapter = new PlaceListAdapter(new ArrayList<>()) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
                final ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                if (viewType == 1) {
                    PrefectureVenueListViewHolder prefectureVenueListViewHolder
                            = (PrefectureVenueListViewHolder) viewHolder;
                    prefectureVenueListViewHolder.setOnItemClickListener(PlaceListFragment.this);
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
                return viewHolder;
            }
        };
        setListAdapter(placeListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepository = getApplicationComponent().repositoryComponent().placeRepository();

        mSubscription = new CompositeSubscription();
        // On pause, clear unsubscribes pending loads but keeps the composite usable; on destroy,
        // unsubscribe ends it for good.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the list and loads again from the first page.
        reloadData(false);
    }

    final void onLoadPlaces(List<PlaceEntity> places) {
        PlaceListAdapter placeListAdapter = (PlaceListAdapter) getListAdapter();
        placeListAdapter.add(places);
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);

        // A non-empty page calls requestComplete(false); an empty page hides the footer and calls
        // requestComplete(true), the same value onLoadError passes.
        if (places.size() != 0) {
            if (prefectureName.equals("")) {
                // Opened without a name, the title takes the first place's prefecture and
                // MainActivity rebuilds the header so getTitle shows it.
                prefectureName = places.get(0).getPrefecture();
                ((MainActivity) getActivity()).setUpHeader(this);
            }
            mPagingLoaderManager.requestComplete(false);
        } else {
            getListAdapter().setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        List<PlaceEntity> places = ((PlaceListAdapter) getListAdapter()).getPlaces();
        // Skips the lookup when no places are loaded or the position is negative, such as -1.
        if (places.size() > 0 && position >= 0) {
            long placeId = places.get(position).getId();
            replaceFragment(PlaceDetailFragment.newInstance(placeId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadData(true);
    }

    private void reloadData(boolean refresh) {
        ((PlaceListAdapter) getListAdapter()).clear();
        showProgress(refresh);
        // refreshPage resets paging, then requestLoad leads to onLoadWithPage for the first page.
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // More pages are requested only after at least one place is shown.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onLoadWithPage(int page) {
        // Shows the footer while a page loads; results are observed on the main thread because
        // they update the adapter and views.
        if (!TextUtils.isEmpty(filter)) {
            getListAdapter().setShowFooter(true);
            mSubscription.add(mRepository.getPlaces(filter, page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            places -> this.onLoadPlaces(places),
                            error -> this.onLoadError(error)
                    ));
        } else {
            // With no filter there is nothing to query, so the fragment removes itself from the
            // back stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    @NonNull
    public CharSequence getTitle(Context context) {
        // Empty while the prefecture is unknown; otherwise the name is formatted into
        // fragment_venue_list_title.
        return prefectureName.equals("") ? "" : getString(R.string.fragment_venue_list_title, prefectureName);
    }

    final void onLoadError(Throwable error) {
        mPagingLoaderManager.requestComplete(true);
        showDefaultAPIErrorDialog(error);
    }
}
