/*
 * Draws grouped categories as a sectioned list on top of BaseListAdapter, which maps positions to
 * section/row index paths using getSectionCount and getRowCount. setDataSet snapshots the grouped
 * map into two parallel lists, so section i's key sits in mGroups and its rows in mCategorySets.
 * View types 0 to 3 are section header, row, footer and a top header. The top header shows a
 * campaign banner taken from the first item of the first section and is switched on only when that
 * item carries a campaign.
 */
package jp.pelrirel.ticketcamp.view.category.list;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.CategoryListRowBinding;
import jp.pelrirel.ticketcamp.databinding.CategoryListSectionHeaderBinding;
import jp.pelrirel.ticketcamp.databinding.RowSectionWebviewBinding;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.NormalCampaignView;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.CategoryGroup;
import jp.pelrirel.ticketcamp.viewmodel.CategoryItem;

class CategoryListAdapter extends BaseListAdapter<ViewHolder> {

    /**
     * Must stay the same length as mGroups, with the same index order.
     */
    private List<List<CategoryItem>> mCategorySets = new ArrayList<>();
    private List<CategoryGroup> mGroups = new ArrayList<>();

    /**
     * The footer starts visible; the fragments hide it when paging ends or fails.
     */
    CategoryListAdapter(boolean showSectionHeader) {
        setShowFooter(true);
        setShowHeader(false);
        setShowSectionHeader(showSectionHeader);
    }

    @Override
    public int getSectionCount() {
        return mGroups.size();
    }

    @Override
    public int getRowCount(int section) {
        // section must be below getSectionCount, or get throws.
        return mCategorySets.get(section).size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        final ViewHolder viewHolder;
        // Each view type gets its own layout. Any other type falls through to the base class.
        switch (viewType) {
            case 0:
                viewHolder = onCreateSectionHeaderViewHolder(parent);
                break;
            case 1:
                viewHolder = onCreateRowViewHolder(parent);
                break;
            case 2:
                viewHolder = onCreateFooterViewHolder(parent);
                break;
            case 3:
                viewHolder = onCreateHeaderViewHolder(parent);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    private String getCampaignBanner() {
        // Returns an empty string when there are no sections. Otherwise it reads item 0 of section
        // 0, which exists whenever the set comes from CategoryDataSetManager, whose groups always
        // hold an item.
        if (mGroups.size() == 0) {
            return "";
        }
        CategoryItem categoryItem = mCategorySets.get(0).get(0);
        if (categoryItem.campaignEntity != null) {
            return categoryItem.campaignEntity.getBannerHtml();
        }
        return "";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath path) {
        // Only section headers and rows are bound by index path; footer and top header are not
        // handled here.
        final int viewType = getItemViewType(path);
        switch (viewType) {
            case 0:
                onBindSectionHeaderViewHolder(holder, path);
                break;
            case 1:
                onBindRowViewHolder(holder, path);
                break;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The top header is bound here by position, with the current banner HTML. All other types
        // go to the base class.
        if (type == 3) {
            SectionHeaderWebViewHolder webViewHolder = (SectionHeaderWebViewHolder) holder;
            View view = webViewHolder.itemView.findViewById(R.id.row_section_normal_campaign);
            if (view instanceof NormalCampaignView) {
                ((NormalCampaignView) view).setContent(getCampaignBanner());
            }

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    void setDataSet(LinkedHashMap<CategoryGroup, List<CategoryItem>> dataSet) {
        // Copies the keys and each row list, so later additions to the manager's live map change
        // nothing here until the next setDataSet.
        mGroups = new ArrayList<>(dataSet.keySet());
        mCategorySets = new ArrayList<>();
        for (CategoryGroup group : mGroups) {
            mCategorySets.add(new ArrayList<>(dataSet.get(group)));
        }

        resetDataSource();
        notifyDataSetChanged();

        // The header is only ever switched on here; neither clear nor a later set without a
        // campaign switches it off.
        if (!mCategorySets.isEmpty() && mCategorySets.get(0).get(0).campaignEntity != null) {
            setShowHeader(true);
        }
    }

    public void clear() {
        mCategorySets.clear();
        mGroups.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    public CategoryItem getItem(BaseListAdapter.IndexPath indexPath) {
        return mCategorySets.get(indexPath.section).get(indexPath.row);
    }

    @Nullable
    public CategoryItem getItem(int position) {
        // Returns null for every position that is not a row, such as headers or the footer.
        return getItemViewType(position) != 1 ? null : getItem(positionToIndexPath(position));
    }

    private SectionHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_section_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    private void onBindSectionHeaderViewHolder(ViewHolder holder, BaseListAdapter.IndexPath path) {
        CategoryListSectionHeaderBinding binding = ((SectionHeaderViewHolder) holder).getViewDataBinding();
        CategoryGroup group = mGroups.get(path.section);
        binding.setVariable(11, group);
        // Applies the binding now rather than on the next frame, so a recycled view never shows
        // the previous group.
        binding.executePendingBindings();
    }

    private RowViewHolder onCreateRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        return new RowViewHolder(view);
    }

    private void onBindRowViewHolder(ViewHolder holder, BaseListAdapter.IndexPath path) {
        CategoryListRowBinding binding = ((RowViewHolder) holder).getViewDataBinding();
        CategoryItem item = getItem(path);
        binding.setVariable(10, item);
        // Same immediate binding for rows, so a recycled row never shows the previous item.
        binding.executePendingBindings();
    }

    private SectionHeaderWebViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_webview, parent, false);
        return new SectionHeaderWebViewHolder(header);
    }


    private FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(footer);
    }

    /**
     * Holds the top header whose NormalCampaignView receives the banner HTML.
     */
    private static class SectionHeaderWebViewHolder extends BindingViewHolder<RowSectionWebviewBinding> {

        SectionHeaderWebViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class RowViewHolder extends BindingViewHolder<CategoryListRowBinding> {

        RowViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SectionHeaderViewHolder extends BindingViewHolder<CategoryListSectionHeaderBinding> {

        SectionHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
