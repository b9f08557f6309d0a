/*
 * Subclass of TicketSearchV2Fragment that fills its argument fields, saved state, view fields and
 * listeners. A caller builds it with builder(), which packs values into an argument Bundle.
 * onCreate then copies those arguments into fields, lets saved state overwrite some of them, and
 * runs the base onCreate. Once the view exists, onViewCreated fires the notifier, which calls
 * onViewChanged. That method looks up every view, attaches click and text listeners and finally
 * calls initViews. onDestroyView clears all the view fields again, so they hold values only
 * between onViewChanged and onDestroyView.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.filter.EventListSelectionView;
import jp.pelrirel.ticketcamp.view.filter.SectionSelectionView;
import jp.pelrirel.ticketcamp.view.widget.FakeSpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class TicketSearchV2Fragment_ extends TicketSearchV2Fragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys that the builder writes and injectFragmentArguments_ reads; the query,
     * categoryName, events and eventGroups keys are the same strings used as saved-state keys in
     * onSaveInstanceState, while the two title keys are never saved.
     */
    public static final String CATEGORY_NAME_ARG = "categoryName";

    public static final String EVENTS_ARG = "events";

    public static final String EVENT_GROUPS_ARG = "eventGroups";

    public static final String QUERY_ARG = "query";

    public static final String TITLE_ARG = "contents_name";

    public static final String TITLE_RES_ID_ARG = "contents_name_id";

    /**
     * Root view returned from onCreateView; internalFindViewById searches only inside it, so
     * lookups give null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment: it holds the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that registerOnViewChangedListener
        // inside init_ registers on it; the previous notifier is put back afterwards so later
        // registrations elsewhere are not affected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so that argument and restored fields are already set when
        // the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // A null root makes every lookup in onViewChanged null, and the null checks there then
        // skip attaching the listeners.
        return (contentView_ == null)? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is the
        // fragment_ticket_search_v2 layout inflated, with attachToRoot false because the fragment
        // manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket_search_v2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference into the destroyed view hierarchy; onViewChanged assigns them
        // again when a new view is created.
        contentView_ = null;
        mEventSection = null;
        mEventCardView = null;
        mEventGroupSpinner = null;
        mCountryAreaSpinner = null;
        mEventDateSpinner = null;
        mCountContainer = null;
        mSectionSpinner = null;
        mFilterSpinner = null;
        mOriginSpinner = null;
        mPriceRangeView = null;
        mPriceRangeTv = null;
        mPriceRangeBar = null;
        mCategoryNodeSpinner = null;
        mSearchQueryEt = null;
        mClearSearchQuery = null;
        mSearchButton = null;
        mCountProgressBar = null;
        mScrollView = null;
        mSearchHistoryContainer = null;
        mSearchHistoryScrollView = null;
        mClearSearchHistory = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so after recreation the four saved
        // fields come from saved state while titleResId and title always come from the arguments.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base onViewCreated; it dispatches to onViewChanged with this fragment
        // as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage example: builder().title("x").query(q).build() returns a fragment whose arguments hold
     * those two entries only.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each cast assumes the layout's view at that id has this type; an id missing from the
        // layout leaves the field null.
        mEventSection = (SectionHeaderView) hasViews.internalFindViewById(R.id.event_section);
        mEventCardView = (CardView) hasViews.internalFindViewById(R.id.event_card_view);
        mEventGroupSpinner = (EventListSelectionView) hasViews.internalFindViewById(R.id.event_group);
        mCountryAreaSpinner = (SpinnerSelectionView) hasViews.internalFindViewById(R.id.country_area);
        mEventDateSpinner = (EventListSelectionView) hasViews.internalFindViewById(R.id.event_date);
        mCountContainer = (ViewGroup) hasViews.internalFindViewById(R.id.count);
        mSectionSpinner = (SectionSelectionView) hasViews.internalFindViewById(R.id.section);
        mFilterSpinner = (SpinnerSelectionView) hasViews.internalFindViewById(R.id.filter);
        mOriginSpinner = (SpinnerSelectionView) hasViews.internalFindViewById(R.id.origin);
        mPriceRangeView = (ViewGroup) hasViews.internalFindViewById(R.id.price_range_view);
        mPriceRangeTv = (TextView) hasViews.internalFindViewById(R.id.price_range_text);
        mPriceRangeBar = (RangeBar) hasViews.internalFindViewById(R.id.price_range_bar);
        mCategoryNodeSpinner = (FakeSpinnerSelectionView) hasViews.internalFindViewById(R.id.category_node);
        mSearchQueryEt = (EditText) hasViews.internalFindViewById(R.id.search_query);
        mClearSearchQuery = hasViews.internalFindViewById(R.id.clear_search_query);
        mSearchButton = (Button) hasViews.internalFindViewById(R.id.search);
        mCountProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progress_bar);
        mScrollView = (ScrollView) hasViews.internalFindViewById(R.id.scroll);
        mSearchHistoryContainer = (ViewGroup) hasViews.internalFindViewById(R.id.search_history_container);
        mSearchHistoryScrollView = (HorizontalScrollView) hasViews.internalFindViewById(R.id.search_history_scroll);
        mClearSearchHistory = hasViews.internalFindViewById(R.id.clear_search_history);
        // The five count views are kept only as locals because they are needed just to attach
        // click listeners, and each one passes the clicked view to onClickCount so the handler can
        // tell them apart.
        View view_count_all = hasViews.internalFindViewById(R.id.count_all);
        View view_count_1 = hasViews.internalFindViewById(R.id.count_1);
        View view_count_2 = hasViews.internalFindViewById(R.id.count_2);
        View view_count_3 = hasViews.internalFindViewById(R.id.count_3);
        View view_count_4 = hasViews.internalFindViewById(R.id.count_4);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids skips that handler instead of failing.
        if (mSearchButton!= null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onSearch();
                }
            });
        }
        if (view_count_all!= null) {
            view_count_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_1!= null) {
            view_count_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_2!= null) {
            view_count_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_3!= null) {
            view_count_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_4!= null) {
            view_count_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.onClickCount(view);
                }
            });
        }
        if (mClearSearchQuery!= null) {
            mClearSearchQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.clearSearchQuery();
                }
            });
        }
        if (mClearSearchHistory!= null) {
            mClearSearchHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketSearchV2Fragment_.this.clearSearchHistory();
                }
            });
        }
        // The same search_query view as mSearchQueryEt is looked up again as a TextView;
        // onSearchQueryTextChange is called on every text change with the view itself, not with
        // the changed characters.
        final TextView view = (TextView) hasViews.internalFindViewById(R.id.search_query);
        if (view!= null) {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }
                @Override
                public void beforeTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
                    TicketSearchV2Fragment_.this.onSearchQueryTextChange(view);
                }
            });
        }
        // Called last, once all view fields are set and all listeners are attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        // Without arguments nothing is assigned, and each field is set only when its key is
        // present, so absent keys leave the field's existing value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(QUERY_ARG)) {
                // query and events were wrapped with Parcels by the builder and are unwrapped
                // here; eventGroups is stored as a Serializable ArrayList instead.
                query = ((TicketListQuery) Parcels.unwrap(args_.getParcelable(QUERY_ARG)));
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
            if (args_.containsKey(EVENTS_ARG)) {
                events = ((List<Event> ) Parcels.unwrap(args_.getParcelable(EVENTS_ARG)));
            }
            if (args_.containsKey(EVENT_GROUPS_ARG)) {
                eventGroups = ((ArrayList<EventGroupEntity> ) args_.getSerializable(EVENT_GROUPS_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saves the four fields that restoreSavedInstanceState_ reads back under the same keys;
        // title and titleResId are not saved because they are re-read from the arguments on every
        // onCreate.
        bundle_.putParcelable("query", Parcels.wrap(query));
        bundle_.putString("categoryName", categoryName);
        bundle_.putParcelable("events", Parcels.wrap(events));
        bundle_.putSerializable("eventGroups", eventGroups);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // The four fields are assigned whenever a saved Bundle exists, replacing any value
            // just injected from the arguments.
            query = ((TicketListQuery) Parcels.unwrap(savedInstanceState.getParcelable("query")));
            categoryName = savedInstanceState.getString("categoryName");
            events = ((List<Event> ) Parcels.unwrap(savedInstanceState.getParcelable("events")));
            eventGroups = ((ArrayList<EventGroupEntity> ) savedInstanceState.getSerializable("eventGroups"));
        }
    }

    /**
     * Collects values into the args Bundle inherited from FragmentBuilder; build() creates this
     * subclass, not the base fragment, so the argument injection and view wiring above take
     * effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TicketSearchV2Fragment>
    {

        @Override
        public TicketSearchV2Fragment build() {
            TicketSearchV2Fragment_ fragment_ = new TicketSearchV2Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining; setting the same value
         * twice keeps only the last one.
         */
        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, titleResId);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ query(TicketListQuery query) {
            args.putParcelable(QUERY_ARG, Parcels.wrap(query));
            return this;
        }

        public FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public FragmentBuilder_ events(List<Event> events) {
            args.putParcelable(EVENTS_ARG, Parcels.wrap(events));
            return this;
        }

        public FragmentBuilder_ eventGroups(ArrayList<EventGroupEntity> eventGroups) {
            args.putSerializable(EVENT_GROUPS_ARG, eventGroups);
            return this;
        }

    }

}
