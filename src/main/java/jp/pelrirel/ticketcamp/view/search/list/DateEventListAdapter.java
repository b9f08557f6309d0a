/*
 * Lists events as the rows of a single section, with the footer off at construction and turned on
 * by the fragment while pages load. The event list is held by reference, so addDataSet appends
 * into the caller's list, while updateDataSet swaps in another list. Each change calls
 * resetDataSource before notifyDataSetChanged.
 */
package jp.pelrirel.ticketcamp.view.search.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.list.EventRow;
import jp.pelrirel.ticketcamp.view.list.EventRowViewHolder;
import jp.pelrirel.ticketcamp.view.list.EventRow_;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class DateEventListAdapter extends BaseListAdapter<ViewHolder> {

  private List<Event> mEvents;

  public DateEventListAdapter(List<Event> events) {
    mEvents = events;

    setShowFooter(false);
    setShowFooter(false);

    resetDataSource();
    notifyDataSetChanged();
  }

  @Override
  public int getSectionCount() {
    return 1;
  }

  @Override
  public int getRowCount(int section) {
    return mEvents.size();
  }

  @Override
  public boolean isEmpty() {
    // A null list also counts as empty here.
    return mEvents == null || mEvents.isEmpty();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
    // Type 1 builds an EventRow row and type 2 the list footer; any other type goes to the base
    // adapter.
    return viewType == 1 ?
        onCreateRowViewHolder(parent) :
        viewType == 2 ?
            onCreateFooterViewHolder(parent) :
            super.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
    final int viewType = getItemViewType(indexPath);
    // Only event rows are bound; the footer has nothing to fill.
    if (viewType == 1) {
      final EventRowViewHolder rowHolder = (EventRowViewHolder)holder;
      // The row index is used directly, because there is only one section.
      rowHolder.mRow.setEvent(getEvent(indexPath));
    }

  }

  /**
   * Appends to the held list; when that list is the fragment's mEvents, the fragment's field grows
   * as well.
   */
  public void addDataSet(List<Event> events) {
    mEvents.addAll(events);

    resetDataSource();
    notifyDataSetChanged();
  }

  public void updateDataSet(List<Event> events) {
    mEvents = events;

    resetDataSource();
    notifyDataSetChanged();
  }

  public Event getEvent(IndexPath indexPath) {
    return mEvents.get(indexPath.row);
  }

  private EventRowViewHolder onCreateRowViewHolder(final ViewGroup parent) {
    EventRow view = EventRow_.build(parent.getContext());
    return new EventRowViewHolder(view);
  }

  public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
    return new FooterViewHolder(view);
  }

}
