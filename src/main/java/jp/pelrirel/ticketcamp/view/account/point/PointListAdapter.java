/*
 * Feeds the point screen's list: a header row with the point summary, one section header, the
 * loaded history rows and a loading footer. Rows are kept in an in-memory list that only grows
 * through addPointHistory until clear empties it, and every mutator resets the base class's data
 * source and redraws the whole list. View types are numbered 0 for the section header, 1 for a
 * history row, 2 for the footer and 3 for the summary header. The summary is bound by position,
 * history rows by IndexPath. A tap on the invitation view calls the listener the fragment
 * registers, and a tap on a row tied to an order opens that order.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.databinding.RowPointHistoryBinding;
import jp.pelrirel.ticketcamp.databinding.RowPointSummaryBinding;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.FooterViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.SectionHeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.point.PointHistory;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

public class PointListAdapter extends BaseListAdapter<ViewHolder> {
    public static class PointHistoryViewHolder
            extends BindingViewHolder<RowPointHistoryBinding> {
        public PointHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class PointSummaryViewHolder
            extends BindingViewHolder<RowPointSummaryBinding> {
        /**
         * Looked up once at creation so the click listener can be attached without waiting for a
         * bind.
         */
        View pointSummaryInvitation;

        public PointSummaryViewHolder(View itemView) {
            super(itemView);
            pointSummaryInvitation = itemView.findViewById(R.id.point_summary_invitation);
        }
    }

    public interface OnClickInvitationListener {
        void onClickInvitation();
    }

    private List<PointHistory> mPointHistory = new ArrayList<>();
    private PointSummary mPointSummary;
    private OnClickInvitationListener mOnClickInvitationListener;

    /**
     * The summary header is always on; the section header starts on, and once history is added it
     * is shown only while rows exist.
     */
    public PointListAdapter() {
        setShowHeader(true);
        setShowSectionHeader(true);
    }

    @Override
    public int getSectionCount() {
        // All history rows sit in this one section, so IndexPath.row indexes the history list
        // directly.
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return mPointHistory.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        ViewHolder holder;

        switch (viewType) {
            case 0: // section header
                holder = onCreateSectionHeaderViewHolder(parent);
                break;
            case 1: // row
                holder = onCreatePointHistoryViewHolder(parent);
                break;
            case 2: // footer
                holder = onCreateFooterViewHolder(parent);
                break;
            case 3: // header (point summary)
                holder = onCreatePointSummaryViewHolder(parent);
                break;
            default:
                // Types outside 0 to 3 are left to the base adapter.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    private ViewHolder onCreatePointSummaryViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_point_summary, parent, false);
        PointSummaryViewHolder holder = new PointSummaryViewHolder(view);
        // The listener field is read at click time, so a listener set after the holder was created
        // still gets taps; with none set, a tap does nothing.
        holder.pointSummaryInvitation.setOnClickListener(v -> {
            if (mOnClickInvitationListener != null) {
                mOnClickInvitationListener.onClickInvitation();
            }
        });
        return new PointSummaryViewHolder(view);
    }

    private ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_header, parent, false);
        SectionHeaderViewHolder sectionHeaderViewHolder
                = new SectionHeaderViewHolder(view, R.id.title);
        // The section title never changes, so it is set once here and not in any bind method.
        sectionHeaderViewHolder.setText(R.string.section_header_point_history);
        return sectionHeaderViewHolder;
    }

    private ViewHolder onCreatePointHistoryViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_point_history, parent, false);
        return new PointHistoryViewHolder(view);
    }

    private ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    public void setPointSummary(PointSummary pointSummary) {
        mPointSummary = pointSummary;
        resetDataSource();
        notifyDataSetChanged();
    }

    public void addPointHistory(List<PointHistory> pointHistory) {
        mPointHistory.addAll(pointHistory);
        // Rows are appended, never replaced; starting over needs clear first.
        setShowSectionHeader(mPointHistory.size() > 0);
        resetDataSource();
        notifyDataSetChanged();
    }

    public void clear() {
        // Until setPointSummary runs again, the summary header is bound with null.
        mPointSummary = null;
        mPointHistory.clear();
        resetDataSource();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The summary header is bound here by position; every other position goes to the base
        // class.
        if (getItemViewType(position) == 3) {
            PointSummaryViewHolder viewHolder = (PointSummaryViewHolder) holder;
            viewHolder.getViewDataBinding().setPointSummary(mPointSummary);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, IndexPath indexPath) {
        int viewType = getItemViewType(indexPath);
        // Section header and footer need no binding here.
        if (viewType == 1) {
            PointHistoryViewHolder viewHolder = (PointHistoryViewHolder) holder;
            PointHistory history = getHistory(indexPath);
            long orderId = history.getOrderId();
            if (orderId > 0L) {
                Uri uri = Uri.parse(String.format(L10n.posixLocale(),
                        "%s://orders/%d", "ticketcamp", orderId));
                viewHolder.setOnItemClickListener((vh, pos, id) -> {
                    Context context = vh.itemView.getContext();
                    context.startActivity(new Intent(context, OrderActivity.class)
                        .setData(uri));
                });
            } else {
                // Holders are recycled, so without clearing it a row with no order would keep the
                // previous row's link.
                viewHolder.setOnItemClickListener(null);
            }
            viewHolder.getViewDataBinding().setPointHistory(history);
        }
    }

    /**
     * True after clear and before the first non-empty page, even when a summary is already set.
     */
    public boolean isPointHistoryEmpty() {
        return mPointHistory.isEmpty();
    }

    public PointHistory getHistory(IndexPath indexPath) {
        return mPointHistory.get(indexPath.row);
    }

    public void setOnClickInvitationListener(OnClickInvitationListener listener) {
        mOnClickInvitationListener = listener;
    }
}
