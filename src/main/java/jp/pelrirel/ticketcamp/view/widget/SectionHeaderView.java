/*
 * A section heading made of an optional icon and a title with at most one trailing badge, inflated
 * into itself and configured from XML attributes in the constructor. The constructor looks up the
 * child views first, then sends each attribute through the same public setters that code can call
 * later. The static binding adapter sets text on any TextView in a data-binding layout through the
 * "setTitle" attribute.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class SectionHeaderView extends FrameLayout {
    private ImageView mIconView;
    private TextView mTitleView;

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view puts the layout's children directly under it, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.section_header, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SectionHeaderView);
        try {
            // Must run before setIcon and setTitle, which use these fields.
            mIconView = (ImageView) findViewById(R.id.icon);
            mTitleView = (TextView) findViewById(R.id.title);

            // setup icon image
            setIcon(ta.getResourceId(0, 0));

            // setup title text
            setTitle(ta.getString(1));

            // setup title text image
            boolean required = ta.getBoolean(2, false);
            boolean recommended = ta.getBoolean(3, false);
            boolean isNew = ta.getBoolean(4, false);
            // The indices are positions in the styleable, not the reading order, so index 6 is
            // read here and 5 only afterwards.
            boolean optional = ta.getBoolean(6, false);
            // Only the first true flag has any effect; see setResourceByText.
            setResourceByText(required, recommended, isNew, optional);

            // setup title text selectable
            boolean isSelectable = ta.getBoolean(5, false);
            mTitleView.setTextIsSelectable(isSelectable);

        } finally {
            ta.recycle();
        }
    }

    public void setIcon(int resId) {
        // 0 is the default when the attribute is absent; GONE hides the icon and also removes its
        // space.
        if (resId == 0) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageResource(resId);
        }
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @BindingAdapter("setTitle")
    public static void setTitle(TextView view, String title) {
        view.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setResourceByText(boolean required, boolean recommended, boolean isNew, boolean optional) {
        // Stays null when every flag is false, which also clears any badge set earlier.
        Drawable drawable = null;
        // Priority is required, recommended, new, then optional; for example, required and isNew
        // both true show only the required mark.
        if (required) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.mark_required);
        } else if (recommended) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.mark_recommended);
        } else if (isNew) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.mark_new);
        } else if (optional) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.mark_optional);
        }
        // The badge goes on the end side at its intrinsic size.
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
