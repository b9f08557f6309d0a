/*
 * Variant of the ticket search screen on the fragment_ticket_search_v2 layout. Every selection
 * (event group, event, country area, section) writes the query and calls onSearch right away, and
 * onSearchConditionChange is made a no-op. The fragment also shows a horizontal row of past search
 * strings read from PreferenceManager, which can be tapped to search again or cleared. The scroll
 * listener is added in onResume and removed in onPause. Scrolling closes the keyboard, and each
 * resume focuses the query field and shows the keyboard shortly after.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedSectionListAdapter;
import jp.pelrirel.ticketcamp.view.widget.SearchHistoryItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ticket_search_v2)
public class TicketSearchV2Fragment extends TicketSearchFragment {

  @ViewById(R.id.scroll)
  ScrollView mScrollView;

  @ViewById(R.id.search_history_scroll)
  HorizontalScrollView mSearchHistoryScrollView;

  @ViewById(R.id.search_history_container)
  ViewGroup mSearchHistoryContainer;

  @ViewById(R.id.clear_search_history)
  View mClearSearchHistory;

  /**
   * Held in a field so that the exact same listener object added in onResume can be removed in
   * onPause.
   */
  private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener =
          new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
              // スクロールするとキーボードを閉じる
              closeSoftKeyboard();
            }
          };

  @Override
  public void onResume() {
    super.onResume();
    mScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    // Focus is given first so that the delayed showSoftInput targets a field that already has
    // focus.
    mSearchQueryEt.requestFocus();
    // The keyboard is requested 100 ms after focus rather than immediately, and only if the
    // screen is still showing then.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        // Skips showing the keyboard if the fragment was paused during the 100 ms delay.
        if (!isResumed()) {
          return;
        }
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchQueryEt, 0);
      }
    }, 100);
  }

  @Override
  public void onPause() {
    // Detached before super.onPause so scroll events stop reaching a fragment that is no longer
    // resumed.
    mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    super.onPause();
  }

  @AfterViews
  @Override
  protected void initViews() {
    // The superclass setup runs first, then the history row is filled from the stored history.
    super.initViews();
    updateSearchQueryHistory();
  }

  @Override
  protected void setUpSearchQueryEditor() {
    mSearchQueryEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_SEARCH
        if (actionId == 3) {
          onSearch();
          // Returning true consumes the search action. Any other action returns false and gets the
          // editor's default handling.
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onSelectEventGroup(long eventGroupId) {
    // A new event group resets the area to "all" and the event to 0, so an event id from the
    // previous group is not carried into the search.
    query.eventGroupId = eventGroupId;
    query.countryArea = "all";
    query.eventId = 0;
    onSearch();
  }

  @Override
  protected void onSelectEvent(long eventId) {
    query.eventId = eventId;
    onSearch();
  }

  @Override
  protected void onSelectCountryArea(String countryArea) {
    query.countryArea = countryArea;
    // Changing area clears the event id, since the chosen event may not belong to the new area.
    query.eventId = 0;
    onSearch();
  }

  @Override
  protected void onSelectSection(GroupedSectionListAdapter.GroupedSectionListItem item, int position) {
    // The position is stored before updateSections so the section list is redrawn with the new
    // selection. Position 0 clears both the section and place filters, and any other position
    // copies the ids from the chosen item.
    mCurrentGroupedSectionPosition = position;
    query.placePosition = position;
    updateSections();
    if (position == 0) {
      query.clearSectionIds();
      query.clearPlaceIds();
    } else {
      query.setSectionIds(item.getIds());
      query.setPlaceIds(item.getPlaceIds());
    }
    onSearch();
  }

  /**
   * Left empty on purpose: the onSelect overrides above already search, so condition changes need
   * no separate handling.
   */
  @Override
  protected void onSearchConditionChange() {
    // NOP
  }

  @Click(R.id.clear_search_history)
  void clearSearchHistory() {
    TicketCampApplication ticketCampApplication = TicketCampApplication.getInstance();
    PreferenceManager prefManager = ticketCampApplication.getPrefManager();
    // Clears the stored history, then redraws. The now-empty list hides both the row and the clear
    // button.
    prefManager.clearTicketSearchQueryHistory();
    updateSearchQueryHistory();
  }


  private void updateSearchQueryHistory() {
    TicketCampApplication ticketCampApplication = TicketCampApplication.getInstance();
    PreferenceManager prefManager = ticketCampApplication.getPrefManager();
    List<String> queryList = prefManager.getTicketSearchQueryHistory();
    // An empty history hides the row and the clear button. Otherwise the row is rebuilt from the
    // start.
    if (queryList.size() == 0) {
      mSearchHistoryScrollView.setVisibility(View.GONE);
      mClearSearchHistory.setVisibility(View.GONE);
    } else {
      Context context = getContext();
      mSearchHistoryScrollView.setVisibility(View.VISIBLE);
      // Old items are removed first, so repeated calls from onResume-driven initViews or clearing
      // do not duplicate entries.
      mSearchHistoryContainer.removeAllViews();
      // Items are created only when the context is a MainActivity. In any other context the row is
      // made visible but stays empty.
      if (context instanceof MainActivity) {
        MainActivity mainActivity = (MainActivity) context;
        // Converts dp to pixels. For example, at density 2.0 the item is 48 px high, the margins 8
        // px and the right padding 24 px.
        float scale = getResources().getDisplayMetrics().density;
        int lineHeight = (int) (24 * scale);
        int margin = (int) (4 * scale);
        int paddingRight = (int) (12 * scale);
        int textColor = ContextCompat.getColor(context, R.color.text_color_title);
        for (String query : queryList) {
          SearchHistoryItemView itemView = new SearchHistoryItemView(mainActivity, query, lineHeight, paddingRight, textColor);
          // The loop variable query shadows the field of the same name. The tag keeps this history
          // string, and a tap puts it into the search field and runs onSearch.
          itemView.setTag(query);
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mSearchQueryEt.setText((String) v.getTag());
              onSearch();
            }
          });
          mSearchHistoryContainer.addView(itemView);
          // The margins are set after addView, because only then does the item have layout params
          // from the container. The cast assumes the container supplies MarginLayoutParams.
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
          params.leftMargin = margin;
          params.rightMargin = margin;
        }
      }
      mClearSearchHistory.setVisibility(View.VISIBLE);
    }
  }

  public static TicketSearchV2Fragment newInstance(TicketListQuery query, String categoryName, @Nullable List<Event> events, String title) {
    // Copies into a new list; a null events argument stays null, so the events are loaded later.
    ArrayList<Event> eventArrayList = null;
    if (events != null) {
      eventArrayList = new ArrayList<>(events);
    }
    // Only title, query, categoryName and events are set. titleResId and eventGroups are left
    // absent from the arguments.
    return TicketSearchV2Fragment_.builder()
            .title(title)
            .query(query)
            .categoryName(categoryName)
            .events(eventArrayList)
            .build();
  }

}
