/*
 * Runs a two-step category picker: it fetches categories recommended for the ids passed in its
 * arguments, shows them as a checkable list and acts on the toolbar's right button. The adapter
 * field is null until the first successful response and is then reused across view recreation, so
 * onResume fetches only once. In the first step the button opens a new instance seeded with the
 * checked ids and marked as related. In the second step it merges the argument ids with the
 * checked ones, saves them to preferences, then either subscribes or offers a login.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.CategorySubscriptionActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.util.CompositeTracker;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import rx.schedulers.Schedulers;

/**
 * Used inside CategorySubscriptionActivity, which the first-step button casts the activity to when
 * it swaps in the next step.
 */
public class CategoryLeafFragment extends BaseRecommendationFragment
        implements Coordinated, FixedToolbar, RightButtonHandler {

    public static final String ARG_CATEGORY_IDS = "category_ids";
    public static final String ARG_RELATED_CATEGORIES = "related_categories";

    private ListView mListView;
    private CategoryLeafAdapter mAdapter;

    /**
     * The related flag picks the title string and which right button setUpRightButton builds; the
     * ids are stored as a long array because Bundle holds no List<Long>.
     */
    public static CategoryLeafFragment newInstance(List<Long> categoryIds, boolean related) {
        CategoryLeafFragment fragment = new CategoryLeafFragment();
        Bundle args = new Bundle();
        if (related) {
            args.putInt("contents_name_id", R.string.content_name_select_related_category);
        } else {
            args.putInt("contents_name_id", R.string.content_name_select_preferred_category);
        }
        args.putLongArray(ARG_CATEGORY_IDS, Util.longListToArray(categoryIds));
        args.putBoolean(ARG_RELATED_CATEGORIES, related);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommended_category, container, false);
        mListView = (ListView) rootView.findViewById(R.id.recommended_category_list);
        // The adapter owns the checked state, so a tap only forwards the row view and position to
        // it.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.toggleChecked(view, position);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter outlives the view, so a returning fragment reattaches it to the new ListView
        // rather than fetching again.
        if (mAdapter == null) {
            loadData();
        } else {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void loadData() {
        ArrayList<Long> idList = getCategoryIds();
        if (idList != null && idList.size() != 0) {
            // Duplicates are dropped so the limit counts distinct ids, e.g. [1, 1, 2] gives 2 ids,
            // 2 * 10 = 20, raised to 50; 25 ids give 250, cut to 200.
            HashSet<Long> idSet = new HashSet<>(idList);
            // Ten per category, kept between 50 and 200
            int limit = Math.max(50, Math.min(200, idSet.size() * 10));
            // HashSet order is unspecified, so the joined ids may not follow the argument order.
            String idStr = joinCategoryIds(new ArrayList<>(idSet));
            showProgress();
            // The request runs on the io scheduler and results arrive on the computation
            // scheduler, so all view work below is posted to the UI thread.
            getService().getRecommendedCategories(idStr, limit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(categories -> {
                                // A detached fragment has no activity; the result is then dropped
                                // and the progress indicator is left as is.
                                final FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        // Only the first response builds the adapter; a later one
                                        // leaves the existing list and its checks untouched.
                                        if (mAdapter == null) {
                                            mAdapter = new CategoryLeafAdapter(activity, categories);
                                            mListView.setAdapter(mAdapter);
                                        }
                                        dismissProgress();
                                    });
                                }
                            },
                            throwable -> {
                                // Dismissal is posted to the UI thread, while the error dialog is
                                // requested directly from this callback thread.
                                if (getActivity() != null) getActivity().runOnUiThread(this::dismissProgress);
                                showReloadableAPIErrorDialog(throwable);
                            });
        } else {
            // With no ids there is nothing to recommend, so this step is popped off the back
            // stack.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    getFragmentManager().popBackStack();
                });
            }
        }
    }

    @Override
    public void setUpRightButton(TextView tv) {
        Bundle args = getArguments();
        // A missing flag counts as false, giving the "next" button of the first step.
        boolean related = args.getBoolean(ARG_RELATED_CATEGORIES, false);
        if (related) {
            setUpRightButtonForComplete(tv);
        } else {
            setUpRightButtonForNext(tv);
        }
    }

    /**
     * Returns null for a missing or empty array, never an empty list, which is why callers check
     * for null.
     */
    private ArrayList<Long> getCategoryIds() {
        Bundle args = getArguments();
        long[] idArray = args.getLongArray(ARG_CATEGORY_IDS);
        ArrayList<Long> idList = null;
        if (idArray != null && idArray.length > 0) {
            idList = Util.longArrayToList(idArray);
        }
        return idList;
    }

    /**
     * E.g. [5, 12] becomes "5,12", the form passed to getRecommendedCategories.
     */
    private String joinCategoryIds(List<Long> idList) {
        ArrayList<String> ids = new ArrayList<>(idList.size());
        for (Long id : idList) {
            ids.add(id.toString());
        }
        return TextUtils.join(",", ids);
    }

    private void setUpRightButtonForNext(TextView tv) {
        tv.setText(R.string.button_next);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            // Taps before the first response do nothing, since there is no list to read checks
            // from.
            if (mAdapter != null) {
                final List<Long> categoryIds = mAdapter.getCheckedCategoryIds();
                // With nothing checked, the negative button clears any saved ids and closes the
                // activity, while the positive button has no listener and only closes the dialog
                // so the user can keep choosing.
                if (categoryIds.size() == 0) {
                    DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_message_no_category_leaf_selected)
                            .setNegativeButton(R.string.button_not_register_now,
                                    (dialog, i) -> {
                                        // いま登録しない
                                        TicketCampApplication.getInstance().getPrefManager().clearCategoryIdsToSubscribe();
                                        getActivity().finish();
                                    })
                            .setPositiveButton(R.string.button_continue, null)
                            .create());
                } else {
                    ((CategorySubscriptionActivity)getActivity()).replaceFragment(CategoryLeafFragment.newInstance(categoryIds, true));
                }
            }
        });
    }

    private void setUpRightButtonForComplete(TextView tv) {
        // Only the label depends on authentication; the click path below decides on the account
        // data manager instead.
        if (UserContext.getInstance().isAuthenticated()) {
            tv.setText(R.string.button_submit);
        } else {
            tv.setText(R.string.button_sign_up);
        }
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            if (mAdapter != null) {
                // The argument ids hold the first step's choices; duplicates between the two lists
                // are kept as is.
                ArrayList<Long> categoryIds = new ArrayList<>();
                List<Long> idList1 = getCategoryIds();
                List<Long> idList2 = mAdapter.getCheckedCategoryIds();
                if (idList1 != null) {
                    categoryIds.addAll(idList1);
                }
                if (idList2 != null) {
                    categoryIds.addAll(idList2);
                }

                final TicketCampApplication application = TicketCampApplication.getInstance();
                final PreferenceManager preferenceManager = application.getPrefManager();
                // Ids are saved before the login check, so they stay stored on every branch,
                // including "not now".
                preferenceManager.saveCategoryIdsToSubscribe(categoryIds);

                // ログインしているか判定
                final AccountDataManager accountDataManager = application.getAccountDataManager();
                // A null account data manager is the not-logged-in case; the alert is tracked with
                // the same "recommendation" label as the login modal.
                if (accountDataManager == null) {
                    // Login alert
                    final CompositeTracker tracker = getApplicationComponent().tracker();
                    tracker.trackShowLoginAlert("recommendation");
                    DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_message_login_required_to_subscribe_category)
                            .setNegativeButton(R.string.button_not_register_now,
                                    (dialog, i) -> {
                                        // いま登録しない
                                        onComplete();
                                    })
                            .setPositiveButton(R.string.button_login,
                                    (dialog, i) -> {
                                        // ログインする
                                        tracker.trackShowLoginModal("recommendation");
                                        // The login screen is started from the application context
                                        // and this activity is finished right after.
                                        startActivity(new Intent(application.getApplicationContext(), LoginActivity.class));
                                        onComplete();
                                    })
                            .create());
                } else {
                    // The activity is finished before the bulk subscribe call, which receives the
                    // preference manager that now holds the saved ids.
                    onComplete();
                    application.bulkSubscribeCategory(preferenceManager, accountDataManager);
                }
            }
        });
    }

    /**
     * Finishing the activity ends the whole flow, not just this fragment.
     */
    private void onComplete() {
        getActivity().finish();
    }
}
