/*
 * Shows a list of categories passed in through the fragment arguments, all checked at first, and
 * lets the user subscribe to the checked ones with one button. Each checked id becomes its own
 * subscribe request. The callbacks share mPendingCount and mAnyFailed to decide when the whole
 * batch has succeeded. With nothing checked, a dialog offers to leave or to continue.
 */
package jp.pelrirel.ticketcamp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.recommends.BaseRecommendationFragment;
import jp.pelrirel.ticketcamp.view.recommends.CategoryLeafAdapter;

import rx.Observable;

public class ImportMatchedCategoriesFragment extends BaseRecommendationFragment {

    private static final String ARG_CATEGORY_LIST = "category_list";

    private ListView mListView;
    private CategoryLeafAdapter mAdapter;
    private int mPendingCount;
    private boolean mAnyFailed;

    public static ImportMatchedCategoriesFragment newInstance(List<CategoryLeafEntity> categories) {
        ImportMatchedCategoriesFragment fragment = new ImportMatchedCategoriesFragment();

        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.import_matched_selection_screen_title);
        // The list is copied into an ArrayList so the Bundle stores a Serializable;
        // "contents_name_id" carries the screen title string id.
        args.putSerializable(ARG_CATEGORY_LIST, new ArrayList<>(categories));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<CategoryLeafEntity> categories = getCategories();
        // Without parsable arguments mAdapter stays null, and the resume and subscribe paths then
        // do nothing.
        if (categories != null) {
            mAdapter = new CategoryLeafAdapter(getContext(), categories);
        }
    }

    @Nullable
    private List<CategoryLeafEntity> getCategories() {

        List<CategoryLeafEntity> result = null;
        try {
            // A missing arguments Bundle raises NullPointerException and a value of another type
            // raises ClassCastException; both are logged and yield null.
            result = (List<CategoryLeafEntity>) getArguments().getSerializable(ARG_CATEGORY_LIST);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_import_matched_categories, container, false);

        mListView = (ListView)rootView.findViewById(R.id.matched_category_list);
        mListView.setAdapter(mAdapter);
        // Marks every item as checked at creation, so all matched categories start selected until
        // the user toggles rows off.
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            mAdapter.addCheckedCategoryId(mAdapter.getItem(i).getId());
        }

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.toggleChecked(view, position);
        });

        setClickListener(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is reattached on each resume; this is skipped when no category list was
        // parsed.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            ViewCompatUtils.setListViewHeightBasedOnChildren(mListView);
        }
    }

    private void setClickListener(View view) {
        Button button = (Button) view.findViewById(R.id.button_related_dialog);

        button.setOnClickListener((v) -> {
            subscribeCategories();
        });
    }

    private void subscribeCategories() {
        if (mAdapter == null) {
            return;
        }

        List<Long> idList = mAdapter.getCheckedCategoryIds();
        // A null id list returns without feedback; an empty one falls through to the dialog below.
        if (idList == null) {
            return;
        }

        if (idList.size() == 0) {
            // The negative button finishes the activity. The positive button has no listener and
            // only dismisses the dialog, so the user can pick again.
            DialogFragmentManager.showAlertDialog(
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_message_no_category_leaf_selected)
                            .setNegativeButton(R.string.button_not_register_now,
                                    (dialog, which) -> getActivity().finish())
                            .setPositiveButton(R.string.button_continue, null)
                            .create());
        } else {
            // This sends one request per id. The bulk message shows and the activity finishes only
            // once every request has succeeded, and the null check in the callbacks covers replies
            // that arrive after the fragment is detached.
            mPendingCount = idList.size();
            // The count is set before any request is sent, so callbacks that return early still
            // count down from the full total.
            mAnyFailed = false;
            Observable.from(idList).subscribe((id) -> {
                subscribeCategory(id);
            });
        }
    }

    final void subscribeCategory(long categoryId) {

        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        if (accountDataManager != null) {
            accountDataManager.subscribeCategory(categoryId, () -> onSuccess(), () -> onFailure());
        }
    }

    final void onSuccess() {

        // Example with three ids: the first two successes take the count from 3 to 2 to 1 and
        // return, and the third reaches 0 and shows the bulk message. If any request failed, later
        // successes return early even at 0, so the activity is not finished.
        if (--mPendingCount > 0 || mAnyFailed) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_category_subscribed_bulk);
            activity.finish();
        }
    }

    final void onFailure() {

        // Each failure shows its own message, so two failed ids show it twice; the activity stays
        // open.
        mPendingCount--;
        mAnyFailed = true;
        Activity activity = getActivity();
        if (activity != null) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_category_subscribe_failed);
        }
    }
}
