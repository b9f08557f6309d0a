/*
 * Builds a ticket search form that edits one TicketListQuery in place and reports a live result
 * count. Events and grouped sections arrive either as arguments or from network and repository
 * loads. Each list feeds the event group, country/area, event date and section spinners, and each
 * spinner narrows the ones after it. Every change to a condition goes through
 * onSearchConditionChange, which cancels the previous count request and fetches a new count for
 * the search button. Pressing search resets paging and hands the query to a listener, or opens a
 * TicketListFragment when no listener is set.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.GroupedSection;
import jp.pelrirel.ticketcamp.repository.SectionRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.converter.GroupedSectionConverter;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.CountableItem;
import jp.pelrirel.ticketcamp.view.dialog.CountableListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.CountryAreaItem;
import jp.pelrirel.ticketcamp.view.filter.EventListSelectionView;
import jp.pelrirel.ticketcamp.view.filter.SectionSelectionView;
import jp.pelrirel.ticketcamp.view.filter.list.EventListItem;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedEventListAdapter;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedSectionListAdapter;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.widget.FakeSpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment listens to its own spinners and price range bar. The lifecycle listeners added in
 * onCreate decide when the count and load subscriptions start and stop, so new async work should
 * be registered the same way.
 */
@EFragment(R.layout.fragment_ticket_search)
public class TicketSearchFragment extends TCBaseFragment
    implements Coordinated, FixedToolbar, SpinnerSelectionView.OnItemClickListener, RangeBar.OnRangeBarChangeListener {

  /**
   * Receives the final query when search is pressed. The event and prefix come from
   * createEventAndDisplayName, and the flag tells whether any condition changed since the last
   * search.
   */
  public interface OnSearchListener {
    void onSearch(
      TicketListQuery query, Event event, @Nullable  String titlePrefix, @Nullable String categoryName, boolean searchConditionChanged);
  }

  @FragmentArg("contents_name_id")
  protected int titleResId;

  @FragmentArg("contents_name")
  protected String title;

  /**
   * This is the shared, mutable search state. Every selection handler writes into it directly, and
   * it is saved as instance state, so selections survive recreation.
   */
  @FragmentArg
  @InstanceState
  protected TicketListQuery query;

  @FragmentArg
  @InstanceState
  protected String categoryName;

  /**
   * Stays null until events are passed in or loaded. Most spinner builders iterate it, so they run
   * only after it has been set.
   */
  @FragmentArg
  @InstanceState
  protected List<Event> events;

  @FragmentArg
  @InstanceState
  protected ArrayList<EventGroupEntity> eventGroups;

  @ViewById(R.id.category_node)
  protected FakeSpinnerSelectionView mCategoryNodeSpinner;

  /**
   * Kept parallel to mCountryAreaNames: the same index gives a code and its display name. Both
   * lists are read from resource arrays in onCreate.
   */
  protected List<String> mCountryAreaCodes;

  protected List<String> mCountryAreaNames;

  @ViewById(R.id.event_group)
  protected EventListSelectionView mEventGroupSpinner;

  @ViewById(R.id.country_area)
  protected SpinnerSelectionView mCountryAreaSpinner;

  @ViewById(R.id.event_date)
  protected EventListSelectionView mEventDateSpinner;

  @ViewById(R.id.section)
  protected SectionSelectionView mSectionSpinner;

  @ViewById(R.id.filter)
  protected SpinnerSelectionView mFilterSpinner;

  @ViewById(R.id.origin)
  protected SpinnerSelectionView mOriginSpinner;

  /**
   * Null until loadGroupedSections delivers a result through setSections. An empty list hides the
   * section spinner.
   */
  protected List<GroupedSectionEntity> mGroupedSections;

  @ViewById(R.id.price_range_view)
  protected ViewGroup mPriceRangeView;

  @ViewById(R.id.price_range_bar)
  protected RangeBar mPriceRangeBar;

  @ViewById(R.id.price_range_text)
  protected TextView mPriceRangeTv;

  @ViewById(R.id.count)
  protected ViewGroup mCountContainer;

  @ViewById(R.id.progress_bar)
  protected ProgressBar mCountProgressBar;

  @ViewById(R.id.search_query)
  protected EditText mSearchQueryEt;

  @ViewById(R.id.clear_search_query)
  protected View mClearSearchQuery;

  @ViewById(R.id.event_section)
  protected SectionHeaderView mEventSection;

  @ViewById(R.id.event_card_view)
  protected CardView mEventCardView;

  @ViewById(R.id.search)
  protected Button mSearchButton;

  /**
   * Pairs of price value and label, indexed by range-bar tick. The first and last entries act as
   * open ends: onRangeChangeListener stores null for them instead of a limit.
   */
  private List<Pair<Integer, String>> mPrices = FormUtils.makePriceChoices();

  /**
   * Subscription is null both before the first request and after an unsubscribe method has run.
   */
  private void doUnSubscribe(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  protected
  @Nullable
  OnSearchListener mOnSearchListener;

  /**
   * A price change waits this long without another pin movement before it counts as a condition
   * change, so dragging does not issue a count request per tick.
   */
  private static final long PRICE_RANGE_CHANGE_DELAY = 200L;

  /**
   * The index into the grouped section list that is currently selected, where 0 means all
   * sections. It mirrors query.placePosition once updateSections has run.
   */
  protected int mCurrentGroupedSectionPosition;

  private Subscription mCountSubscription;

  protected CompositeSubscription mSubscription;

  /**
   * Guards swaps of mCountSubscription and mSearchConditionChangeSubscription in the unsubscribe
   * methods.
   */
  private final Object $lock = new Object[0];

  private Subscription mSearchConditionChangeSubscription;

  /**
   * When true, resetSection leaves the section filter and spinner untouched.
   */
  protected boolean mSectionSpinnerHidden;

  private TicketRepository mRepository;

  private static final String SORT_PRICE = "price";

  private static final String SORT_PRICE_DESC = "high-price";

  private static final String SORT_DATE = "event-date";

  private static final String SORT_NEW = "new";

  /**
   * The position of a sort code here is the spinner position that onSelectSort maps to it.
   */
  private static final String[] AVAILABLE_SORTS = { SORT_PRICE, SORT_PRICE_DESC, SORT_DATE, SORT_NEW };

  private static final String FILTER_ACTIVE = "active";

  private static final String FILTER_ACTIVE_ONLY = "active-only";

  private static final String FILTER_ORDERED = "ordered";

  private static final String FILTER_ALL = "all";

  /**
   * Positions in these lists line up with the entries that resetSpinners builds for the filter
   * spinner. Position 2, for example, maps to "ordered".
   */
  private static final List<String> TICKET_FILTERS =
      Arrays.asList(FILTER_ACTIVE, FILTER_ACTIVE_ONLY, FILTER_ORDERED, FILTER_ALL);

  private static final List<String> REQUEST_FILTERS =
      Arrays.asList(FILTER_ACTIVE, FILTER_ACTIVE_ONLY, FILTER_ORDERED, FILTER_ALL);

  /**
   * Set by every condition change and cleared only after a listener has received it in onSearch.
   */
  private boolean mSearchConditionChanged = false;

  public static TicketSearchFragment newInstance(
      TicketListQuery query,
      String categoryName,
      @Nullable List<Event> events,
      @Nullable List<EventGroupEntity> eventGroups) {
    // Uses the default search-condition title.
    return newInstance(query, categoryName, events, eventGroups, R.string.content_name_search_condition);
  }

  /**
   * A null event group list is stored as an empty list. A null events list stays null, so the
   * events are loaded later.
   */
  public static TicketSearchFragment newInstance(
      TicketListQuery query,
      String categoryName,
      @Nullable List<Event> events,
      @Nullable List<EventGroupEntity> eventGroups,
      @StringRes int titleResId) {
    ArrayList<Event> eventList = null;
    if (events != null) {
      eventList = new ArrayList<>(events);
    }
    ArrayList<EventGroupEntity> eventGroupList = new ArrayList<>();
    if (eventGroups != null) {
      eventGroupList.addAll(eventGroups);
    }
    return TicketSearchFragment_.builder()
        .titleResId(titleResId)
        .query(query)
        .categoryName(categoryName)
        .events(eventList)
        .eventGroups(eventGroupList)
        .build();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Resources r = getResources();
    mCountryAreaCodes = Arrays.asList(r.getStringArray(R.array.country_area_code));
    mCountryAreaNames = Arrays.asList(r.getStringArray(R.array.country_area));
    mRepository = getApplicationComponent().repositoryComponent().ticketRepository();

    // A single CompositeSubscription holds the event and section loads. On pause it is cleared, so
    // pending loads are dropped, and on destroy it is unsubscribed for good.
    mSubscription = new CompositeSubscription();
    addOnPauseListener(mSubscription::clear);
    addOnDestroyListener(mSubscription::unsubscribe);
    // Each resume re-runs onSearchConditionChange, so the count is fetched again and the changed
    // flag is set. Each pause cancels the count request and any pending price debounce.
    addOnResumeListener(this::onSearchConditionChange);
    addOnPauseListener(this::unSubscribeCount);
    addOnPauseListener(this::unSubscribeSearchConditionChange);
  }

  /**
   * Every view is null-checked, so only the widgets present in the layout are configured.
   * resetSpinners runs last, because it fills the spinners set up above and may start the event
   * and section loads.
   */
  @AfterViews
  protected void initViews() {
    int spinnerTextColor = ContextCompat.getColor(getContext(), R.color.text_color_body);
    if (mEventGroupSpinner != null) {
      // This tag is what onItemClick reads back through getTag to route a selection to the
      // matching handler.
      mEventGroupSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.EVENT_GROUP, this);
      mEventGroupSpinner.setGroupByEvent(false);
    }
    if (mCountryAreaSpinner != null) {
      mCountryAreaSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.COUNTRY_AREA, this);
    }
    if (mEventDateSpinner != null) {
      mEventDateSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.EVENT_DATE, this);
      mEventDateSpinner.setGroupByEvent(true);
    }
    if (mSectionSpinner != null) {
      mSectionSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.SECTION, this);
      // Stays hidden until updateSections finds at least one grouped section.
      mSectionSpinner.setVisibility(View.GONE);
      mSectionSpinner.forceChangeTextColor(spinnerTextColor);
    }
    if (mFilterSpinner != null) {
      mFilterSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.FILTER, this);
    }
    if (mOriginSpinner != null) {
      mOriginSpinner.setUpSpinner(SectionSelectionView.SpinnerViewTag.ORIGIN, this);
    }
    if (mCategoryNodeSpinner != null) {
      mCategoryNodeSpinner.setTextColor(spinnerTextColor);
      mCategoryNodeSpinner.setTextColorHint(spinnerTextColor);
      mCategoryNodeSpinner.setText(categoryName, true);
    }
    if (mSearchQueryEt != null) {
      setUpSearchQueryEditor();
    }
    if (mPriceRangeBar != null) {
      setUpPriceRangeSlider();
    }
    resetSpinners();
    resetCountSelection();
    dismissProgress();
  }

  /**
   * Each resume refills the editor from query.query and calls the text-change handler directly, so
   * the clear button matches the restored text.
   */
  protected void setUpSearchQueryEditor() {
    addOnResumeListener(() -> {
      mSearchQueryEt.setText(query.query != null ? query.query : "");
      onSearchQueryTextChange(mSearchQueryEt);
    });
    // Only the IME done action commits text, trimmed, and only when it differs from the stored
    // query, which avoids a count request for unchanged text.
    mSearchQueryEt.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        String str = Util.trim(v.getText().toString());
        if (!TextUtils.equals(str, query.query)) {
          query.query = str;
          onSearchConditionChange();
        }
      }
      // Returning false lets the editor's default handling of the action continue.
      return false;
    });
  }

  /**
   * Only ticket queries show the price slider. The query's limits are turned into tick indices,
   * and a missing limit is passed as -1.
   */
  protected void setUpPriceRangeSlider() {
    if (query.isTicket()) {
      int priceLowerLimit;
      if (query.priceLowerLimit != null) {
        priceLowerLimit = query.priceLowerLimit;
      } else {
        priceLowerLimit = -1;
      }
      int priceUpperLimit;
      if (query.priceUpperLimit != null) {
        priceUpperLimit = query.priceUpperLimit;
      } else {
        priceUpperLimit = -1;
      }
      Pair<Integer, Integer> indexes = FormUtils.getPriceIndexes(mPrices, priceLowerLimit, priceUpperLimit);
      final int endPinIndex = mPrices.size() - 1;
      final int leftPinIndex = indexes.first;
      final int rightPinIndex = indexes.second;
      mPriceRangeTv.setText(HtmlCompat.fromHtml(
          getString(
              R.string.ticket_list_filter_price_range_html_format,
              mPrices.get(leftPinIndex).second,
              mPrices.get(rightPinIndex).second)));
      mPriceRangeBar.setTickInterval(1f);
      mPriceRangeBar.setTickStart(0f);
      mPriceRangeBar.setTickEnd(endPinIndex);
      mPriceRangeBar.setDrawTicks(false);
      mPriceRangeBar.setRangePinsByIndices(leftPinIndex, rightPinIndex);
      mPriceRangeBar.setOnRangeBarChangeListener(this);
      // Pin labels come from mPrices with the tick clamped into 0..endPinIndex. With 10 prices,
      // for example, tick 12 shows the label at index 9.
      mPriceRangeBar.setPinTextListener((rangeBar, tickIndex) -> mPrices.get(Math.max(0, Math.min(tickIndex, endPinIndex))).second);
    } else {
      mPriceRangeView.setVisibility(View.GONE);
      mPriceRangeBar.setVisibility(View.GONE);
    }
  }

  /**
   * Radio ids are indexed by count. The string "2" checks count_2, while "all", null, a non-number
   * or anything outside 0..4 (such as "7" or "-1") leaves count_all checked.
   */
  private void resetCountSelection() {
    if (mCountContainer != null) {
      final int[] countIds = { R.id.count_all, R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4 };
      int resId = R.id.count_all;
      if (query.count != null && !query.count.equals("all")) {
        try {
          int index = Integer.valueOf(query.count);
          resId = countIds[index];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
        }
      }
      ((RadioButton) mCountContainer.findViewById(resId)).setChecked(true);
    }
  }

  /**
   * Fills the filter and origin spinners from the query, then either displays the events and
   * sections already held or starts loading whichever is missing.
   */
  private void resetSpinners() {
    Resources r = getResources();
    if (mFilterSpinner != null) {
      List<String> entries;
      if (query.isTicket()) {
        entries = Arrays.asList(
            r.getString(R.string.ticket_list_filter_listings_filter_active),
            r.getString(R.string.ticket_list_filter_listings_filter_active_only),
            r.getString(R.string.ticket_list_filter_listings_filter_ordered),
            r.getString(R.string.ticket_list_filter_listings_filter_all));
      } else {
        entries = Arrays.asList(
            r.getString(R.string.ticket_list_filter_requests_filter_active),
            r.getString(R.string.ticket_list_filter_requests_filter_active_only),
            r.getString(R.string.ticket_list_filter_requests_filter_ordered),
            r.getString(R.string.ticket_list_filter_requests_filter_all));
      }
      mFilterSpinner.setItems(entries);
      mFilterSpinner.setFragmentManager(getFragmentManager());
      // An unknown or missing filter gives position 0. setSelection is used only when the query
      // actually holds a filter; otherwise the spinner just shows that position.
      int position = getSelectedFilterPosition();
      if (query.filter != null) {
        mFilterSpinner.setSelection(position, true);
      } else {
        mFilterSpinner.resetSelection(position);
      }
    }

    if (mOriginSpinner != null) {
      if (query.isTicket()) {
        List<String> entries = Arrays.asList(
            r.getString(R.string.ticket_origin_all),
            r.getString(R.string.ticket_origin_play_guide),
            r.getString(R.string.ticket_origin_fan_club),
            r.getString(R.string.ticket_origin_promoter),
            r.getString(R.string.ticket_origin_other));
        mOriginSpinner.setItems(entries);
        mOriginSpinner.setFragmentManager(getFragmentManager());
        if (query.origin != null) {
          // The origin value doubles as the entry index, matching onSelectOrigin, which stores the
          // selected position.
          mOriginSpinner.setSelection(query.origin, true);
        } else {
          mOriginSpinner.resetSelection(0);
        }
      } else {
        mOriginSpinner.setVisibility(View.GONE);
      }
    }

    // Events passed as arguments skip the network load. loadEvents calls setEvents, which runs
    // updateEvents once the data arrives.
    if (events != null) {
      updateEvents();
    } else {
      loadEvents();
    }

    if (mGroupedSections != null) {
      updateSections();
    } else {
      loadGroupedSections();
    }
  }

  public void setOnSearchListener(OnSearchListener listener) {
    mOnSearchListener = listener;
  }

  /**
   * Replaces the event list and rebuilds the spinners that depend on it. loadEvents calls this on
   * the main thread.
   */
  void setEvents(List<Event> events) {
    this.events = events;
    updateEvents();
  }

  /**
   * Called with repository results. The spinner update is skipped while the view is missing, and
   * initViews picks up the stored list later through resetSpinners.
   */
  public void setSections(List<GroupedSectionEntity> sections) {
    mGroupedSections = sections;
    if (mSectionSpinner != null) {
      updateSections();
    }
  }

  /**
   * Each spinner is shown only when there is more than one distinct value to choose from.
   * Non-positive ids and the "all" area are not counted.
   */
  protected void updateEvents() {
    // 複数の公演・公演グループ・国地域があるかを調べておく
    Set<Long> eventIdSet = new HashSet<>();
    Set<Long> eventGroupIdSet = new HashSet<>();
    Set<String> countyAreaSet = new HashSet<>();
    for (Event e : events) {
      if (e.id > 0) {
        eventIdSet.add(e.id);
      }
      if (e.group != null && e.group.id > 0L) {
        eventGroupIdSet.add(e.group.id);
      }
      if (e.place != null && e.place.countryArea != null && !e.place.countryArea.equals("all")) {
        countyAreaSet.add(e.place.countryArea);
      }
    }
    if (mEventGroupSpinner != null) {
      // With two events in the same group, for example, the group set has size 1 and the group
      // spinner is hidden. Its adapter is still prepared.
      mEventGroupSpinner.setVisibility(eventGroupIdSet.size() > 1 ? View.VISIBLE : View.GONE);
      prepareEventGroupListSpinner();
    }
    if (mCountryAreaSpinner != null) {
      mCountryAreaSpinner.setVisibility(countyAreaSet.size() > 1 ? View.VISIBLE : View.GONE);
      prepareCountryListSpinner();
    }
    if (mEventDateSpinner != null) {
      if (mEventSection != null) {
        mEventSection.setVisibility(eventIdSet.size() > 1 ? View.VISIBLE : View.GONE);
      }
      if (mEventCardView != null) {
        mEventCardView.setVisibility(eventIdSet.size() > 1 ? View.VISIBLE : View.GONE);
      }
      prepareEventDateListSpinner();
    }
  }

  /**
   * Rebuilds the section adapter with query.placePosition as the selected row, which is why
   * onSelectSection sets placePosition before calling it.
   */
  protected void updateSections() {
    List<GroupedSection> sections = GroupedSectionConverter.convertList(mGroupedSections);
    mCurrentGroupedSectionPosition = query.placePosition;
    GroupedSectionListAdapter adapter =
        new GroupedSectionListAdapter(getActivity(), sections, mCurrentGroupedSectionPosition);
    mSectionSpinner.setAdapter(adapter, mCurrentGroupedSectionPosition);
    mSectionSpinner.setFragmentManager(getFragmentManager());
    // An empty result keeps the spinner hidden, and so does resetSection's hiding.
    if (mGroupedSections.size() > 0) {
      mSectionSpinner.setVisibility(View.VISIBLE);
    } else {
      mSectionSpinner.setVisibility(View.GONE);
    }
  }

  /**
   * Requests the category's events from the current date onward, converts each entity to an Event,
   * and collects them into one list.
   */
  protected void loadEvents() {
    Map<String, String> parameters = new EventListQueryBuilder()
        .setCategoryId(query.categoryId)
        .setFromDate(new Date())
        .toQueryMap();
    // Added to mSubscription, so a pause before the response arrives drops it. API failures are
    // passed to onApiError.
    mSubscription.add(
        TicketCampServiceFactory.getInstance().getAPIService(EventAPIService.class)
            .getEvents(parameters)
            .flatMapIterable(list -> list)
            .map(EventConverter::convert)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::setEvents, this::onApiError));
  }

  /**
   * The most specific scope wins: a chosen event, then an event group with the area, then the
   * whole category with the area.
   */
  protected void loadGroupedSections() {
    SectionRepository repository =
            getApplicationComponent().repositoryComponent().sectionRepository();
    Observable<List<GroupedSectionEntity>> list;
    if (query.eventId != 0) {
      list = repository.getSectionGroupsByEventId(query.eventId);
    } else if (query.eventGroupId != 0) {
      list = repository.getSectionGroupsByEventGroupId(query.eventGroupId, query.countryArea);
    } else {
      list = repository.getSectionGroupsByCategoryId(query.categoryId, query.countryArea);
    }
    mSubscription.add(
        list.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::setSections,
                new EmptyOnError()));
  }

  /**
   * Lists every configured area regardless of events. indexOf returns -1 for a code missing from
   * mCountryAreaCodes.
   */
  protected void prepareAllCountryListSpinner() {
    ArrayList<String> entries = new ArrayList<>(mCountryAreaNames);
    mCountryAreaSpinner.setItems(entries);
    mCountryAreaSpinner.setFragmentManager(getFragmentManager());
    int position = 0;
    if (query.isCountryAreaSelected()) {
      position = mCountryAreaCodes.indexOf(query.countryArea);
      mCountryAreaSpinner.setSelection(position, true);
    } else {
      mCountryAreaSpinner.resetSelection(position);
    }
  }

  /**
   * Counts tickets and requests per area for the selected event group. The spinner lists the "all"
   * row first, then only areas that have events, in mCountryAreaCodes order.
   */
  private void prepareCountryListSpinner() {
    int position = 0;
    final long eventGroupId = query.eventGroupId;

    CountryAreaItem allCa = new CountryAreaItem(null, getString(R.string.ticket_list_filter_country_area_all));
    LinkedHashMap<String, CountableItem> caMap = createCountryAreaMap();
    HashSet<String> existingCountryAreas = new HashSet<>();
    for (Event e : events) {
      // With a group chosen, events from other groups contribute to no count.
      if (eventGroupId > 0L && (e.group == null || e.group.id != eventGroupId)) {
        continue;
      }
      int tc = e.ticketCount;
      int rc = e.requestCount;
      String countryArea = e.place.countryArea;
      // An area code missing from the configured list gets no row of its own, but its counts still
      // go into the "all" row.
      CountryAreaItem ca = (CountryAreaItem) caMap.get(countryArea);
      if (ca != null) {
        ca.ticketCount += tc;
        ca.requestCount += rc;
        existingCountryAreas.add(countryArea);
      }
      allCa.ticketCount += tc;
      allCa.requestCount += rc;
    }

    // ビューに表示する国・地域の順番は mCountryAreaCodes による (caMap は参照のみに使う)
    List<CountableItem> countries = new ArrayList<>();
    countries.add(allCa);
    for (String countryArea : mCountryAreaCodes) {
      if (existingCountryAreas.contains(countryArea)) {
        if (TextUtils.equals(query.countryArea, countryArea)) {
          // Position is taken before adding, so it equals the new row's index. With codes [jp, kr,
          // us], events only in jp and us, and a query for "us", the rows are [all, jp, us] and
          // position is 2.
          position = countries.size();
        }
        countries.add(caMap.get(countryArea));
      }
    }
    boolean isTicket = query.isTicket();
    ArrayList<String> data = new ArrayList<>();
    ArrayList<Integer> counts = new ArrayList<>();
    for (int i = 0; i < countries.size(); i++) {
      CountableItem item = countries.get(i);
      data.add(item.getDisplayName());
      counts.add(item.getCount(isTicket));
    }
    CountableListAdapter adapter =
        CountableListAdapter.newInstance(getActivity(), ChoiceListAdapter.IconType.PRIMARY, data, position, counts);
    mCountryAreaSpinner.setAdapter(adapter);
    mCountryAreaSpinner.setFragmentManager(getFragmentManager());
    // If the query has no selected area, position stays 0, the "all" row.
    if (query.isCountryAreaSelected()) {
      mCountryAreaSpinner.setSelection(position, true);
    } else {
      mCountryAreaSpinner.resetSelection(position);
    }
  }

  /**
   * Insertion follows mCountryAreaCodes, and every item starts with zero counts, which
   * prepareCountryListSpinner then adds to.
   */
  private LinkedHashMap<String, CountableItem> createCountryAreaMap() {
    LinkedHashMap<String, CountableItem> caMap = new LinkedHashMap<>();
    final int length = mCountryAreaCodes.size();
    for (int i = 0; i < length; i++) {
      String countryArea = mCountryAreaCodes.get(i);
      CountryAreaItem ca = new CountryAreaItem(countryArea, mCountryAreaNames.get(i));
      caMap.put(countryArea, ca);
    }
    return caMap;
  }

  /**
   * A reverse lookup through the parallel lists. An unknown or null name yields null rather than a
   * code.
   */
  protected String getCountryAreaCode(String countryAreaName) {
    String code = null;
    if (countryAreaName != null) {
      int index = mCountryAreaNames.indexOf(countryAreaName);
      if (index != -1) {
        code = mCountryAreaCodes.get(index);
      }
    }
    return code;
  }

  /**
   * The adapter works out which row matches the query's event group, and that row becomes the
   * spinner's position.
   */
  protected void prepareEventGroupListSpinner() {
    GroupedEventListAdapter eventGroupListAdapter =
        GroupedEventListAdapter.forEventGroupFilter(getActivity(), query, events, eventGroups);
    mEventGroupSpinner.setAdapter(eventGroupListAdapter);
    mEventGroupSpinner.setFragmentManager(getFragmentManager());
    // setSelection is used only for a real group id; otherwise the spinner just shows the
    // position.
    int position = eventGroupListAdapter.getSelectedItemPosition();
    if (query.eventGroupId > 0L) {
      mEventGroupSpinner.setSelection(position, true);
    } else {
      mEventGroupSpinner.resetSelection(position);
    }
  }

  /**
   * Offers only events that fit the currently selected area and event group, so the date list
   * narrows as those spinners change.
   */
  protected void prepareEventDateListSpinner() {
    String countryArea = query.countryArea;
    long eventGroupId = query.eventGroupId;
    List<Event> list = new ArrayList<>();
    for (Event e : events) {
      // When an area is selected, events in any other area are skipped.
      if (query.isCountryAreaSelected() && !e.place.countryArea.equals(countryArea)) {
        continue;
      }
      if (eventGroupId > 0L && (e.group == null || e.group.id != eventGroupId)) {
        continue;
      }
      list.add(e);
    }
    GroupedEventListAdapter eventDateListAdapter = GroupedEventListAdapter.forEventFilter(getActivity(), query, list);
    mEventDateSpinner.setAdapter(eventDateListAdapter);
    mEventDateSpinner.setFragmentManager(getFragmentManager());
    int position = eventDateListAdapter.getSelectedItemPosition();
    if (query.eventId > 0L) {
      mEventDateSpinner.setSelection(position, true);
    } else {
      mEventDateSpinner.resetSelection(position);
    }
  }

  /**
   * Errors are shown on the application's current activity, not this fragment's host, and only
   * when that activity is a FragmentActivity.
   */
  final void onApiError(Throwable cause) {
    Activity activity = TicketCampApplication.getInstance().getCurrentActivity();
    if (activity instanceof FragmentActivity) {
      APIErrorHandler.newInstance((FragmentActivity) activity, cause).showErrorDialog();
    }
  }

  /**
   * Clicks are ignored while the fragment is not visible. Otherwise the spinner's tag decides how
   * the clicked adapter item is read.
   */
  @Override
  public void onItemClick(SpinnerSelectionView parent, int position, long id) {
    if (this.isVisible()) {
      ListAdapter adapter = parent.getAdapter();
      Object item = adapter.getItem(position);
      Object tag = parent.getTag();
      if (tag instanceof SectionSelectionView.SpinnerViewTag) {
        switch ((SectionSelectionView.SpinnerViewTag) tag) {
          case COUNTRY_AREA: {
            String countryArea;
            // Row 0 is the "all" row from prepareCountryListSpinner. Other rows are read as maps
            // whose "text" entry is the display name, which is then turned back into a code.
            if (position == 0) {
              countryArea = "all";
            } else {
              Map<String, String> map = (Map<String, String>) item;
              countryArea = getCountryAreaCode(map.get("text"));
            }
            onSelectCountryArea(countryArea);
            break;
          }
          case EVENT_GROUP: {
            EventListItem eventListItem = (EventListItem) item;
            long eventGroupId = eventListItem.group != null ? eventListItem.group.id : 0L;
            // The adapter is told about the new choice so that its selected row follows the pick.
            // A row without a group stands for group id 0.
            if (adapter instanceof GroupedEventListAdapter) {
              ((GroupedEventListAdapter) adapter).setSelectedEventGroupId(eventGroupId);
            }
            onSelectEventGroup(eventGroupId);
            break;
          }
          case EVENT_DATE: {
            EventListItem eventListItem = (EventListItem) item;
            long eventId = eventListItem.event != null ? eventListItem.event.id : 0L;
            if (adapter instanceof GroupedEventListAdapter) {
              ((GroupedEventListAdapter) adapter).setSelectedEventId(eventId);
            }
            onSelectEvent(eventId);
            break;
          }
          case SECTION:
            onSelectSection((GroupedSectionListAdapter.GroupedSectionListItem) item, position);
            break;
          case FILTER:
            onSelectFilter(position);
            break;
          case ORIGIN:
            onSelectOrigin(position);
            break;
          case SORT:
            onSelectSort(position);
            break;
          default:
            break;
        }
      }
    }
  }

  // 公演グループを切り替え
  protected void onSelectEventGroup(long eventGroupId) {
    // Switching group makes the previous area and event choices meaningless. They are reset to
    // "all" and 0 before the dependent spinners are rebuilt from the new group.
    if (query.eventGroupId != eventGroupId) {
      query.eventGroupId = eventGroupId;
      query.countryArea = "all";
      query.eventId = 0L;
      if (mCountryAreaSpinner != null) {
        prepareCountryListSpinner();
      }
      if (mEventDateSpinner != null) {
        prepareEventDateListSpinner();
      }
      resetSection();
      onSearchConditionChange();
    }
  }

  // 公演日を切替
  protected void onSelectEvent(long eventId) {
    // Picking the same event again causes no reload and no count request.
    if (query.eventId != eventId) {
      query.eventId = eventId;
      resetSection();
      onSearchConditionChange();
    }
  }

  // 国・地域を切替
  protected void onSelectCountryArea(String countryArea) {
    // A new area resets the event, because the chosen event may lie outside the new area, and it
    // rebuilds the date list for that area.
    if (!TextUtils.equals(query.countryArea, countryArea)) {
      query.countryArea = countryArea;
      query.eventId = 0L;
      if (mEventDateSpinner != null) {
        prepareEventDateListSpinner();
      }
      resetSection();
      onSearchConditionChange();
    }
  }

  /**
   * Clears the section choice and reloads sections for the new event, group or area. setSections
   * shows the spinner again when the reload finds sections.
   */
  private void resetSection() {
    // A null adapter means sections were never shown, so there is no choice to clear yet.
    if (!mSectionSpinnerHidden && mSectionSpinner.getAdapter() != null) {
      query.sectionId = null;
      mCurrentGroupedSectionPosition = 0;
      mSectionSpinner.setVisibility(View.GONE);
      loadGroupedSections();
    }
  }

  private String[] getAvailableSorts() {
    return AVAILABLE_SORTS;
  }

  /**
   * Positions outside the sort list are ignored and leave the query unchanged.
   */
  private void onSelectSort(int position) {
    String[] sorts = getAvailableSorts();
    if (position >= 0 && position < sorts.length) {
      query.sort = sorts[position];
      onSearchConditionChange();
    }
  }

  /**
   * Position 0 is the all-sections row, so it clears both id lists. Any other row applies that
   * row's section and place ids.
   */
  protected void onSelectSection(GroupedSectionListAdapter.GroupedSectionListItem item, int position) {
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
    onSearchConditionChange();
  }

  private List<String> getAvailableFilters() {
    List<String> filters;
    if (query.isTicket()) {
      filters = TICKET_FILTERS;
    } else {
      filters = REQUEST_FILTERS;
    }
    return filters;
  }

  /**
   * Falls back to position 0 when the stored filter is absent or unknown, because indexOf gives -1
   * for those.
   */
  private int getSelectedFilterPosition() {
    int position = 0;
    if (query.filter != null) {
      position = getAvailableFilters().indexOf(query.filter);
    }
    return Math.max(0, position);
  }

  /**
   * Positions outside the filter list are ignored.
   */
  private void onSelectFilter(int position) {
    List<String> filters = getAvailableFilters();
    if (position >= 0 && position < filters.size()) {
      query.filter = filters.get(position);
      onSearchConditionChange();
    }
  }

  /**
   * Position 0 is "all" and clears the filter. Positions 1 to 4 are stored as the origin value
   * itself, in the order resetSpinners lists them.
   */
  private void onSelectOrigin(int position) {
    if (position == 0) {
      query.origin = null;
    } else {
      query.origin = position;
    }
    onSearchConditionChange();
  }

  /**
   * Stores the prices for the pin indices and schedules the debounced condition change.
   */
  @Override
  public void onRangeChangeListener(
      RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
    final int maxPriceIndex = mPrices.size() - 1;
    // Pins are clamped into the price table. With 10 prices, a right pin at 11 becomes 9 and the
    // bar is moved back below.
    int leftPriceIndex = Math.max(0, Math.min(leftPinIndex, maxPriceIndex));
    int rightPriceIndex = Math.max(0, Math.min(rightPinIndex, maxPriceIndex));
    mPriceRangeTv.setText(HtmlCompat.fromHtml(
        getString(R.string.ticket_list_filter_price_range_html_format, leftPinValue, rightPinValue)));
    // The outer ticks mean no limit, so they store null. Any inner tick stores that entry's price
    // value.
    query.priceLowerLimit = (leftPriceIndex == 0) ? null : mPrices.get(leftPriceIndex).first;
    query.priceUpperLimit = (rightPriceIndex == maxPriceIndex) ? null : mPrices.get(rightPriceIndex).first;
    // The bar is reset only when clamping changed an index, which keeps the pins in step with the
    // stored limits.
    if ((leftPriceIndex != leftPinIndex) || (rightPriceIndex != rightPinIndex)) {
      rangeBar.setRangePinsByIndices(leftPriceIndex, rightPriceIndex);
    }
    // Any earlier pending timer is cancelled first, so only the last move within
    // PRICE_RANGE_CHANGE_DELAY triggers onSearchConditionChange, through the timer's completion
    // callback.
    unSubscribeSearchConditionChange();
    mSearchConditionChangeSubscription = Observable.timer(PRICE_RANGE_CHANGE_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe(new EmptyOnNext(), new EmptyOnError(), this::onSearchConditionChange);
  }

  /**
   * Returns the event and label for the result title. A matched real event comes with its date;
   * otherwise a synthetic event with id 0 carries summed counts for the group, the area or all
   * events.
   */
  Pair<Event, String> createEventAndDisplayName(final TicketListQuery query) {
    // 公演日指定あり
    if (query.eventId > 0L) {
      for (Event e : events) {
        if (e.id == query.eventId) {
          return new Pair<>(e, e.getEventAt());
        }
      }
    }

    // 国 or 地域指定あり
    String countryAreaCode;
    String countryAreaName;
    // An area code with no short name falls back to the code itself as the label.
    if (query.isCountryAreaSelected()) {
      countryAreaCode = query.countryArea;
      countryAreaName = Util.getCountryAreaShortName(getActivity(), countryAreaCode);
      if (countryAreaName == null) {
        countryAreaName = countryAreaCode;
      }
    } else {
      countryAreaCode = null;
      countryAreaName = getResources().getString(R.string.ticket_list_filter_country_area_all);
    }

    // 公演グループ指定あり
    if (query.eventGroupId > 0L) {
      // The synthetic event takes the group of the matching events. Its counts include only events
      // in the selected area when one is set.
      Event event = new Event();
      event.id = 0L;
      event.group = null;
      event.ticketCount = 0;
      event.requestCount = 0;
      // The filter compares against the fragment's query field, not the parameter.
      Observable.from(events)
          .filter(e -> {
            return e.group != null && e.group.id == this.query.eventGroupId;
          })
          .forEach(e -> {
            event.group = e.group;
            if (countryAreaCode == null || countryAreaCode.equals(e.place.countryArea)) {
              event.ticketCount += e.ticketCount;
              event.requestCount += e.requestCount;
            }
          });
      // A group id that matches no loaded event leaves group null, so the area or all-events
      // totals are returned instead.
      if (event.group != null) {
        String displayName = (countryAreaCode == null) ? event.group.name :
            String.format("%s %s", countryAreaName, event.group.name);
        return new Pair<>(event, displayName);
      }
    }

    // Country areas with tickets 3 and 5, for example, give a synthetic event with ticketCount 8
    // labelled with the area name.
    Pair<Event, String> pair;
    if (countryAreaCode != null) {
      Event event = new Event();
      event.id = 0L;
      event.ticketCount = 0;
      event.requestCount = 0;
      Observable.from(events)
          .filter(e -> e.place.countryArea.equals(countryAreaCode))
          .forEach(e -> {
            event.ticketCount += e.ticketCount;
            event.requestCount += e.requestCount;
          });
      pair = new Pair<>(event, countryAreaName);
    } else {
      Event event = new Event();
      event.id = 0L;
      event.ticketCount = 0;
      event.requestCount = 0;
      Observable.from(events)
          .forEach(e -> {
            event.ticketCount += e.ticketCount;
            event.requestCount += e.requestCount;
          });
      pair = new Pair<>(event, countryAreaName);
    }
    return pair;
  }

  /**
   * Does nothing until events are available, because the title event is derived from them.
   */
  @Click(R.id.search)
  protected void onSearch() {
    if (events != null) {
      Pair<Event, String> eventInfo = createEventAndDisplayName(query);
      Event event = eventInfo.first;
      String eventAt = eventInfo.second;
      if (mSearchQueryEt != null) {
        query.query = Util.trim(mSearchQueryEt.getText().toString());
        addSearchQueryHistory(query.query);
      }
      // Each search starts from the first page with no cursor.
      query.page = 1;
      query.cursor = null;
      if (mOnSearchListener != null) {
        // The listener receives whether conditions changed since the last search, and the flag is
        // cleared only on this path.
        mOnSearchListener.onSearch(query, event, eventAt, categoryName, mSearchConditionChanged);
        mSearchConditionChanged = false;
      } else {
        // Without a listener, the result list replaces this fragment and inherits the back-stack
        // name from this fragment's arguments.
        boolean saveFilter = true;
        TicketListFragment fragment =
            TicketListFragment.newInstance(categoryName, eventAt, null, query, saveFilter);
        // バックスタック名を引き継ぐ
        fragment.getArguments().putString("to_back_stack_name", getArguments().getString("to_back_stack_name"));
        replaceFragment(fragment);
      }
    }
  }

  /**
   * Cancels the pending count request under the shared lock and forgets it, so a later call is a
   * no-op.
   */
  protected void unSubscribeCount() {
    synchronized ($lock) {
      doUnSubscribe(mCountSubscription);
      mCountSubscription = null;
    }
  }

  protected void unSubscribeSearchConditionChange() {
    synchronized ($lock) {
      doUnSubscribe(mSearchConditionChangeSubscription);
      mSearchConditionChangeSubscription = null;
    }
  }

  /**
   * Each change cancels the in-flight count, so only the latest query's count reaches the button.
   * Paging is reset to match onSearch.
   */
  protected void onSearchConditionChange() {
    mSearchConditionChanged = true;
    unSubscribeCount();
    query.page = 1;
    query.cursor = null;
    // The button text is blanked and the spinner shown until onGetCount runs on the main thread.
    mSearchButton.setText("");
    mCountProgressBar.setVisibility(View.VISIBLE);
    // A failed count request shows 0 rather than an error.
    mCountSubscription =
        mRepository.getTicketCount(query).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGetCount, e -> onGetCount(0));
  }

  /**
   * Replaces the blank button text with the formatted count and hides the progress bar.
   */
  final void onGetCount(int count) {
    mSearchButton.setText(getString(R.string.button_search_with_count, count));
    mCountProgressBar.setVisibility(View.GONE);
  }

  /**
   * Buttons map to the same 0..4 indices that resetCountSelection uses to restore the checked
   * button.
   */
  @Click({ R.id.count_all, R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4 })
  protected void onClickCount(View view) {
    String countString = null;
    int index;
    switch (view.getId()) {
      case R.id.count_all:
        index = 0;
        countString = "all";
        break;
      case R.id.count_1:
        index = 1;
        break;
      case R.id.count_2:
        index = 2;
        break;
      case R.id.count_3:
        index = 3;
        break;
      case R.id.count_4:
        index = 4;
        break;
      default:
        return;
    }
    // count_all stores "all", and the other buttons store their index as text, so count_3 stores
    // "3".
    if (countString == null) {
      query.count = String.valueOf(index);
    } else {
      query.count = countString;
    }
    onSearchConditionChange();
  }

  /**
   * Clears both the stored query and the editor, then hides the clear button and refreshes the
   * count.
   */
  @Click(R.id.clear_search_query)
  protected void clearSearchQuery() {
    query.query = "";
    mSearchQueryEt.setText("");
    mClearSearchQuery.setVisibility(View.GONE);
    onSearchConditionChange();
  }

  /**
   * Only toggles the clear button; the text reaches the query on the done action or when search is
   * pressed.
   */
  @TextChange(R.id.search_query)
  protected void onSearchQueryTextChange(TextView textView) {
    if (textView.getText().length() > 0) {
      mClearSearchQuery.setVisibility(View.VISIBLE);
    } else {
      mClearSearchQuery.setVisibility(View.GONE);
    }
  }

  /**
   * Empty or null queries are not added to the history.
   */
  private void addSearchQueryHistory(String query) {
    if (!TextUtils.isEmpty(query)) {
      TicketCampApplication.getInstance().getPrefManager().addTicketSearchQueryHistory(query);
    }
  }

}
