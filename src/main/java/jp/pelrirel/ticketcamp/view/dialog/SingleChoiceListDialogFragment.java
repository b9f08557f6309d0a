/*
 * Shows a list dialog in which one row can be chosen, built on ChoiceListDialogFragment. Both
 * factories store the title, adapter and click listener through setters and put the starting index
 * and the icon type's ordinal into the arguments; the first factory builds a ChoiceListAdapter
 * from plain strings. onCreate turns the index into mSelectedPosition, where -1 means nothing is
 * chosen. The click handler installed in onViewCreated marks the clicked row, redraws the icons,
 * forwards the click to the caller's listener and may dismiss.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;

public class SingleChoiceListDialogFragment extends ChoiceListDialogFragment {

    private static final String ARG_SELECTED_INDEX ="selected_index";

    /**
     * Off unless setDismissOnItemClick turns it on; when on, every click closes the dialog after
     * the listener runs.
     */
    private boolean mDismissOnItemClick = false;

    public static SingleChoiceListDialogFragment newInstance(Context context,
                                                             String title,
                                                             ChoiceListAdapter.IconType iconType,
                                                             List<String> items,
                                                             int selectedIndex,
                                                             AdapterView.OnItemClickListener itemClickListener
    ) {
        SimpleAdapter adapter = ChoiceListAdapter.newInstance(context, iconType, items, selectedIndex);
        return newInstance(title, iconType, adapter, selectedIndex, itemClickListener);
    }

    public static SingleChoiceListDialogFragment newInstance(String title,
                                                             ChoiceListAdapter.IconType iconType,
                                                             ListAdapter adapter,
                                                             int selectedIndex,
                                                             AdapterView.OnItemClickListener itemClickListener
    ) {
        SingleChoiceListDialogFragment dialogFragment = new SingleChoiceListDialogFragment();
        dialogFragment.setTitle(title);
        dialogFragment.setAdapter(adapter);
        dialogFragment.setOnItemClickListener(itemClickListener);
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        // The icon type is stored as its ordinal, so the stored value depends on the order of the
        // enum's constants.
        args.putInt("icon_type", iconType.ordinal());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to -1, the no-selection value that the click handler tests
        // for.
        mSelectedPosition = getArguments().getInt(ARG_SELECTED_INDEX, -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof ChoiceListAdapter) {
                // The handler switches the list to single choice and checks the clicked row itself
                // only while no position is recorded; after that it relies on the list's existing
                // check state.
                if (mSelectedPosition == -1) {
                    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mListView.setItemChecked(position, true);
                }

                // Syncs every row's icon with the list's check state and records the checked row.
                // With three rows and row 1 checked, the icons get false, true, false and
                // mSelectedPosition becomes 1; if no row is checked, the old position is kept.
                for (int i = 0; i < adapter.getCount(); i++) {
                    boolean checked = mListView.isItemChecked(i);
                    ((ChoiceListAdapter) adapter).updateIconAt(i, mIconType, checked);
                    if (checked) {
                        mSelectedPosition = i;
                    }
                }
                mListView.invalidate();
            } else if (mSelectedPosition == -1) {
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mListView.setItemChecked(position, true);
            }

            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, v, position, id);
            }
            if (mDismissOnItemClick)
                dismiss();
        });
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public SingleChoiceListDialogFragment setDismissOnItemClick (boolean dismissOnItemClick) {
        mDismissOnItemClick = dismissOnItemClick;
        return this;
    }
}
