/*
 * Runs the first listing step, where the user picks an event category either from a locally stored
 * access history or from a live text search. onViewCreated copies the stored history into
 * mHistory, fills the reuse section from one of two stored history lists, hands that list to
 * ListingActivity, and wires the history list. The search service exists only between onResume and
 * onPause, so text changes fire searches only while the fragment is resumed. Both lists report
 * clicks to onItemClick, which tells rows apart by id alone.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.CategoryHistoryAdapter;
import jp.pelrirel.ticketcamp.view.ListingHistory;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.search.CategorySearchListAdapter;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.NonCoordinated;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class ListingEventSelectFragment extends TCBaseFragment
        implements HeaderContentProvider, NonCoordinated, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    private List<CategoryLeaf> mHistory;
    private ListView mHistoryView;
    private SearchAPIService mService;
    private ListView mSearchResultView;
    private Subscription mSearchSubscription;

    /**
     * Builds the fragment with contentsName stored in its arguments under "contents_name".
     */
    public static ListingEventSelectFragment newInstance(final String contentsName) {
        final ListingEventSelectFragment frag = new ListingEventSelectFragment();
        final Bundle b = new Bundle();
        b.putString("contents_name", contentsName);
        frag.setArguments(b);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listing_top, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes a copy so the clear dialog can empty mHistory with clear() and hand the same list
        // back to the adapter.
        mHistory = new ArrayList<>(TicketCampApplication.getInstance().
                getPrefManager().getCategoryAccessHistory());

        SearchView searchView = (SearchView) view.findViewById(R.id.listing_search);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);


        final TextView textView = (TextView) view.findViewById(R.id.textView_reuse);
        // A title equal to the listing content name reuses the exhibit history stored under
        // "listing_history"; any other title reuses the request history stored under
        // "listing_request_history". On a null or empty list, the label, the ListingHistory view
        // and the activity are left untouched.
        if (getTitle().equals(getString(R.string.content_name_listing))) {
            final List<String> historyList = new PreferenceManager(getActivity()).
                    getListingHistory("listing_history");
            if (historyList != null && historyList.size() > 0) {
                textView.setText(R.string.listing_reuse_exhibit);
                ListingHistory listingHistory = (ListingHistory) view.findViewById(R.id.listing_history);
                // True marks this as exhibit history; the request branch passes false.
                listingHistory.setContent(historyList, true);
                ((ListingActivity) getActivity()).setListingHistory(historyList);
            }
        } else {
            final List<String> historyList = new PreferenceManager(getActivity()).
                    getListingHistory("listing_request_history");
            // Same check as the listing branch, but it reads the request key and stores the result
            // through setRequestHistory.
            if (historyList != null && historyList.size() > 0) {
                textView.setText(R.string.listing_reuse_request);
                ListingHistory listingHistory = (ListingHistory) view.findViewById(R.id.listing_history);
                listingHistory.setContent(historyList, false);
               ((ListingActivity) getActivity()).setRequestHistory(historyList);
            }
        }

        mSearchResultView = (ListView) view.findViewById(R.id.listing_list_search);
        mHistoryView = (ListView) view.findViewById(R.id.listing_list_history);
        // This fragment is the click listener for both the history list and the search result
        // list.
        mHistoryView.setOnItemClickListener(this);

        // The anonymous subclass supplies only the resource ids for the empty message, row layout,
        // name view and clear view.
        mHistoryView.setAdapter(new CategoryHistoryAdapter(getActivity(), mHistory) {
            @Override
            protected int getNoHistoryStringId() {
                return R.string.category_history_no_access_history;
            }

            @Override
            protected int getLayoutId() {
                return R.layout.row_category_access_history;
            }

            @Override
            protected int getCategoryNameViewId() {
                return R.id.category_access_history_name;
            }

            @Override
            protected int getClearHistoryViewId() {
                return R.id.category_access_history_clear;
            }
        });

        // Resizes the list to fit all its rows; the clear dialog and onSearchResult repeat this
        // after each change of content.
        ViewCompatUtils.setListViewHeightBasedOnChildren(mHistoryView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh service is taken on each resume and dropped on pause; onQueryTextChange skips
        // searching while it is null.
        mService = TicketCampServiceFactory.getInstance().getAPIService(SearchAPIService.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        mService = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Id -1 opens the clear-history confirmation, id 0 is ignored, and any other id is passed
        // on as a category id. For example, a row with id 42 closes the keyboard and opens the
        // date step for 42.
        if (id == -1) {
            showClearCategoryHistoryDialog();
        } else if (id != 0) {
            closeSoftKeyboard();
            ((ListingActivity) getActivity()).replaceFragment(ListingEventDateSelectFragment.newInstance(id));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        closeSoftKeyboard();
        // Returning false leaves submit to SearchView's default handling; searching is driven by
        // text changes only.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (mService != null) {
            // Every text change sends a new search and cancels the previous one. Results arrive on
            // a computation thread, so onSearchResult must switch to the UI thread. Errors show
            // the default API error dialog.
            if (mSearchSubscription != null) {
                mSearchSubscription.unsubscribe();
            }
            mSearchSubscription = mService.searchCategories(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            (List<CategoryLeafEntity> categories) -> onSearchResult(categories),
                            (Throwable throwable) -> showDefaultAPIErrorDialog(throwable));
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    /**
     * Called on a computation thread. When the fragment has no activity, the results are dropped;
     * otherwise the list gets a new CategorySearchListAdapter on the UI thread and is resized to
     * fit.
     */
    final void onSearchResult(List<CategoryLeafEntity> categories) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mSearchResultView.setOnItemClickListener(this);
                mSearchResultView.setAdapter(new CategorySearchListAdapter(activity, categories));
                mSearchResultView.invalidateViews();
                ViewCompatUtils.setListViewHeightBasedOnChildren(mSearchResultView);
            });
        }
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // The app bar shows the step indicator set to the first listing step.
        View view = View.inflate(context, R.layout.listing_appbar, null);
        ((ListingStepView) view.findViewById(R.id.listing_step_view)).setStatus(ListingStepView.Status.EVENT_SELECT);
        return view;
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. Yes clears the stored history
     * first, then the local copy, rebinds the adapter and resizes the list; No only closes the
     * dialog.
     */
    private void showClearCategoryHistoryDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_title_confirmation));
        builder.setMessage(getString(R.string.dialog_message_clear_ticket_history));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_yes,
                (DialogInterface dialogInterface, int which) -> {
                    TicketCampApplication.getInstance().getPrefManager().clearCategoryAccessHistory();
                    mHistory.clear();
                    CategoryHistoryAdapter adapter = (CategoryHistoryAdapter) mHistoryView.getAdapter();
                    adapter.setCategoryList(mHistory);
                    adapter.notifyDataSetChanged();
                    ViewCompatUtils.setListViewHeightBasedOnChildren(mHistoryView);
                });
        builder.setNegativeButton(R.string.button_no, null);

        final AlertDialog dialog = builder.create();
        DialogFragmentManager.showAlertDialog(dialog);
    }
}
