/*
 * Feeds a sectioned list with the users on a blacklist. It keeps the caller's list by reference
 * and changes it in `add`, `removeItem` and `clear`. Each of those calls `resetDataSource` and
 * then `notifyDataSetChanged`, so the base adapter rebuilds from the current contents. Header,
 * section header and footer are all switched off in the constructor. Each row shows a username and
 * passes remove-button taps to a listener set on that holder.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.UserBlacklistEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

/**
 * User blacklist adapter
 */
public class UserBlacklistAdapter extends BaseListAdapter<ViewHolder> {

    /**
     * This is the caller's own list, not a copy. Changes the caller makes to it directly are not
     * signalled to the view.
     */
    private List<UserBlacklistEntity> mUserBlacklistEntities;


    public UserBlacklistAdapter(List<UserBlacklistEntity> userBlacklist) {
        mUserBlacklistEntities = userBlacklist;
        setShowHeader(false);
        setShowSectionHeader(false);
        setShowFooter(false);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Example: 3 entries give 1 section of 3 rows, and an empty list gives 0 sections.
        return mUserBlacklistEntities.size() > 0 ? 1 : 0;
    }

    @Override
    public int getRowCount(int sectionIndex) {
        return mUserBlacklistEntities.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        // Any view type other than 1 or 2 returns null.
        switch (viewType) {
            case 1:
                vh = onCreateRowViewHolder(parent);
                break;
            case 2:
                vh = onCreateFooterViewHolder(parent);
                break;
        }
        return vh;
    }

    protected UserBlacklistViewHolder onCreateRowViewHolder(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_blacklist, parent, false);
        return new UserBlacklistViewHolder(row);
    }

    protected FooterViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        switch (getItemViewType(indexPath)) {
            case 1:
                UserBlacklistEntity entity = mUserBlacklistEntities.get(indexPath.row);
                // A null entry is skipped, so the holder keeps whatever it was last bound to.
                if (entity != null) ((UserBlacklistViewHolder) holder).bindItem(entity);
                break;
        }
    }

    public UserBlacklistEntity getItem(int position) {
        return mUserBlacklistEntities.get(position);
    }

    public void add(List<UserBlacklistEntity> entities) {
        mUserBlacklistEntities.addAll(entities);
        resetDataSource();
        notifyDataSetChanged();
    }

    public void removeItem(UserBlacklistEntity item) {
        // `indexOf` matches by `equals`, and only the first match is removed. If there is no
        // match, nothing changes and no refresh is sent.
        int position = mUserBlacklistEntities.indexOf(item);
        if (position >= 0) {
            mUserBlacklistEntities.remove(position);
            resetDataSource();
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mUserBlacklistEntities.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    public static class UserBlacklistViewHolder extends ViewHolder implements View.OnClickListener {

        final TextView mUsernameTv;
        private UserBlacklistEntity mItem;

        public UserBlacklistViewHolder(View itemView) {
            super(itemView);
            mUsernameTv = (TextView) itemView.findViewById(R.id.username);
            // The listener is attached once per holder. `mItem` is replaced on each bind, so a
            // recycled holder reports the item it currently shows.
            itemView.findViewById(R.id.remove_button).setOnClickListener(this);
        }

        public void bindItem(UserBlacklistEntity item) {
            mItem = item;
            // `getUser()` must not return null here.
            mUsernameTv.setText(item.getUser().getUsername());
        }

        private OnRemoveClickListener mOnRemoveClickListener;

        public void setOnRemoveClickListener(OnRemoveClickListener listener) {
            mOnRemoveClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set. A tap before the first bind passes a null
            // item.
            if (mOnRemoveClickListener != null) mOnRemoveClickListener.onClickRemove(mItem);
        }

        public interface OnRemoveClickListener {
            void onClickRemove(UserBlacklistEntity item);
        }

    }

}
