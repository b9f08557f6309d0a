/*
 * Lets the user pick an event for a category as a step of creating a ticket listing, and must be
 * hosted by ListingActivity because several methods cast the host to it. Each onResume clears the
 * host's ticket and upload data, then either fetches events from now on for categoryId through the
 * repository or rebuilds the list from the saved mEvents. Fetched entities are kept in instance
 * state, converted to Event models and shown in a grouped adapter. A tap opens the ticket form for
 * a single event, or a detail date-select screen holding every event of a tapped group.
 * Subscriptions are cleared on pause and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.filter.list.EventListItem;
import jp.pelrirel.ticketcamp.view.filter.list.GroupedEventListAdapter;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.NonCoordinated;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_listing_date_list)
public class ListingEventDateSelectFragment extends TCBaseFragment implements HeaderContentProvider, NonCoordinated,AdapterView.OnItemClickListener{

    /**
     * The title resource travels as the "contents_name_id" argument, which titleResId reads back.
     */
    public static ListingEventDateSelectFragment newInstance(long categoryId){
        return ListingEventDateSelectFragment_.builder()
                .titleResId(R.string.content_name_listing_select_event)
                .categoryId(categoryId)
                .build();
    }

    /**
     * Null means no successful load yet; because it survives saved state, a recreated fragment
     * redraws from it instead of fetching again.
     */
    @InstanceState ArrayList<EventEntity> mEvents;
    @FragmentArg long categoryId;
    @FragmentArg("contents_name_id") int titleResId;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen discards any ticket or upload data
        // set by later steps.
        initTicket();
        if(mEvents == null){
            loadData();
        }else{
            refreshView();
        }
    }

    @ViewById(R.id.listing_date_list) ListView mListView;

    private EventRepository mRepository;

    private CompositeSubscription mSubscription;

    @AfterViews
    void initViews(){
        mListView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up in onCreate so it is ready before onResume can call loadData.
        mRepository = getApplicationComponent().repositoryComponent().eventRepository();

        mSubscription = new CompositeSubscription();
        // Clearing on pause drops an in-flight request but keeps the composite usable; mEvents
        // then stays null and the next resume fetches again, while unsubscribe on destroy makes
        // the composite reject later additions.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void loadData() {
        showProgress();
        ((ListingActivity)getActivity()).setCategoryId(categoryId);
        Map<String, String> parameters = new EventListQueryBuilder()
                .setCategoryId(categoryId)
                .setFromDate(new Date())
                .toQueryMap();
        // Results are observed on the main thread because both callbacks change views and dialogs.
        mSubscription.add(mRepository.getEvents(parameters)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onRequestFinished(o), o -> onError(o)));
    }

    @Override
    protected void refreshView() {
        // Blocking is harmless here because Observable.from over an in-memory list emits
        // synchronously; the raw List cast only adapts the generic type.
        List<Event> events = (List) Observable.from(mEvents)
                .map(o -> EventConverter.convert(o)).toList().toBlocking().single();
        mListView.setAdapter(GroupedEventListAdapter.forListing(getActivity(), events, categoryId));
        mListView.invalidateViews();
    }

    protected void onRequestFinished(List<EventEntity> list) {
        // On an empty result mEvents stays null, so the next resume retries, and the OK button,
        // with cancelling disabled, leaves via the back action.
        if(list.size() == 0){
            FragmentActivity activity = getActivity();
            dismissProgress();
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_error)
                    .setMessage("公演日の設定がありません")
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok,
                            (di, i) -> activity.onBackPressed())
                    .create();
            DialogFragmentManager.showAlertDialog(alertDialog);
        }else {
            // Stored only for a non-empty result, in the ArrayList type the instance-state field
            // declares.
            mEvents = new ArrayList<>(list);
            refreshView();
            dismissProgress();
        }
    }

    final void onError(Throwable throwable){
        dismissProgress();
        showDefaultAPIErrorDialog(throwable);
    }

    private void initTicket(){
        ListingActivity activity = (ListingActivity) getActivity();
        activity.setTicket(null);
        activity.setUploadData(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type is decided from the first row's class, which assumes every row in the
        // adapter has that same class.
        if(parent.getAdapter().getItem(0).getClass() == EventListItem.class) {
            EventListItem item = ((EventListItem) parent.getAdapter().getItem(position));
            // A row without an event is a group row, whose group field is read.
            if(item.event != null){
                replaceListFragment(item.event);
            }else{
                // A group row: collect all events belonging to the selected group
                long groupId = item.group.id;
                // Filters the raw entities, not the converted models, so entities with no group
                // never match; for example, a group id of 5 keeps only entities whose group id is
                // 5.
                List<EventEntity> events = (List) Observable.from(mEvents)
                        .filter(e -> e.getGroup() != null && e.getGroup().getId() == groupId)
                        .toList()
                        .toBlocking()
                        .single();
                replaceFragment(ListingDetailEventDateSelectFragment.newInstance(events));
            }
        }else{
            // In this branch the adapter's rows are Event models themselves.
            replaceListFragment(((Event) parent.getAdapter().getItem(position)));
        }
    }

    private void replaceListFragment(Event mEvent) {
        ListingActivity listingActivity = (ListingActivity) getActivity();
        // The host builds the ticket form for the chosen event and swaps it in.
        listingActivity.replaceFragment(listingActivity.newTicketFormFragment(mEvent));
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // No custom toolbar content; only the app bar gets a view.
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        View inflated = View.inflate(context, R.layout.listing_appbar, null);
        ListingStepView listingStepView = (ListingStepView) inflated.findViewById(R.id.listing_step_view);
        // Marks event selection as the current step in the listing progress view.
        listingStepView.setStatus(ListingStepView.Status.EVENT_SELECT);
        return inflated;
    }
}
