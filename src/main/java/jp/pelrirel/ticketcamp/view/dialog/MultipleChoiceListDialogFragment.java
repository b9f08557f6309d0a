/*
 * A list dialog where several rows can be checked, confirmed with a button. newInstance keeps
 * title, adapter and listener in fields and puts the selected indexes and icon type into the
 * arguments. onViewCreated switches the list to multiple choice and checks the saved indexes. It
 * also installs a click handler that refreshes the row icon before calling the user listener. The
 * button reports the checked positions to OnChoiceFixListener and then dismisses the dialog.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;

public class MultipleChoiceListDialogFragment extends ChoiceListDialogFragment {
    private static final String ARG_SELECTED_INDEXES = "selected_indexes";
    protected Button mButton; // 選択肢確定ボタン
    private OnChoiceFixListener mOnChoiceFixListener;

    public static MultipleChoiceListDialogFragment newInstance(
            Context context,
            String title, ChoiceListAdapter.IconType iconType,
            List<String> items,
            List<Integer> selectedIndexes,
            OnChoiceFixListener listener) {

        // The adapter draws the initial icons from selectedIndexes, and onViewCreated sets the
        // checked state from the same list, so both start out matching.
        ListAdapter adapter = ChoiceListAdapter.newInstance(context, iconType, items, selectedIndexes);
        return newInstance(title, iconType, adapter, selectedIndexes, listener);
    }

    public static MultipleChoiceListDialogFragment newInstance(String title, ChoiceListAdapter.IconType iconType, ListAdapter adapter, List<Integer> selectedIndexes, OnChoiceFixListener listener) {
        MultipleChoiceListDialogFragment fragment = new MultipleChoiceListDialogFragment();
        fragment.setTitle(title);
        fragment.setAdapter(adapter);
        fragment.setOnChoiceFixListener(listener);

        Bundle bundle = new Bundle();
        // Copied because putIntegerArrayList takes an ArrayList.
        bundle.putIntegerArrayList(ARG_SELECTED_INDEXES, new ArrayList<>(selectedIndexes));
        // The ordinal is mapped back through IconType.values() in
        // ChoiceListDialogFragment.onCreate.
        bundle.putInt(ARG_ICON_TYPE, iconType.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the base onViewCreated uses CHOICE_MODE_NONE and checks
        // nothing; multiple choice is turned on afterwards.
        mSelectedPosition = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_list_dialog_with_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first, because the base finds mListView and sets its adapter, and everything
        // below uses mListView.
        super.onViewCreated(view, savedInstanceState);
        mButton = (Button) view.findViewById(R.id.base_list_dialog_button);
        // This overrides the choice mode the base just set.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // リストの末尾がボタンに隠れないようにする
        final Resources resources = getResources();
        // The bottom padding equals the button height.
        mListView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.choice_dialog_footer_button_height));

        // 選択状態を視覚的に見れるようにする
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            ListAdapter adapter = mListView.getAdapter();

            if (adapter instanceof ChoiceListAdapter) {
                // The ListView has already toggled the row before this callback runs, so an
                // unchecked row that is tapped reads true here and gets the on icon.
                boolean isSelected = mListView.isItemChecked(position);
                ((ChoiceListAdapter) adapter).updateIconAt(position, mIconType, isSelected);
                // Passing the clicked view as convertView rebinds that same view, so only this row
                // is redrawn.
                adapter.getView(position, v, parent);
            }

            // ユーザーの処理も動作させる
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, v, position, id);
            }
        });

        // 選択中のアイテムの選択状態を反映
        ArrayList<Integer> indexes = getArguments().getIntegerArrayList(ARG_SELECTED_INDEXES);
        // The list is null when the arguments lack the key.
        if (indexes != null) {
            for (Integer index : indexes) {
                // With indexes [1, 3], rows 1 and 3 start checked.
                mListView.setItemChecked(index, true);
            }
        }

        // 選択肢確定ボタン
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(v -> {
            if (mOnChoiceFixListener != null) {
                // This passes the ListView's own array, which can hold false entries for rows that
                // were unchecked again, so readers must check each value and not just the keys.
                mOnChoiceFixListener.onChoiceFix(this, mListView.getCheckedItemPositions());
            }

            // The dialog closes even when no listener is set.
            dismiss();
        });
    }

    public void setOnChoiceFixListener(OnChoiceFixListener listener) {
        mOnChoiceFixListener = listener;
    }

    public interface OnChoiceFixListener {
        public void onChoiceFix(MultipleChoiceListDialogFragment fragment, SparseBooleanArray positions);
    }
}
