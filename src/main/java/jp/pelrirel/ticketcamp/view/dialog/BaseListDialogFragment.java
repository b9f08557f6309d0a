/*
 * A dialog showing a titled list. Title, adapter and click listener are held in fields by setters
 * and applied only in onViewCreated, so they must be set before the view is created. It also
 * tracks a showing flag that is set in show and cleared in onDismiss, and can check one row from
 * mSelectedPosition.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class BaseListDialogFragment extends CustomDesignDialogFragment {
    String mTitle;
    TextView mTitleTv;
    ListView mListView;
    ListAdapter mAdapter;
    AdapterView.OnItemClickListener mItemClickListener;
    /**
     * Row checked when the view is created; a negative value turns choice mode off. Because an int
     * field starts at 0, row 0 is checked unless something sets this first.
     */
    int mSelectedPosition;
    /**
     * Follows only show and onDismiss of this class; setShowing lets callers overwrite it.
     */
    boolean mShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleTv = (TextView) view.findViewById(R.id.base_list_dialog_title);
        mListView = (ListView) view.findViewById(R.id.base_list_dialog_list_view);

        // Setters called after this point change only the fields, not the shown views.
        mTitleTv.setText(mTitle);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        // With mSelectedPosition 2, single choice is used and row 2 is checked; with -1, no row
        // can be checked.
        if (mSelectedPosition >= 0) {
            // 選択中の行をチェック状態にする
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setItemChecked(mSelectedPosition, true);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Set before super.show, so isShowing reports true from the moment show is called.
        mShowing = true;
        super.show(fragmentManager, tag);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setShowing(boolean showing) {
        mShowing = showing;
    }

    /**
     * Null until onViewCreated has run.
     */
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mShowing = false;
    }
}
