/*
 * Binds the regular-price ticket search screen to its layout and arguments on top of
 * RegularPriceTicketSearchFragment, using the AndroidAnnotations runtime. During onCreate the
 * fragment registers itself with its own view-change notifier and copies the arguments, then any
 * saved state, into the parent's fields. onViewCreated later fires that notifier, so onViewChanged
 * looks up each view, wires click and text listeners to the parent's handlers and finally calls
 * initViews. onDestroyView drops every view reference, and FragmentBuilder_ writes arguments under
 * the same keys that are read back here.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.widget.FakeSpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class RegularPriceTicketSearchFragment_
        extends RegularPriceTicketSearchFragment
        implements HasViews, OnViewChangedListener {


    /**
     * Argument keys exposed to callers; the bundle code below uses the same string literals
     * directly, so a change to one of these values must be made there as well.
     */
    public static final String CATEGORY_NAME_ARG = "categoryName";
    public static final String EVENTS_ARG = "events";
    public static final String EVENT_GROUPS_ARG = "eventGroups";
    public static final String QUERY_ARG = "query";
    public static final String TITLE_ARG = "contents_name";
    public static final String TITLE_RES_ID_ARG = "contents_name_id";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView,
     * which is what makes internalFindViewById return null in those windows.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance, so the listener registered in init_ is notified only by
     * this fragment's onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one while init_ runs, so
        // registerOnViewChangedListener attaches to it; the previous notifier is restored
        // afterwards, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and saved state are injected before super.onCreate, so the parent's onCreate
        // already sees query, events and the other fields filled in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView find no root and return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the fallback inflates the regular-price search layout
        // without attaching it to the container; the returned view is attached by the fragment
        // machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket_search_regular_price, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view after the parent's teardown keeps the destroyed
        // hierarchy from being held while the fragment lives on; onViewChanged binds fresh views
        // on the next onViewCreated.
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before saved state, so on re-creation the saved query, category name,
        // events and event groups override the values the fragment was first built with; title and
        // titleResId are not saved and are taken only from the arguments.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent has handled the new view, when contentView_ is
        // already set, so every lookup can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().title("Tickets").query(q).build() yields a fragment whose onCreate sets
     * title to "Tickets" and query to the unwrapped q.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type; a missing id yields null, and the listener setup
        // below skips null views.
        mEventSection = ((SectionHeaderView) hasViews.internalFindViewById(R.id.event_section));
        mEventCardView = ((CardView) hasViews.internalFindViewById(R.id.event_card_view));
        mEventGroupSpinner = ((EventListSelectionView) hasViews.internalFindViewById(R.id.event_group));
        mCountryAreaSpinner = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.country_area));
        mEventDateSpinner = ((EventListSelectionView) hasViews.internalFindViewById(R.id.event_date));
        mCountContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.count));
        mSectionSpinner = ((SectionSelectionView) hasViews.internalFindViewById(R.id.section));
        mFilterSpinner = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.filter));
        mOriginSpinner = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.origin));
        mPriceRangeView = ((ViewGroup) hasViews.internalFindViewById(R.id.price_range_view));
        mPriceRangeTv = ((TextView) hasViews.internalFindViewById(R.id.price_range_text));
        mPriceRangeBar = ((RangeBar) hasViews.internalFindViewById(R.id.price_range_bar));
        mCategoryNodeSpinner = ((FakeSpinnerSelectionView) hasViews.internalFindViewById(R.id.category_node));
        mSearchQueryEt = ((EditText) hasViews.internalFindViewById(R.id.search_query));
        mClearSearchQuery = hasViews.internalFindViewById(R.id.clear_search_query);
        mSearchButton = ((Button) hasViews.internalFindViewById(R.id.search));
        mCountProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        // The five count views are not kept as fields, because they only need a click listener.
        View view_count_all = hasViews.internalFindViewById(R.id.count_all);
        View view_count_1 = hasViews.internalFindViewById(R.id.count_1);
        View view_count_2 = hasViews.internalFindViewById(R.id.count_2);
        View view_count_3 = hasViews.internalFindViewById(R.id.count_3);
        View view_count_4 = hasViews.internalFindViewById(R.id.count_4);

        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onSearch();
                }
            });
        }
        // All five count options share onClickCount and pass the clicked view, so one handler
        // serves all of them.
        if (view_count_all != null) {
            view_count_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_1 != null) {
            view_count_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_2 != null) {
            view_count_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_3 != null) {
            view_count_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onClickCount(view);
                }
            });
        }
        if (view_count_4 != null) {
            view_count_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.onClickCount(view);
                }
            });
        }
        if (mClearSearchQuery != null) {
            mClearSearchQuery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.clearSearchQuery();
                }
            });
        }
        if (mCategoryNodeSpinner != null) {
            mCategoryNodeSpinner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegularPriceTicketSearchFragment_.this.showCategoryFilter();
                }
            });
        }
        // The same search_query view bound to mSearchQueryEt is fetched again here so the watcher
        // can hand it to onSearchQueryTextChange.
        TextView view = (TextView) hasViews.internalFindViewById(R.id.search_query);
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Called on every edit, including each typed character and any setText, and it
                    // passes the view rather than the changed text.
                    RegularPriceTicketSearchFragment_.this.onSearchQueryTextChange(view);
                }

            });
        }
        // initViews runs last, so it sees every view field bound and every listener attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or when a key is absent, the parent's field keeps its initial value.
        if (args_ != null) {
            if (args_.containsKey("contents_name_id")) {
                titleResId = args_.getInt("contents_name_id");
            }
            if (args_.containsKey("contents_name")) {
                title = args_.getString("contents_name");
            }
            if (args_.containsKey("query")) {
                // query and events travel as Parceler wrappers and are unwrapped back to their
                // model types, while eventGroups is stored as a Serializable ArrayList instead.
                query = ((TicketListQuery) Parcels.unwrap(args_.getParcelable("query")));
            }
            if (args_.containsKey("categoryName")) {
                categoryName = args_.getString("categoryName");
            }
            if (args_.containsKey("events")) {
                events = ((List<Event> ) Parcels.unwrap(args_.getParcelable("events")));
            }
            if (args_.containsKey("eventGroups")) {
                eventGroups = ((java.util.ArrayList<EventGroupEntity> ) args_.getSerializable("eventGroups"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // All four mutable search values are written even when null, so the restore step can read
        // each key unconditionally.
        bundle_.putParcelable("query", Parcels.wrap(query));
        bundle_.putString("categoryName", categoryName);
        bundle_.putParcelable("events", Parcels.wrap(events));
        bundle_.putSerializable("eventGroups", eventGroups);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This runs after argument injection, so these values replace those from the arguments
            // whenever the fragment is re-created from saved state.
            query = ((TicketListQuery) Parcels.unwrap(savedInstanceState.getParcelable("query")));
            categoryName = savedInstanceState.getString("categoryName");
            events = ((List<Event> ) Parcels.unwrap(savedInstanceState.getParcelable("events")));
            eventGroups = ((java.util.ArrayList<EventGroupEntity> ) savedInstanceState.getSerializable("eventGroups"));
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegularPriceTicketSearchFragment> {


        @Override
        public RegularPriceTicketSearchFragment build() {
            // The concrete subclass is instantiated so the binding logic above runs; callers
            // receive it typed as the parent fragment.
            RegularPriceTicketSearchFragment_ fragment_ = new RegularPriceTicketSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes the key that injectFragmentArguments_ checks and returns the builder
         * for chaining; a setter that is never called leaves its key absent and the field at its
         * default.
         */
        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt("contents_name_id", titleResId);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString("contents_name", title);
            return this;
        }

        public FragmentBuilder_ query(TicketListQuery query) {
            args.putParcelable("query", Parcels.wrap(query));
            return this;
        }

        public FragmentBuilder_ categoryName(String categoryName) {
            args.putString("categoryName", categoryName);
            return this;
        }

        public FragmentBuilder_ events(List<Event> events) {
            args.putParcelable("events", Parcels.wrap(events));
            return this;
        }

        public FragmentBuilder_ eventGroups(ArrayList<EventGroupEntity> eventGroups) {
            args.putSerializable("eventGroups", eventGroups);
            return this;
        }

    }

}
