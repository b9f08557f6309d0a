/*
 * A text row holder with an optional icon, created only through newInstance, which inflates
 * simple_list.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.VisibleForTesting;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class SimpleTextViewHolder extends ViewHolder {

    public static SimpleTextViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_list, parent, false);
        return new SimpleTextViewHolder(view);
    }

    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Private so that every instance comes from newInstance, which inflates the simple_list layout
     * these lookups expect.
     */
    private SimpleTextViewHolder(View view) {
        super(view);
        mTextView = (TextView) view.findViewById(R.id.simple_list_text);
        mImageView = (ImageView) view.findViewById(R.id.simple_list_selected_icon);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * A null drawable hides the icon with GONE, so it takes no space; any other drawable makes it
     * visible again, undoing an earlier null.
     */
    public void setIconDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Both getters exist only for tests.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public TextView getTextView() {
        return mTextView;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public ImageView getImageView() {
        return mImageView;
    }
}
