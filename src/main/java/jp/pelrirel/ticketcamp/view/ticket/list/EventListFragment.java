/*
 * Shows the events of one category as a list, fetching them through the presenter only while no
 * events are held, and keeping them across saved state so a recreated fragment does not fetch
 * again. The presenter answers with showEvents or showError. showEvents flattens the grouped map
 * into mEvents, keeps the groups and the category's lead paragraph, then builds a
 * GroupedEventListAdapter. Tapping a row or the search button replaces this fragment with a ticket
 * list or search fragment, tagging its arguments with a back-stack name. A lead paragraph, when
 * present, adds an icon to the title and lets toolbar title clicks open an information dialog.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventGroup;
import jp.pelrirel.ticketcamp.presenter.EventListPresenter;
import jp.pelrirel.ticketcamp.pubsub.event.ToolbarTitleClickEvent;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.util.SpannableStringUtil;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.filter.list.EventListItem;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedEventListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketSearchFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.widget.CategoryInformationDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_event_list)
public class EventListFragment extends TCBaseFragment implements RightButtonHandler, EventListPresenter.EventListView {

    private EventListPresenter mPresenter;

    private ListAdapter mAdapter;

    @ViewById(R.id.event_list_view)
    ListView mListView;

    @InstanceState
    List<Event> mEvents;

    @InstanceState
    ArrayList<EventGroupEntity> mEventGroups;

    @InstanceState
    String mCategoryInfo;

    CompositeSubscription mSubscription;

    @FragmentArg
    String ticketType;

    @FragmentArg
    String categoryName;

    @FragmentArg
    long categoryId;

    /**
     * Calls Util.saveCategoryAccessHistory with the id and name before building, then stores all
     * three values as fragment arguments so they are read back when the fragment is recreated.
     */
    public static EventListFragment newInstance(String ticketType, String categoryName, long categoryId) {
        Util.saveCategoryAccessHistory(categoryId, categoryName);
        return EventListFragment_.builder()
                .ticketType(ticketType)
                .categoryName(categoryName)
                .categoryId(categoryId).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets its view and lifecycle binding here, before onResume may call
        // loadEventList, which depends on it to deliver showEvents or showError.
        mPresenter = getApplicationComponent().presenterComponent().eventListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        // Subscriptions added in onResume are cleared on every pause, so the toolbar-title
        // subscription added on each resume never piles up; unsubscribe on destroy ends the
        // composite for good.
        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplicationComponent().tracker()
                .trackViewLeafCategory(categoryId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mEvents stays null until showEvents runs and is restored from saved state, so a
        // recreated fragment skips the load, while a load that ended in showError is retried on
        // the next resume.
        if (mEvents == null) {
            loadEventList();
        }

        mSubscription.add(getApplicationComponent().rxBus().toEventSubscription(
                ToolbarTitleClickEvent.class, ev -> showCategoryInformation()));
    }

    /**
     * Does nothing until showEvents has stored a non-empty lead paragraph, so title clicks before
     * then are ignored.
     */
    private void showCategoryInformation() {
        if (mCategoryInfo != null) {
            CategoryInformationDialog dialog = new CategoryInformationDialog();
            dialog.setCategoryName(categoryName);
            dialog.setCategoryInformation(mCategoryInfo);
            dialog.show(getActivity().getSupportFragmentManager(), "category_information");
        }
    }

    @NonNull
    @Override
    public CharSequence getTitle(Context context) {
        // With a lead paragraph the title is categoryName prefixed by the information icon;
        // without one it is the plain name.
        return mCategoryInfo != null
                ? SpannableStringUtil.stringByPrependingDrawable(context, categoryName, R.drawable.ic_information_title)
                : categoryName;
    }

    @AfterViews
    void initViews() {
        // The footer holds a spacer whose height is set from footer_space_32, giving blank room
        // under the last row.
        View view = View.inflate(getActivity(), R.layout.list_view_footer, null);
        View space = view.findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.footer_space_32);
        space.setLayoutParams(layoutParams);

        mListView.setOnItemClickListener(new OnItemClickListener());
        // Added as not selectable, so clicks on the footer never reach OnItemClickListener and its
        // cast to EventListItem.
        mListView.addFooterView(view, null, false);

        // When events are already held, for example after the view is rebuilt, the adapter is set
        // at once, because onResume will not load them again.
        if (mEvents != null) {
            setEventListAdapter();
        }
    }

    @Override
    public void showEvents(LinkedHashMap<String, List<Event>> eventMap,
                           @Nullable List<EventGroupEntity> eventGroups,
                           @Nullable CategoryEntity categoryDetail) {
        // Keys are walked in the map's insertion order; for example {"A":[e1,e2],"B":[e3]} gives
        // [e1,e2,e3].
        ArrayList<Event> events = new ArrayList<>();
        for (String key : eventMap.keySet()) {
            events.addAll(eventMap.get(key));
        }
        mEvents = events;

        // A null eventGroups keeps whatever groups were held before rather than clearing them.
        if (eventGroups != null) {
            mEventGroups = new ArrayList<>(eventGroups);
        }

        // Only a non-empty lead paragraph is stored, and only then is the activity's title redrawn
        // with the icon; the activity must be a BaseActivity for the cast.
        if (categoryDetail != null &&
                !TextUtils.isEmpty(categoryDetail.getLeadParagraph())) {
            mCategoryInfo = categoryDetail.getLeadParagraph();
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setNavigationTitle(getTitle(activity));
        }

        dismissProgress();
        setEventListAdapter();
    }

    @Override
    public void showError(Throwable e) {
        dismissProgress();

        // The error dialog is shown only when the shared DialogFragmentManager is not already
        // showing one, so repeated failures do not stack dialogs.
        DialogFragmentManager manager = DialogFragmentManager.getInstance();
        if (!manager.isShown) {
            manager.showErrorDialog(getActivity(), R.string.dialog_message_failed_to_load_events);
        }
    }

    private void loadEventList() {
        showProgress();
        mPresenter.getEvents(categoryId);
    }

    private void setEventListAdapter() {
        dismissProgress();

        // A new adapter is built from the current mEvents and mEventGroups on each call instead of
        // updating the old one.
        mAdapter = GroupedEventListAdapter.forEventList(getActivity(),
                categoryName, ticketType, mEvents, mEventGroups, categoryId);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setUpRightButton(TextView tv) {
        tv.setText(R.string.content_name_search_condition);
        tv.setVisibility(View.VISIBLE);
        // Passes the events and groups currently held, which are still null if no load has
        // finished, to the search fragment.
        tv.setOnClickListener(v -> {
            TicketListQuery query = new TicketListQuery(ticketType, categoryId);
            replaceFragment(TicketSearchFragment.newInstance(query, categoryName, mEvents, mEventGroups));
        });
    }

    @Override
    protected void replaceFragment(TCBaseFragment fragment, boolean animated) {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bundle.putString("to_back_stack_name", "eventList");
        }

        super.replaceFragment(fragment, animated);
    }

    /**
     * Chooses the destination from the first non-null field of the clicked item, in the order
     * event, group, country area; an item with none of them opens the whole category.
     */
    class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventListItem item = (EventListItem) mAdapter.getItem(position);

            if (item.event != null) {
                onSelectEvent(item.event, ticketType, categoryName);
            } else if (item.group != null) {
                onSelectEventGroup(item.group, ticketType, categoryName, categoryId);
            } else if (item.countryArea != null) {
                onSelectCountryArea(item.countryArea, ticketType, categoryName, categoryId);
            } else {
                onSelectEventAll(ticketType, categoryName, categoryId);
            }
        }

        private void onSelectEventAll(String ticketType, String categoryName, long categoryId) {
            replaceFragment(TicketListFragment.newInstanceWithCategoryId(categoryId, categoryName, ticketType));
        }

        private void onSelectEvent(Event event, String ticketType, String categoryName) {
            TicketListQuery query = new TicketListQuery(ticketType, event);
            // An event without a name opens the list with only its date and query; a named event
            // also passes the event itself and false.
            if (event.name == null) {
                replaceFragment(TicketListFragment.newInstance(categoryName, event.getEventAtWithoutTime(), query));
            } else {
                replaceFragment(TicketListFragment.newInstance(categoryName, event.getEventAtWithoutTime(), event, query, false));
            }
        }

        private void onSelectEventGroup(EventGroup eventGroup, String ticketType, String categoryName, long categoryId) {
            TicketListQuery query = new TicketListQuery(ticketType, categoryId);
            // The group id narrows a category-wide query, and the group name becomes the list's
            // title.
            query.eventGroupId = eventGroup.id;
            replaceFragment(TicketListFragment.newInstance(categoryName, eventGroup.name, query));
        }

        private void onSelectCountryArea(EventListItem.CountryArea countryArea, String ticketType, String categoryName, long categoryId) {
            TicketListQuery query = new TicketListQuery(ticketType, categoryId);
            // The country area code narrows a category-wide query, and its short name becomes the
            // list's title.
            query.countryArea = countryArea.getCode();
            replaceFragment(TicketListFragment.newInstance(categoryName, countryArea.getShortName(), query));
        }
    }
}
