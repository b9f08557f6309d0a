/*
 * Shows one level of a category tree and lets the user walk down it or pick a category. On first
 * resume the presenter loads the children of parentId, and showNodeCategories puts an "all" row in
 * front of them. Tapping an intermediate item pushes a new instance of this fragment for that
 * item, keeping selectedId. Tapping any other item returns selected_id and selected_name to the
 * host activity with RESULT_OK and finishes it. A load error steps back one level, or cancels the
 * activity when there is nothing to go back to.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.presenter.NodeCategoryListPresenter;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.DividerItemDecoration;
import jp.pelrirel.ticketcamp.view.filter.list.NodeCategoryListAdapter;
import jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * 拠点フィルタリストフラグメント
 */
@EFragment(R.layout.fragment_filter_node_category_list)
public class FilterNodeCategoryListFragment
        extends BaseListFragment
        implements BaseListViewHolder.OnItemClickListener,
        NodeCategoryListPresenter.NodeCategoryListView {

    /**
     * parentId is the node whose children are listed. selectedId is the current choice, used to
     * mark the matching row and passed on unchanged to deeper levels.
     */
    @FragmentArg
    long parentId, selectedId;

    /**
     * Stored under the "contents_name" argument key; it is returned as the chosen name when the
     * "all" row at position 0 is picked.
     */
    @FragmentArg(value = "contents_name")
    String title;

    NodeCategoryListAdapter mAdapter;

    NodeCategoryListPresenter mPresenter;

    /**
     * The builder of the FilterNodeCategoryListFragment_ subclass writes the three values into the
     * fragment arguments, so they survive recreation.
     */
    public static FilterNodeCategoryListFragment newInstance(long parentId, long selectedId, String title) {
        return FilterNodeCategoryListFragment_.builder()
                .parentId(parentId).selectedId(selectedId).title(title)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is set and the lifecycle bound here, before onResume can ask for data, so
        // results have a view to go to.
        mPresenter = getApplicationComponent().presenterComponent().nodeCategoryListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        // The adapter starts empty. Each view holder it creates gets this fragment as its click
        // listener, so taps arrive in onItemClick with the adapter position.
        mAdapter = new NodeCategoryListAdapter(Collections.emptyList()) {
            @Override
            public NodeCategoryListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                    @BaseListAdapter.ViewType int viewType) {
                NodeCategoryListAdapter.ItemViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

                viewHolder.setOnItemClickListener(FilterNodeCategoryListFragment.this);
                return viewHolder;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while the adapter is empty, so coming back to this fragment with rows already
        // shown does not request them again.
        if(mAdapter.isEmpty()) {
            mPresenter.getNodeCategories(parentId, selectedId);
        }
    }

    @Override
    public void onRecyclerCreated(RecyclerView recyclerView) {
        super.onRecyclerCreated(recyclerView);

        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(), 1));
    }

    @Override
    public void showNodeCategories(List<CategoryNodeItem> itemList) {

        // parentId 1 is the root level, the same value NodeCategoryFilterableFragment sends. The
        // root's "all" row carries -1L and is marked selected when selectedId is -1. On deeper
        // levels the "all" row carries parentId itself, so picking it selects the parent category.
        if(parentId == 1) {
            CategoryNodeItem all = new CategoryNodeItem(
                    -1L, 0L, getString(R.string.category_all), Integer.MAX_VALUE, false,
                    selectedId == -1L);

            List<CategoryNodeItem> topCategories = new ArrayList<>();
            topCategories.add(all);
            topCategories.addAll(itemList);

            mAdapter.addAll(topCategories);
        } else {
            CategoryNodeItem all = new CategoryNodeItem(
                    parentId, parentId, getString(R.string.title_category_all),
                    Integer.MAX_VALUE, false, selectedId == parentId);

            List<CategoryNodeItem> categoryNodeItems = new ArrayList<>();

            // all option
            categoryNodeItems.add(all);
            categoryNodeItems.addAll(itemList);
            mAdapter.addAll(categoryNodeItems);
        }
    }

    @Override
    public void showError(Throwable error) {
        // When more than one back-stack entry exists, popping returns to the previous level.
        // Otherwise the activity ends with RESULT_CANCELED and no data.
        SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_failed_to_load_data);

        FragmentActivity activity = getActivity();

        if(activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        CategoryNodeItem category = mAdapter.getItem(position);

        if(category.isIntermediate()) {
            // Goes one level deeper with the tapped item as the new parent, its name as the new
            // title, and the same selectedId.
            replaceFragment(newInstance(category.getId(), selectedId, category.getName()));
        } else {
            FragmentActivity activity = getActivity();

            String categoryName;
            // Position 0 is always the prepended "all" row. Its own label is generic, so the
            // level's title is returned instead. For example, picking "all" under a parent opened
            // with the title "Sports" returns the name "Sports" together with that parent's id.
            if(position == 0) {
                categoryName = title;
            } else {
                categoryName = category.getName();
            }

            // Same extra keys that NodeCategoryFilterableFragment.onActivityResult reads.
            Intent intent = new Intent().putExtra("selected_id", category.getId())
                    .putExtra("selected_name", categoryName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
