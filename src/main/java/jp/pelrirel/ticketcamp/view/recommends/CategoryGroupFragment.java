/*
 * Loads the recommended category groups from the recommendation API and shows them as one list,
 * with each group header followed by its categories as checkable rows. onResume starts loadData
 * only while no adapter exists, and onLoadGroups builds the single GroupAdapter, which then owns
 * the checked ids and is reattached to every recreated list view. List clicks go to the adapter's
 * toggleChecked. The toolbar's right button reads the checked ids: with none checked it offers to
 * leave, otherwise the activity replaces this fragment with CategoryLeafFragment for those ids.
 */
package jp.pelrirel.ticketcamp.view.recommends;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.CategorySubscriptionActivity;
import jp.pelrirel.ticketcamp.rest.entity.RecommendationGroupCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.RecommendationGroupEntity;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * First step of the category recommendation: the recommended category groups, each with its
 * categories to check. "Next" goes on to the categories related to the checked ones
 * (CategoryLeafFragment).
 */
public class CategoryGroupFragment extends BaseRecommendationFragment
        implements Coordinated, FixedToolbar, RightButtonHandler {

    /**
     * Replaced on each onCreateView; read by onResume and onLoadGroups.
     */
    private ListView mListView;
    /**
     * Null until the first load result arrives and kept across view recreation; the right button
     * does nothing while it is null.
     */
    private GroupAdapter mAdapter;

    public static CategoryGroupFragment newInstance() {
        CategoryGroupFragment fragment = new CategoryGroupFragment();
        Bundle args = new Bundle();
        // The key is the same literal used as TITLE_RES_ID_ARG in PrefectureListFragment_, and the
        // value is a string resource id.
        args.putInt("contents_name_id", R.string.content_name_select_category_group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_group, container, false);
        mListView = (ListView) rootView.findViewById(R.id.category_group_list);
        // mAdapter is read at click time; rows exist only after onLoadGroups has set an adapter,
        // so it is non-null whenever a row can be clicked.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.toggleChecked(position);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter and its checked state outlive a recreated view.
        if (mAdapter == null) {
            // First visit: start the request; the list gets its adapter in onLoadGroups.
            loadData();
        } else {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void loadData() {
        // Progress stays up until onLoadGroups dismisses it; on failure the reloadable error
        // dialog is shown instead.
        showProgress();
        // The request runs on the io scheduler and both callbacks on the main thread, so they may
        // touch views; the subscription is not stored, so a result can arrive after the view is
        // gone, which onLoadGroups checks.
        getService().getRecommendedCategoryGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadGroups, this::showReloadableAPIErrorDialog);
    }

    final void onLoadGroups(List<RecommendationGroupEntity> groups) {
        // Dropped when the fragment is gone by the time the groups arrive.
        if (getActivity() == null || mListView == null) {
            // Returning here also leaves the progress indicator to whatever tears the screen down.
            return;
        }
        // A later result must not replace the adapter holding the user's checks.
        if (mAdapter == null) {
            // Example: if onResume runs twice before the first answer, two loads are in flight;
            // only the first result builds the adapter, and the second is ignored apart from
            // dismissing progress.
            mAdapter = new GroupAdapter(getActivity(), groups);
            mListView.setAdapter(mAdapter);
        }
        // Called even when the adapter already existed, so the progress of a repeated load is
        // closed too.
        dismissProgress();
    }

    /**
     * Mirrors CategoryLeafFragment's "next": with nothing checked the user may leave without
     * registering.
     */
    @Override
    public void setUpRightButton(TextView tv) {
        tv.setText(R.string.button_next);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            // Before the groups arrive the button does nothing.
            if (mAdapter != null) {
                final List<Long> categoryIds = mAdapter.getCheckedCategoryIds();
                // With nothing checked, a dialog offers to leave or to continue choosing; Continue
                // has no listener and only closes the dialog.
                if (categoryIds.size() == 0) {
                    DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialog_message_no_category_leaf_selected)
                            .setNegativeButton(R.string.button_not_register_now,
                                    (dialog, i) -> {
                                        // Leaving clears the category ids stored for subscription
                                        // before the activity finishes, so nothing half-chosen
                                        // stays saved.
                                        TicketCampApplication.getInstance().getPrefManager().clearCategoryIdsToSubscribe();
                                        getActivity().finish();
                                    })
                            .setPositiveButton(R.string.button_continue, null)
                            .create());
                } else {
                    ((CategorySubscriptionActivity) getActivity()).replaceFragment(CategoryLeafFragment.newInstance(categoryIds, false));
                }
            }
        });
    }

    /**
     * Group names as section rows, categories as checkable rows. The checked state is kept by
     * category id, in the order the ids were checked.
     */
    private static class GroupAdapter extends BaseAdapter {
        /**
         * getViewTypeCount returns 2, so the ListView recycles headers only into headers and
         * categories only into categories, which the casts in getView rely on.
         */
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CATEGORY = 1;

        private final LayoutInflater mInflater;
        /**
         * RecommendationGroupEntity or RecommendationGroupCategoryEntity, in display order.
         */
        private final List<Object> mRows = new ArrayList<>();
        /**
         * One set shared by all groups, so a category id that appears under two groups has a
         * single checked state.
         */
        private final Set<Long> mCheckedIds = new LinkedHashSet<>();

        GroupAdapter(Context context, List<RecommendationGroupEntity> groups) {
            mInflater = LayoutInflater.from(context);
            // Example: groups A with {c1, c2} and B with null categories give the rows A, c1, c2,
            // B; a group always gets its header row even without categories.
            for (RecommendationGroupEntity group : groups) {
                mRows.add(group);
                if (group.getCategories() != null) {
                    mRows.addAll(group.getCategories());
                }
            }
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            Object row = getItem(position);
            // Header rows report the group id and category rows the category id, so values of the
            // two kinds may coincide; toggleChecked calls this only for category rows.
            return row instanceof RecommendationGroupCategoryEntity
                    ? ((RecommendationGroupCategoryEntity) row).getId()
                    : ((RecommendationGroupEntity) row).getId();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof RecommendationGroupCategoryEntity ? TYPE_CATEGORY : TYPE_GROUP;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so the ListView neither highlights nor clicks them.
            return getItemViewType(position) == TYPE_CATEGORY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_GROUP) {
                // convertView is non-null only for a recycled row of the same view type, so this
                // cast holds.
                TextView header = (TextView) convertView;
                if (header == null) {
                    header = (TextView) mInflater.inflate(R.layout.row_category_group_header, parent, false);
                }
                header.setText(((RecommendationGroupEntity) getItem(position)).getName());
                return header;
            }
            CheckedTextView row = (CheckedTextView) convertView;
            if (row == null) {
                row = (CheckedTextView) mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            RecommendationGroupCategoryEntity category = (RecommendationGroupCategoryEntity) getItem(position);
            row.setText(category.getName());
            // The check mark is taken from mCheckedIds on every bind, so a recycled row never
            // keeps the previous category's state.
            row.setChecked(mCheckedIds.contains(category.getId()));
            return row;
        }

        void toggleChecked(int position) {
            // A second guard besides isEnabled, so a header position passed in never alters the
            // set.
            if (getItemViewType(position) != TYPE_CATEGORY) {
                return;
            }
            long id = getItemId(position);
            // remove returns true when the id was checked, making checked false; when it was
            // absent, checked is true and the id is appended to the end of the order.
            boolean checked = !mCheckedIds.remove(id);
            if (checked) {
                mCheckedIds.add(id);
            }
            // A category listed in two groups shows its new state in both rows.
            notifyDataSetChanged();
        }

        List<Long> getCheckedCategoryIds() {
            // A copy, so later toggles do not change the list already handed to
            // CategoryLeafFragment.
            return new ArrayList<>(mCheckedIds);
        }
    }
}
