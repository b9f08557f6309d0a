/*
 * A section footer with one button, whose label is the given text plus a fixed suffix; clicks go
 * to the base item click listener with position and id.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.view.View;
import android.widget.Button;

import jp.pelrirel.ticketcamp.R;

public class SectionFooterViewHolder extends ViewHolder {

    Button mButtonView;

    public SectionFooterViewHolder(View view) {
        super(view);
        mButtonView = (Button) view.findViewById(R.id.section_footer_button);
        // The listener is checked at click time, so it may be set after construction.
        mButtonView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, getAdapterPosition(), getItemId());
            }
        });
    }

    public void setText(String text) {
        mButtonView.setText(String.format("%sをすべて見る", text));
    }
}
