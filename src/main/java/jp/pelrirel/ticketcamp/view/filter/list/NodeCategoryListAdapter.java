/*
 * Shows category node items in a recycler list with at most one section, backed by an observable
 * list. The change callback is attached before any items are added, so edits to the list reach the
 * adapter through that callback. This includes the initial fill and later addAll calls, with no
 * direct notify calls here.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowFilterNodeCategoryListBinding;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.list.OnObservableListChangeListener;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.CategoryNodeItem;

public class NodeCategoryListAdapter extends BaseListAdapter<NodeCategoryListAdapter.ItemViewHolder> {

    private ObservableList<CategoryNodeItem> mCategoryNodeItemViewModels = new ObservableArrayList<>();

    public NodeCategoryListAdapter(@NonNull List<CategoryNodeItem> categories){
        // Attached before the first addAll, so the initial insert is also passed to the callback.
        mCategoryNodeItemViewModels.addOnListChangedCallback(new OnObservableListChangeListener<>(this));
        mCategoryNodeItemViewModels.addAll(categories);

        resetDataSource();
    }

    @Override
    public int getSectionCount(){
        // An empty list reports no section at all, so no rows are requested; otherwise every item
        // sits in section 0.
        return mCategoryNodeItemViewModels.isEmpty() ? 0 : 1;
    }

    @Override
    public int getRowCount(int section){
        return mCategoryNodeItemViewModels.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType){
        View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_node_category_list, parent, false);
        return new ItemViewHolder(inflated);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, IndexPath indexPath){
        // Only the row index is used, since there is never more than one section.
        CategoryNodeItem item = getItem(indexPath.row);
        holder.getViewDataBinding().setVariable(12, item);
        holder.getViewDataBinding().executePendingBindings();

    }

    @Override
    public long getItemId(int position){
        // Ids come from each item's own id, not from its position, so they stay the same when rows
        // shift.
        return getItem(position).getId();
    }

    public CategoryNodeItem getItem(int position){
        return mCategoryNodeItemViewModels.get(position);
    }

    public void addAll(List<CategoryNodeItem> categories){
        mCategoryNodeItemViewModels.addAll(categories);
    }

    public static class ItemViewHolder extends BindingViewHolder<RowFilterNodeCategoryListBinding> {

        ItemViewHolder(View itemView){
            super(itemView);
        }
    }
}
