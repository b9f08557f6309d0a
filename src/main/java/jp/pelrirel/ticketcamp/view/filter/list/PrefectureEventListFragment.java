/*
 * Lists events for one area and category, loaded page by page through a presenter. The paging
 * manager calls onLoadWithPage with a page number, and the presenter fetches that page. The
 * presenter answers through showEvents or showError, and each of these finishes the request.
 * Events are held in an insertion-ordered map handed to the list adapter, which merges each new
 * page in.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

@EFragment(R.layout.fragment_child_event_list)
public class PrefectureEventListFragment extends BaseListFragment
        implements PagingLoaderManager.Callback, EventListPresenter.EventListView {
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();

    @FragmentArg @InstanceState String countryArea;
    @FragmentArg @InstanceState long categoryId;
    @FragmentArg @InstanceState String selling;

    private EventListPresenter mPresenter;
    @InstanceState LinkedHashMap<String, List<Event>> mEvents = new LinkedHashMap<>();

    public PrefectureEventListFragment(){
        mPagingLoaderManager.setCallback(this);
    }

    public static PrefectureEventListFragment newInstance(String countryArea, long categoryId, String selling){
        // The builder stores the three values as fragment arguments, and the instance-state
        // annotations keep them across state saves.
        PrefectureEventListFragment fragment = PrefectureEventListFragment_.builder().countryArea(countryArea).categoryId(categoryId).selling(selling).build();
        fragment.setShowDivider(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The paging manager starts again at the first page, so restored rows would be fetched again.
            mEvents.clear();
        }

        mPresenter = getApplicationComponent().presenterComponent().eventListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        mPagingLoaderManager.requestLoad();
    }

    @AfterViews
    void initAdapter(){
        setListAdapter(new SimpleEventListAdapter(mEvents));
    }

    private SimpleEventListAdapter getEventListAdapter(){
        return (SimpleEventListAdapter) getListAdapter();
    }

    public void setCountryArea(String countryArea){
        // TextUtils.equals treats two nulls as equal, so only a real change clears the list and
        // reloads from the first page.
        if(!TextUtils.equals(countryArea, this.countryArea)) {
            this.countryArea = countryArea;
            onRefresh();
        }
    }

    public void setCategoryId(long categoryId){
        if(categoryId != this.categoryId) {
            this.categoryId = categoryId;
            onRefresh();
        }
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        // The adapter is emptied before paging is reset, so the next showEvents merges into an
        // empty set.
        getEventListAdapter().clear();
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView){
        // Reaching the bottom of an empty list starts no load; loads then come only from onResume
        // or onRefresh.
        if(!getListAdapter().isEmpty()){
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onLoadWithPage(int page){
        // Only the first page shows the progress indicator; later pages only show the list footer.
        if(page == 1) {
            showProgress();
        }

        getListAdapter().setShowFooter(true);
        mPresenter.getEvents(countryArea, page, selling, categoryId);
    }

    @Override
    public void showEvents(LinkedHashMap<String, List<Event>> events, @Nullable List<EventGroupEntity> eventGroups, @Nullable CategoryEntity categoryDetail){
        getSwipeRefreshLayout().setRefreshing(false);
        dismissProgress();

        getEventListAdapter().mergeDataSet(events);

        // A page with no events hides the footer and finishes with true, as showError does; any
        // other page finishes with false.
        if(events.size() == 0){
            getListAdapter().setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        }else{
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable error){
        getListAdapter().setShowFooter(false);
        getSwipeRefreshLayout().setRefreshing(false);
        dismissProgress();
        mPagingLoaderManager.requestComplete(true);

        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), error);
        // Only HTTP request errors show a dialog; other errors just stop the indicators and end
        // the request.
        if(handler.isHTTPRequestError()){
            handler.showErrorDialog();
        }
    }
}
