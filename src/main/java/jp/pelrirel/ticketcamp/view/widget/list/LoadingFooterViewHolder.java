/*
 * A footer holder built only through newInstance, which inflates list_footer and exposes its
 * progress bar so callers can control the loading indicator.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import jp.pelrirel.ticketcamp.R;

public class LoadingFooterViewHolder extends FooterViewHolder {

    public static LoadingFooterViewHolder newInstance(Context context, ViewGroup parent) {
        // Passing the parent with attachToRoot set to false gives the row matching layout params
        // without adding it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.list_footer, parent, false);
        return new LoadingFooterViewHolder(view);
    }

    private final ProgressBar mProgressBar;

    private LoadingFooterViewHolder(View view) {
        super(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.list_footer_progress);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

}
