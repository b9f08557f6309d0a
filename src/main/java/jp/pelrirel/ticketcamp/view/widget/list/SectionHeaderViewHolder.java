/*
 * A section title holder that wraps a single TextView, which is either the item view itself or one
 * found by id; newInstance inflates row_section_title and uses section_title_text.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.annotation.VisibleForTesting;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class SectionHeaderViewHolder extends ViewHolder {

    public static SectionHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_section_title, parent, false);
        return new SectionHeaderViewHolder(view, R.id.section_title_text);
    }

    private TextView mTextView;

    /**
     * Use this constructor when the whole row is the text view, so no lookup is needed.
     */
    public SectionHeaderViewHolder(TextView itemView) {
        super(itemView);
        mTextView = itemView;
    }

    /**
     * Looks up the text view by id; textViewId must name a TextView inside view.
     */
    public SectionHeaderViewHolder(View view, @IdRes int textViewId) {
        super(view);
        mTextView = (TextView) view.findViewById(textViewId);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }

    /**
     * Exposed only so tests can inspect the bound text.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public TextView getTextView() {
        return mTextView;
    }
}
