/*
 * Subclass of TicketSearchFragment that fills in argument injection, saved-state handling, view
 * binding and listener wiring for the ticket search screen. A caller builds it through
 * FragmentBuilder_, which stores title, query, category name, events and event groups in the
 * arguments Bundle. onCreate first copies those arguments into fields and then overlays any saved
 * state, before the superclass runs. Views come from super.onCreateView, or from inflating
 * fragment_ticket_search if that returns null. onViewCreated then fires the notifier, so
 * onViewChanged binds every view field, attaches click and text listeners and finally calls
 * initViews. onDestroyView drops all those view references again.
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
import android.widget.ProgressBar;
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

public final class TicketSearchFragment_ extends TicketSearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for each argument. The methods below use string literals with the same values,
     * so a key changed here must also be changed there.
     */
    public final static String CATEGORY_NAME_ARG = "categoryName";
    public final static String EVENTS_ARG = "events";
    public final static String EVENT_GROUPS_ARG = "eventGroups";
    public final static String QUERY_ARG = "query";
    public final static String TITLE_ARG = "contents_name";
    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    /**
     * Collects the listeners registered during onCreate (this fragment itself) and fires them once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null during those times.
     */
    private View contentView_;

    public TicketSearchFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on onViewChangedNotifier_. The previous notifier is put back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that query, events and the other fields already hold
        // argument or saved values when the superclass's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return (T) contentView_.findViewById(id);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A view returned by the superclass wins. attachToRoot is false in the fallback because
        // the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, bundle);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket_search, container, false);
        }
        return contentView_;
    }

    /**
     * Clears every view reference after super.onDestroyView. A fragment can outlive its view, for
     * example on the back stack, and these fields would otherwise keep the old view tree alive.
     */
    public void onDestroyView() {
        super.onDestroyView();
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

    private void init_(Bundle bundle) {
        // Registration has to happen while onCreate has swapped in this fragment's notifier.
        // Otherwise onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs after argument injection, so on re-creation the saved query, categoryName, events
        // and eventGroups replace the argument values. title and titleResId always come from
        // arguments alone.
        restoreSavedInstanceState_(bundle);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the superclass's onViewCreated and triggers onViewChanged(this), which
        // resolves views through internalFindViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TicketSearchFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Every lookup may return null if the layout lacks that id, and each listener is attached only
     * when its view exists. initViews runs last, so the superclass sees all fields already bound.
     */
    public void onViewChanged(HasViews hasViews) {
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
        // The five count views share one handler. onClickCount receives the clicked view, so it
        // can tell which count was chosen.
        View view_count_all = hasViews.internalFindViewById(R.id.count_all);
        View view_count_1 = hasViews.internalFindViewById(R.id.count_1);
        View view_count_2 = hasViews.internalFindViewById(R.id.count_2);
        View view_count_3 = hasViews.internalFindViewById(R.id.count_3);
        View view_count_4 = hasViews.internalFindViewById(R.id.count_4);
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onSearch();
                }

            });
        }
        if (view_count_all != null) {
            view_count_all.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onClickCount(v);
                }

            });
        }
        if (view_count_1 != null) {
            view_count_1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onClickCount(v);
                }

            });
        }
        if (view_count_2 != null) {
            view_count_2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onClickCount(v);
                }

            });
        }
        if (view_count_3 != null) {
            view_count_3.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onClickCount(v);
                }

            });
        }
        if (view_count_4 != null) {
            view_count_4.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    onClickCount(v);
                }

            });
        }
        if (mClearSearchQuery != null) {
            mClearSearchQuery.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    clearSearchQuery();
                }

            });
        }
        // Looks up the same id as mSearchQueryEt again. Each text change, per character typed or
        // on setText, calls onSearchQueryTextChange with that view. The before and after callbacks
        // do nothing.
        final TextView searchQueryView = ((TextView) hasViews.internalFindViewById(R.id.search_query));
        if (searchQueryView != null) {
            searchQueryView.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onSearchQueryTextChange(searchQueryView);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        initViews();
    }

    /**
     * Copies only keys that are present. A missing key leaves the field's default in place, and a
     * null arguments Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        android.os.Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("contents_name_id")) {
                titleResId = bundle.getInt("contents_name_id");
            }
            if (bundle.containsKey("contents_name")) {
                title = bundle.getString("contents_name");
            }
            if (bundle.containsKey("query")) {
                // The query travels as a Parceler wrapper and is unwrapped back into a
                // TicketListQuery here.
                query = ((TicketListQuery) Parcels.unwrap(bundle.getParcelable("query")));
            }
            if (bundle.containsKey("categoryName")) {
                categoryName = bundle.getString("categoryName");
            }
            if (bundle.containsKey("events")) {
                events = ((List) Parcels.unwrap(bundle.getParcelable("events")));
            }
            if (bundle.containsKey("eventGroups")) {
                // Event groups travel as a Serializable ArrayList, not through Parcels.
                eventGroups = ((ArrayList) bundle.getSerializable("eventGroups"));
            }
        }
    }

    /**
     * Saves only the four fields that can change at runtime. title and titleResId stay in the
     * arguments Bundle, which the fragment keeps across re-creation.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("query", Parcels.wrap(query));
        bundle.putString("categoryName", categoryName);
        bundle.putParcelable("events", Parcels.wrap(events));
        bundle.putSerializable("eventGroups", eventGroups);
    }

    /**
     * bundle is null on first creation. When it is present, all four keys are read without
     * containsKey checks, so a missing key yields a null read for that field.
     */
    private void restoreSavedInstanceState_(Bundle bundle) {
        if (bundle != null) {
            query = ((TicketListQuery) Parcels.unwrap(bundle.getParcelable("query")));
            categoryName = bundle.getString("categoryName");
            events = ((List) Parcels.unwrap(bundle.getParcelable("events")));
            eventGroups = ((ArrayList) bundle.getSerializable("eventGroups"));
        }
    }

    /**
     * Fluent builder. Each setter writes one entry into the inherited args Bundle and returns
     * itself, so calls can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TicketSearchFragment_.FragmentBuilder_, TicketSearchFragment>
    {


        /**
         * Always creates this subclass rather than the base class, so the injection and view
         * wiring above take effect. Keys that were never set are simply absent from the arguments.
         */
        public TicketSearchFragment build() {
            TicketSearchFragment_ fragment_ = new TicketSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TicketSearchFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt("contents_name_id", titleResId);
            return this;
        }

        public TicketSearchFragment_.FragmentBuilder_ title(String title) {
            args.putString("contents_name", title);
            return this;
        }

        public TicketSearchFragment_.FragmentBuilder_ query(TicketListQuery query) {
            args.putParcelable("query", Parcels.wrap(query));
            return this;
        }

        public TicketSearchFragment_.FragmentBuilder_ categoryName(String categoryName) {
            args.putString("categoryName", categoryName);
            return this;
        }

        public TicketSearchFragment_.FragmentBuilder_ events(List<Event> events) {
            args.putParcelable("events", Parcels.wrap(events));
            return this;
        }

        public TicketSearchFragment_.FragmentBuilder_ eventGroups(ArrayList<EventGroupEntity> eventGroups) {
            args.putSerializable("eventGroups", eventGroups);
            return this;
        }

    }

}
