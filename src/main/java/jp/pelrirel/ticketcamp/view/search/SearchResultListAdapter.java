/*
 * Shows search results in sections, one per match label, with each section's entities as rows and
 * a footer after them. The contents live in a LinkedHashMap, so insertion order sets section
 * order. A section is found by turning the key set into an array and indexing it with
 * IndexPath.section. Each change to the map is followed by resetDataSource and then
 * notifyDataSetChanged, in that order.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class SearchResultListAdapter extends BaseListAdapter<ViewHolder> {

  /**
   * View type for result rows; it must match the value 1 in onCreateViewHolder, where 0 is the
   * section header and 2 the footer.
   */
  private final static int SEARCH_RESULT = 1;
  /**
   * Keyed by match label. The map given to the constructor is stored as is, not copied, so changes
   * made here also reach the caller's map.
   */
  private LinkedHashMap<String, List<SearchResultEntity>> mContents;

  public SearchResultListAdapter(LinkedHashMap<String, List<SearchResultEntity>> contents) {
    mContents = contents;
    setShowHeader(false);
    setShowSectionHeader(true);
    setShowFooter(true);

    resetDataSource();
    notifyDataSetChanged();
  }

  @Override
  public int getSectionCount() {
    return mContents.keySet().size();
  }

  @Override
  public int getRowCount(int section) {
    Set<String> keySet = mContents.keySet();
    // Section index to key: with labels inserted as "X" then "Y", section 1 gives "Y". The array
    // is rebuilt on every call, so the cost grows with the number of sections.
    String key = keySet.toArray(new String[keySet.size()])[section];
    return mContents.get(key).size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
    int viewType = getItemViewType(indexPath);
    switch (viewType) {
      // Type 0 is the section header; its text is the map key for that section.
      case 0:
        ((SectionHeaderViewHolder)holder).setText(getSection(indexPath));
        break;
      case SEARCH_RESULT:
        SearchResultEntity result = getSearchResult(indexPath);
        ((SearchResultViewHolder)holder).mName.setText(result.getName());
        String matchReasonText = result.getMatchReason();
        TextView matchReasonTv = ((SearchResultViewHolder)holder).mMatchReason;
        // Holders are reused for other rows, so visibility is set in both branches; a holder that
        // hid the reason for one row would otherwise stay hidden for a row that has one.
        if (matchReasonText == null) {
          matchReasonTv.setVisibility(View.GONE);
        } else {
          matchReasonTv.setVisibility(View.VISIBLE);
          matchReasonTv.setText(matchReasonText);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
    ViewHolder holder;
    switch (viewType) {
      case 0:
        holder = onCreateSectionViewHolder(parent);
        break;
      case 1:
        holder = onCreateRowViewHolder(parent);
        break;
      case 2:
        holder = onCreateFooterViewHolder(parent);
        break;
      default:
        // Any other type is left to the base adapter.
        holder = super.onCreateViewHolder(parent, viewType);
    }

    return holder;
  }

  /**
   * Returns null only when no map is held; a section index past the last key throws
   * ArrayIndexOutOfBoundsException.
   */
  public String getSection(IndexPath indexPath) {
    String section = null;
    if (mContents != null) {
      Set<String> keySet = mContents.keySet();
      section = keySet.toArray(new String[keySet.size()])[indexPath.section];
    }

    return section;
  }

  /**
   * Converts a flat adapter position through positionToIndexPath, then reads the entity at that
   * section and row.
   */
  public SearchResultEntity getSearchResult(int position) {
    IndexPath indexPath = positionToIndexPath(position);
    return getSearchResult(indexPath);
  }

  public SearchResultEntity getSearchResult(IndexPath indexPath) {
    String section = getSection(indexPath);
    return mContents.get(section).get(indexPath.row);
  }

  /**
   * Adds each result to the section named by its match label, creating a new section at the end
   * when the label is new. Example: labels X, Y, X on an empty map give section X with two rows,
   * then Y with one. A null label becomes its own section, since LinkedHashMap allows a null key.
   */
  public void addResultList(List<SearchResultEntity> resultList) {
    for (SearchResultEntity result : resultList) {
      String label = result.getMatchLabel();
      if (mContents.containsKey(label)) {
        List<SearchResultEntity> sectionList = mContents.get(label);
        sectionList.add(result);
      } else {
        // A mutable ArrayList is needed because later results with the same label are added to
        // this list.
        List<SearchResultEntity> sectionList = new ArrayList<>(Collections.singleton(result));
        mContents.put(label, sectionList);
      }
    }

    resetDataSource();
    notifyDataSetChanged();
  }

  /**
   * Empties the shared map itself, so the caller's map is cleared as well.
   */
  public void clear() {
    mContents.clear();
    resetDataSource();
    notifyDataSetChanged();
  }

  private SectionHeaderViewHolder onCreateSectionViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false);
    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.background));
    return new SectionHeaderViewHolder(view, R.id.title);
  }


  private SearchResultViewHolder onCreateRowViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_result, parent, false);
    return new SearchResultViewHolder(view);
  }

  private FooterViewHolder onCreateFooterViewHolder(final ViewGroup parent) {
    View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
    return new FooterViewHolder(footer);
  }
}
