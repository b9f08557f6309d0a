/*
 * Turns a flat list of bank branches into a sectioned list, with one section per first kana and a
 * header row before each section. resetWithBranches rebuilds both the kana-to-branches map and the
 * ordered kana index, and then the BaseListAdapter section and row callbacks read them by section
 * and row. Row clicks arrive as flat positions, are mapped back to a section and row, and are
 * handed to the registered branch listener.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SimpleTextViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

class BankBranchListAdapter extends BaseListAdapter<ViewHolder>
        implements BaseListViewHolder.OnItemClickListener {

    /**
     * Branches keyed by first kana; the map has no ordering, so mFirstKanaIndex supplies the
     * section order.
     */
    private Map<String, List<BankBranchEntity>> mBranchGroups;
    /**
     * Kana keys in order of first appearance in the input. For example, branches A(あ), B(か), C(あ)
     * give the index [あ, か] and the groups あ:[A, C] and か:[B].
     */
    private List<String> mFirstKanaIndex;

    private OnBankBranchClickListener mOnBankBranchClickListener;

    void setOnBankBranchClickListener(OnBankBranchClickListener listener) {
        mOnBankBranchClickListener = listener;
    }

    void resetWithBranches(List<BankBranchEntity> list) {
        Map<String, List<BankBranchEntity>> groups = new HashMap<>();
        List<String> index = new ArrayList<>();

        // Input order is kept both across sections and within each group, so any sorting must be
        // done before this call.
        for (BankBranchEntity branch : list) {
            String key = branch.getFirstKana();
            List<BankBranchEntity> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);

                index.add(key);
            }
            group.add(branch);
        }

        mBranchGroups = groups;
        mFirstKanaIndex = index;

        // The base adapter's cached layout is rebuilt before notifying, so positions match the new
        // groups.
        setShowSectionHeader(true);
        resetDataSource();
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Before the first resetWithBranches the list is empty rather than failing; the map size
        // equals the index size because each new key is added to both.
        return (mBranchGroups != null) ? mBranchGroups.size() : 0;
    }

    @Override
    public int getRowCount(int section) {
        return (mBranchGroups != null) ?
                mBranchGroups.get(mFirstKanaIndex.get(section)).size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @BaseListAdapter.ViewType int viewType) {
        ViewHolder viewHolder;

        // 0: セクションヘッダー
        if (viewType == 0) {

            viewHolder = SectionHeaderViewHolder.newInstance(parent.getContext(), parent);

        } else {

            SimpleTextViewHolder holder =
                    SimpleTextViewHolder.newInstance(parent.getContext(), parent);

            holder.setIconDrawable(null);
            // Only branch rows get the click listener, so headers never report clicks.
            holder.setOnItemClickListener(this);

            viewHolder = holder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {

        if (holder instanceof SectionHeaderViewHolder) {

            ((SectionHeaderViewHolder) holder)
                    .setText(mFirstKanaIndex.get(indexPath.section));

        } else {

            ((SimpleTextViewHolder) holder)
                    .setText(getBranch(indexPath).getName());

        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        IndexPath indexPath = positionToIndexPath(position);
        // Clicks whose position maps to no index path, or arriving before a listener is set, are
        // ignored.
        if (indexPath != null && mOnBankBranchClickListener != null) {
            mOnBankBranchClickListener.onBankBranchClick(getBranch(indexPath));
        }
    }

    private BankBranchEntity getBranch(IndexPath indexPath) {
        return mBranchGroups
                .get(mFirstKanaIndex.get(indexPath.section))
                .get(indexPath.row);
    }


    interface OnBankBranchClickListener {
        void onBankBranchClick(BankBranchEntity branch);
    }
}
