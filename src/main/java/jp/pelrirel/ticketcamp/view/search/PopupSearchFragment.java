/*
 * Shows a full-width dialog pinned to the top of the screen for category search. While the query
 * is empty it shows the stored category access history as clickable labels. As text is typed it
 * asks SearchAPIService for matching categories and lists them. onQueryTextChange cancels any
 * pending request through stopSearch before starting a new one, so mSubscription holds at most one
 * request, and onPause cancels it too. Picking a label or a result row dismisses the dialog and
 * asks MainActivity to open that category, while submitting a non-empty query replaces the main
 * screen with SearchResultFragment.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.widget.LabelContainerLayout;
import jp.pelrirel.ticketcamp.view.widget.SearchHistoryItemView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search fragment shows with pop-up style.
 * This only supports category search.
 */
public class PopupSearchFragment extends DialogFragment
        implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    protected PopupSearchView mSearchView;
    private ListView mSearchResultView;
    private SearchAPIService mService;
    private LabelContainerLayout mSearchHistoryView;
    private View mClearSearchHistoryView;
    private View mSearchNoResultView;
    /**
     * Optional listener called from onDismiss after the framework's own handling; null means
     * nothing extra happens.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Request started by the latest text change; replaced on every change and set back to null by
     * stopSearch.
     */
    private Subscription mSubscription;

    public static PopupSearchFragment newInstance() {
        return new PopupSearchFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window features are set here, on the freshly created dialog, because requestFeature
        // must run before the dialog's content view is added.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard open while the dialog is shown, so typing can start at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mService = TicketCampServiceFactory.getInstance().getAPIService(SearchAPIService.class);

        // Width is set to the display's full pixel width and gravity to TOP, so the dialog spans
        // the screen at its top edge instead of sitting centered.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.width = metrics.widthPixels;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popup_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchView = (PopupSearchView) view.findViewById(R.id.popup_search);
        // Not iconified means the query field is expanded and ready for input as soon as the
        // dialog opens.
        mSearchView.setIconified(false);
        // getSearchPlate is the framework plate found by PopupSearchView; clearing its background
        // removes the default underline look.
        mSearchView.getSearchPlate().setBackgroundColor(Color.TRANSPARENT);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        mSearchView.getCloseButton().setImageResource(R.drawable.ic_close_dark);

        // The large spacing is used for the container's outer margins and the gaps between rows,
        // the small one between labels on a row.
        int largeSpacing = getResources().getDimensionPixelSize(R.dimen.space_medium);
        int smallSpacing = getResources().getDimensionPixelSize(R.dimen.space_small);
        mSearchHistoryView = (LabelContainerLayout) view.findViewById(R.id.search_history);
        mSearchHistoryView.setLeftSpacing(largeSpacing);
        mSearchHistoryView.setRightSpacing(largeSpacing);
        mSearchHistoryView.setItemLeftSpacing(smallSpacing);
        mSearchHistoryView.setItemVerticalSpacing(largeSpacing);

        mClearSearchHistoryView = view.findViewById(R.id.clear_search_history);
        mClearSearchHistoryView.setOnClickListener((v) -> showClearCategoryHistoryDialog());

        mSearchResultView = (ListView) view.findViewById(R.id.search_result);
        mSearchResultView.setOnItemClickListener(this);

        mSearchNoResultView = view.findViewById(R.id.search_no_result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show Category search history
        updateCategorySearchHistory();
    }

    @Override
    public void onPause() {
        stopSearch();
        super.onPause();
    }

    /**
     * Unsubscribing stops delivery of a late result for an old query or after a pause. Locking on
     * the fragment keeps the check, unsubscribe and reset together.
     */
    private void stopSearch() {
        synchronized (this) {
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    /**
     * Rebuilds the history labels from PreferenceManager on each resume and after clearing. An
     * empty history hides the labels and clear button and shows the no-result view. Otherwise
     * prepare() is called on the container before one SearchHistoryItemView per entry is added.
     */
    protected void updateCategorySearchHistory() {
        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        List<CategoryLeaf> searchHistory = prefManager.getCategoryAccessHistory();
        if (searchHistory.size() == 0) {
            // No Search History
            mSearchHistoryView.setVisibility(View.GONE);
            mClearSearchHistoryView.setVisibility(View.GONE);
            mSearchNoResultView.setVisibility(View.VISIBLE);
        } else {
            mSearchNoResultView.setVisibility(View.GONE);
            mClearSearchHistoryView.setVisibility(View.VISIBLE);
            mSearchHistoryView.setVisibility(View.VISIBLE);
            // Show history
            mSearchHistoryView.prepare();

            final MainActivity activity = (MainActivity) getActivity();
            float scale = getResources().getDisplayMetrics().density;
            // Sizes are given in dp and scaled by density; on a density of 2.0 the padding is 48
            // px and the corner radius 24 px.
            int padding = (int) (24 * scale);
            int borderRadius = (int) (12 * scale);
            int textColor = ContextCompat.getColor(activity, R.color.text_color_title);
            // One listener serves every label. It reads the full category id back from the view's
            // tag, which holds a Long, and dismisses the dialog before opening the category.
            View.OnClickListener clickListener = (v) -> {
                closeSoftKeyboard();
                getDialog().dismiss();
                activity.openCategory((long) v.getTag(), true);
            };
            for (CategoryLeaf c : searchHistory) {
                final View itemView = new SearchHistoryItemView(activity, c.name, padding, borderRadius, textColor);
                if (c.id > Integer.MAX_VALUE) {
                    // View ids are ints, so keep only the low 31 bits of the category id
                    itemView.setId((int)(c.id & 0x7fffffffL));
                } else {
                    itemView.setId((int)c.id);
                }
                // The tag keeps the full long id because the view id may have been cut; for id
                // 2147483653 the view id is 5 but the tag is still 2147483653, which the click
                // listener uses.
                itemView.setTag(c.id);
                itemView.setOnClickListener(clickListener);
                mSearchHistoryView.addLabel(itemView);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        closeSoftKeyboard();
        if (!TextUtils.isEmpty(query)) {
            getDialog().dismiss();
            ((MainActivity) getActivity()).replaceFragment(SearchResultFragment.newInstance(query));
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Cancels the previous request first, so results for an older query cannot arrive after
        // newer text.
        stopSearch();

        // A non-empty query runs the request on the io scheduler and delivers results on the main
        // thread to onSearchResult; errors go to EmptyOnError.
        if (query.length() > 0) {
            mSubscription = mService.searchCategories(query).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSearchResult, new EmptyOnError());
        } else {
            // For an empty query the history is shown again only if labels were added earlier; the
            // result list is hidden either way.
            if (mSearchHistoryView.getChildCount() > 0) {
                mSearchHistoryView.setVisibility(View.VISIBLE);
                mClearSearchHistoryView.setVisibility(View.VISIBLE);
                mSearchNoResultView.setVisibility(View.GONE);
            } else {
                mSearchHistoryView.setVisibility(View.GONE);
                mSearchNoResultView.setVisibility(View.VISIBLE);
            }
            mSearchResultView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Handles each search response on the main thread. A response arriving when the fragment is
     * not visible, such as after dismissal, is ignored. Otherwise it hides the history, shows the
     * list or the no-result view depending on the count, and sets a fresh adapter with the popup
     * row layout.
     */
    final void onSearchResult(List<CategoryLeafEntity> categories) {
        if (isVisible()){
            mSearchHistoryView.setVisibility(View.GONE);
            mClearSearchHistoryView.setVisibility(View.GONE);
            if (categories.size() > 0) {
                mSearchNoResultView.setVisibility(View.GONE);
                mSearchResultView.setVisibility(View.VISIBLE);
            } else {
                mSearchResultView.setVisibility(View.GONE);
                mSearchNoResultView.setVisibility(View.VISIBLE);
            }
            mSearchResultView.setAdapter(new CategorySearchListAdapter(getActivity(), categories) {
                @Override
                public int getLayoutId() {
                    return R.layout.row_category_search_popup;
                }
            });
            mSearchResultView.invalidateViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row id 0 does nothing. Id -1 clears the history. Any other id reads the
        // CategoryLeafEntity from the row view's tag, records it in history and opens it after the
        // dialog is dismissed.
        if (id != 0) {
            closeSoftKeyboard();
            getDialog().dismiss();
            PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
            if (id == -1) {
                //  'All the category access history clear'
                prefManager.clearCategoryAccessHistory();
            } else {
                CategoryLeafEntity leaf = (CategoryLeafEntity) view.getTag();
                prefManager.addCategoryAccessHistory(leaf);
                ((MainActivity) getActivity()).openCategory(leaf.getId(), true);
            }
        }
    }

    private void closeSoftKeyboard() {
        // Skipped when the fragment has no activity or view, since the window token comes from the
        // view.
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onClose() {
        getDialog().dismiss();
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards dismissal to the listener set by setOnDismissListener, if any.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by back or outside taps. Yes
     * clears the stored history, empties the container, shows a splash message, then calls
     * updateCategorySearchHistory, which with an empty history hides the labels and clear button.
     * No does nothing.
     */
    private void showClearCategoryHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dialog_title_confirmation))
                .setMessage(getString(R.string.dialog_message_clear_ticket_history))
                .setCancelable(false)
                .setPositiveButton(R.string.button_yes, (dialogInterface, which) -> {
                    // Clear All category access history
                    TicketCampApplication.getInstance().getPrefManager().clearCategoryAccessHistory();
                    // Reset layout
                    mSearchHistoryView.prepare();
                    SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_clear_history);
                    updateCategorySearchHistory();
                })
                .setNegativeButton(R.string.button_no, null);
        AlertDialog dialog = builder.create();
        DialogFragmentManager.showAlertDialog(dialog);
    }
}
