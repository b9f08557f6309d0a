/*
 * Shows a paged list of events for one date, area, category and selling filter. Loads are
 * requested from PagingLoaderManager on resume, at the bottom of the list and on refresh.
 * onLoadWithPage asks EventListPresenter for a page, and the presenter answers through showEvents
 * or showError, which both report back with requestComplete. Results arrive grouped in a map and
 * are flattened into mEvents through the adapter. Changing a filter through its setter clears the
 * list and loads it again.
 */
package jp.pelrirel.ticketcamp.view.search.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
public class DateEventListFragment extends BaseListFragment implements
    PagingLoaderManager.Callback, EventListPresenter.EventListView {

  /**
   * Filters arrive as fragment arguments and are kept across recreation; the setters below change
   * them and reload.
   */
  @FragmentArg @InstanceState long categoryId;
  @FragmentArg @InstanceState String countryArea;
  @FragmentArg @InstanceState Date date;
  @FragmentArg @InstanceState String selling;

  /**
   * Created with the fragment and given this fragment as its callback in the constructor, before
   * any lifecycle call.
   */
  private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();
  private EventListPresenter mPresenter;
  /**
   * Shared with the adapter by reference, so clearing it here and appending in the adapter act on
   * the same list. It is saved across recreation but emptied on restore, as paging restarts.
   */
  @InstanceState List<Event> mEvents = new ArrayList<>();

  public DateEventListFragment() {
    mPagingLoaderManager.setCallback(this);
  }

  public static DateEventListFragment newInstance(String area, Date date, long categoryId, String selling) {
    DateEventListFragment fragment = DateEventListFragment_.builder().countryArea(area)
        .date(date).categoryId(categoryId).selling(selling).build();
    fragment.setShowDivider(true);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // The paging manager starts again at the first page, so restored rows would be fetched again.
      mEvents.clear();
    }

    // The presenter gets this fragment as its view and is tied to its lifecycle here, before the
    // first load is requested in onResume.
    mPresenter = getApplicationComponent().presenterComponent().eventListPresenter();
    mPresenter.onCreate();
    mPresenter.setView(this);
    mPresenter.bindLifecycle(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume requests a load.
    mPagingLoaderManager.requestLoad();
  }

  @AfterViews
  void initAdapter() {
    // The adapter gets mEvents itself, not a copy; the clear in onRefresh and the appends in
    // addDataSet both rely on sharing it.
    setListAdapter(new DateEventListAdapter(mEvents));
  }

  private DateEventListAdapter getDateEventListAdapter() {
    return (DateEventListAdapter)getListAdapter();
  }

  public void setCountryArea(String area) {
    // TextUtils.equals treats two nulls as equal, so only a real change reloads.
    if (TextUtils.equals(area, countryArea)) return;
    countryArea = area;
    onRefresh();
  }

  public void setDate(Date date) {
    // The new date must not be null, because equals is called on it.
    if (date.equals(this.date)) return;
    this.date = date;
    onRefresh();
  }

  public void setCategoryId(long categoryId) {
    if (categoryId == this.categoryId) return;
    this.categoryId = categoryId;
    onRefresh();
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

    // Empties the shared list and hands it back to the adapter, so the old rows disappear before
    // the page is reset and a new load is requested.
    mEvents.clear();
    getDateEventListAdapter().updateDataSet(mEvents);
    mPagingLoaderManager.refreshPage().requestLoad();
  }

  @Override public void onScrollToBottom(RecyclerView recyclerView) {
    // No load is requested while the list is empty; the first page comes from onResume or
    // onRefresh.
    if (getListAdapter().isEmpty()) return;

    mPagingLoaderManager.requestLoad();
  }

  @Override
  public void onLoadWithPage(int page) {
    // Only the first page shows the progress indicator; later pages show the footer instead.
    if (page == 1) {
      showProgress();
    }
    getListAdapter().setShowFooter(true);
    mPresenter.getEvents(countryArea, date, date, page, selling, categoryId);
  }

  @Override
  public void showEvents(LinkedHashMap<String, List<Event>> allEvents, @Nullable List<EventGroupEntity> eventGroups, @Nullable CategoryEntity categoryDetail) {
    getSwipeRefreshLayout().setRefreshing(false);
    dismissProgress();

    getDateEventListAdapter().addDataSet(getEventsList(allEvents));

    // An empty map hides the footer and passes true to requestComplete, as showError also does. A
    // non-empty result passes false. An empty result still goes through addDataSet and triggers a
    // redraw.
    if (allEvents.size() == 0) {
      getListAdapter().setShowFooter(false);
      mPagingLoaderManager.requestComplete(true);
    } else {
      mPagingLoaderManager.requestComplete(false);
    }
  }

  @Override
  public void showError(Throwable error) {
    getSwipeRefreshLayout().setRefreshing(false);
    dismissProgress();
    mPagingLoaderManager.requestComplete(true);
    APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), error);
    if (handler.isHTTPRequestError()) {
      handler.showErrorDialog();
    }
  }

  /**
   * Flattens the groups in map order: {"A": [e1, e2], "B": [e3]} gives [e1, e2, e3]. An empty map
   * gives an immutable empty list, which is fine because the caller only reads it through addAll.
   */
  List<Event> getEventsList(LinkedHashMap<String, List<Event>> allEvents) {
    List<Event> eventList;
    if (!allEvents.keySet().isEmpty()) {
      eventList = new ArrayList<>();
      for (String startingAt : allEvents.keySet()) {
        eventList.addAll(allEvents.get(startingAt));
      }
    } else {
      eventList = Collections.emptyList();
    }
    return eventList;
  }

}
