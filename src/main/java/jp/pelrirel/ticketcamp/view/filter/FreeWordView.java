/*
 * Free-word search box with a clear button. A query is committed only when the keyboard's Done
 * action is pressed: the text is trimmed and the listener is notified only if the result differs
 * from the stored query. The clear button empties the box and always notifies. The button is
 * visible exactly while the box holds text. mListener is used without a check, so setQueryListener
 * must be called before the user can commit or clear.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * フリーワード部品
 */

@EViewGroup(R.layout.view_search_free_word)
public class FreeWordView extends LinearLayout {

    /** 検索クエリの文字列 */
    private String mQueryText;

    @ViewById(R.id.search_query)
    protected EditText mSearchQueryEt;

    @ViewById(R.id.clear_search_query)
    protected View mClearSearchQuery;

    /** フリーワード検索更新通知 */
    private OnQueryChangedListener mListener;

    public String getMQueryText() {
        return mQueryText;
    }

    public FreeWordView(Context context) {
        super(context);
    }

    public FreeWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void initViews() {
        // The field is bound only after the layout is inflated; the check skips setup when
        // initViews runs without it.
        if (mSearchQueryEt != null) {
            setUpSearchQueryEditor();
        }
    }

    protected void setUpSearchQueryEditor() {
        // Shows the stored query, or an empty box when none is stored. It then syncs the clear
        // button with that text at once.
        mSearchQueryEt.setText(mQueryText != null ? mQueryText : "");
        onSearchQueryTextChange(mSearchQueryEt);
        mSearchQueryEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String str = Util.trim(v.getText().toString());
                // Example: stored "abc", typed "abc " — if trimming gives "abc", nothing is sent.
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs.
                if (!TextUtils.equals(str, mQueryText)) {
                    mQueryText = str;
                    mListener.queryChanged(str);
                }
            }
            return false;
        });
    }

    /**
     * Also refreshes the editor, so it expects the views to be bound already.
     */
    public void setQueryListener(String queryText, OnQueryChangedListener listener) {
        mQueryText = queryText;
        mListener = listener;
        setUpSearchQueryEditor();
    }

    @Click(R.id.clear_search_query)
    protected void clearSearchQuery() {
        // Notifies even when the query was already empty.
        mQueryText = "";
        mSearchQueryEt.setText("");
        mClearSearchQuery.setVisibility(View.GONE);

        mListener.queryChanged(mQueryText);
    }

    @TextChange(R.id.search_query)
    protected void onSearchQueryTextChange(TextView textView) {
        if (textView.getText().length() > 0) {
            mClearSearchQuery.setVisibility(View.VISIBLE);
        } else {
            mClearSearchQuery.setVisibility(View.GONE);
        }
    }

    public interface OnQueryChangedListener {

        /**
         * 検索クエリが変更された
         *
         * @param query 変更後の検索クエリ
         */
        void queryChanged(String query);
    }
}
