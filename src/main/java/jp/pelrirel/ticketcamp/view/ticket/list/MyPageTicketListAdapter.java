/*
 * Ticket list adapter for a user's own page, adding a header of up to three radio buttons that
 * choose a sort order. The constructor turns the sortSelected index into the id of the button to
 * check. The header labels buttons from sortTitles and hides the extra ones. Checking a button
 * maps its id back to an index from 0 to 2 and passes it to the listener. Each ticket row is bound
 * in my-page mode, unmasked, with this adapter listening for watching changes.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketRow;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class MyPageTicketListAdapter extends TicketListAdapterImpl
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Position in this array is the sort index passed to the listener and taken by the
     * constructor.
     */
    private final int[] mSortButtonIds = new int[]{R.id.sort1, R.id.sort2, R.id.sort3};

    private List<String> mSortTitles;

    private int mSort = R.id.sort1;

    private OnSortChangeListener mSortChangeListener;

    public interface OnSortChangeListener {
        void onSortChange(int index);
    }

    public MyPageTicketListAdapter(FragmentActivity activity,
                                   List<CompactTicketEntity> content,
                                   List<String> sortTitles,
                                   int sortSelected, OnSortChangeListener listener) {
        super(activity, content, true, false);
        mSortTitles = sortTitles;
        mSortChangeListener = listener;
        // sortSelected must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        mSort = mSortButtonIds[sortSelected];
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, BaseListAdapter.IndexPath indexPath) {
        // Only view type 1 (ticket rows) is bound here; every other type is left as created.
        switch (getItemViewType(indexPath)) {
            case 1: {
                TicketViewHolder ticketHolder = (TicketViewHolder) holder;
                TicketRow ticketRow = ticketHolder.mTicketRow;

                ticketRow.setIsMyPage(true);
                ticketRow.setContent(mContents.get(indexPath.row), mTimeStamp, mShowStar);
                ticketRow.setMasked(false);
                ticketRow.setOnWatchingChangeListener(this);
            }
        }
    }

    @Override
    protected HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_management_header_sort_view, parent, false);
        RadioGroup group = (RadioGroup) view;

        // With two titles, sort1 and sort2 get labels and sort3 is hidden; titles beyond the third
        // are ignored.
        int num = Math.min(mSortButtonIds.length, mSortTitles.size());
        int i = 0;
        while (i < num) {
            RadioButton v = (RadioButton) view.findViewById(mSortButtonIds[i]);
            v.setText(mSortTitles.get(i));
            i++;
        }

        // Buttons without a title are hidden
        while (i < mSortButtonIds.length) {
            view.findViewById(mSortButtonIds[i]).setVisibility(View.GONE);
            i++;
        }

        // The button is checked before the listener is attached, so the initial check does not
        // call onSortChange.
        group.check(mSort);
        group.setOnCheckedChangeListener(this);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index;
        switch (checkedId) {
            case R.id.sort1:
                index = 0;
                break;
            case R.id.sort2:
                index = 1;
                break;
            case R.id.sort3:
                index = 2;
                break;
            default:
                // An unrecognised id, such as -1 when the group is cleared, reports index -1.
                index = -1;
        }

        // Kept so that a header built later checks the same button.
        mSort = checkedId;
        if (mSortChangeListener != null) {
            mSortChangeListener.onSortChange(index);
        }
    }
}
