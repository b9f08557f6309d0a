/*
 * Shows the events passed in as a list and, when one is tapped, asks the hosting listing activity
 * to swap in a ticket form built from it. The event list and title resource arrive as fragment
 * arguments set by newInstance. After inflation the list is sized and given its click handler, and
 * each onResume rebuilds the adapter from the same events.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.NonCoordinated;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_listing_date_list)
public class ListingDetailEventDateSelectFragment extends TCBaseFragment implements HeaderContentProvider, NonCoordinated, AdapterView.OnItemClickListener {

    @FragmentArg("contents_name_id")
    int titleResId;

    @FragmentArg
    ArrayList<EventEntity> events;

    @ViewById(R.id.listing_date_list)
    ListView mListView;


    /**
     * Copies the caller's list into a new ArrayList because the argument field is typed as
     * ArrayList; later changes to the caller's list do not reach the fragment.
     */
    public static ListingDetailEventDateSelectFragment newInstance(List<EventEntity> events) {
        return ListingDetailEventDateSelectFragment_.builder()
                .titleResId(R.string.content_name_listing_select_event)
                .events(new ArrayList<>(events))
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @AfterViews
    void initViews() {
        // Makes the list fill its parent in both directions; these params are LinearLayout params.
        mListView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
        );
        mListView.setOnItemClickListener(this);
    }


    @Override
    protected void refreshView() {
        // A new adapter is built on each resume, so the list reflects the current events field;
        // invalidateViews then redraws the visible rows.
        final ListAdapter adapter = new ListingEventListAdapter(events);
        mListView.setAdapter(adapter);
        mListView.invalidateViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes back from the adapter, so positions follow the adapter's own ordering;
        // the cast requires the host to be a ListingActivity.
        final EventEntity event = (EventEntity) parent.getAdapter().getItem(position);
        ListingActivity activity = (ListingActivity) getActivity();
        activity.replaceFragment(activity.newTicketFormFragment(EventConverter.convert(event)));
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // No toolbar content is supplied; the step indicator goes in the app bar instead.
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // Inflated fresh without a parent on each call, with the step indicator set to the
        // event-selection step.
        final View view = View.inflate(context, R.layout.listing_appbar, null);
        ListingStepView listingStepView = (ListingStepView) view.findViewById(R.id.listing_step_view);
        listingStepView.setStatus(ListingStepView.Status.EVENT_SELECT);
        return view;
    }
}
