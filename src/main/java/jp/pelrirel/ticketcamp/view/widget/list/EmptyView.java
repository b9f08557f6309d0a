/*
 * A placeholder view for empty lists that reads its texts, text sizes and top icon from XML
 * attributes in the constructor, then applies them once AndroidAnnotations has inflated empty_view
 * and bound the two text views. Setters let callers replace the main and sub text afterwards.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.empty_view)
public class EmptyView extends FrameLayout {

    @ViewById(R.id.text)
    TextView mMainTextView;

    @ViewById(R.id.sub)
    TextView mSubTextView;

    private String mMainText;
    private float mMainTextSize;
    private String mSubText;
    private float mSubTextSize;
    private Drawable mIcon;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by styleable index; both sizes default to -1, meaning unset, and the
        // icon defaults to ic_error_empty unless the attribute resolves to id 0, which leaves no
        // icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        try {
            mMainText = typedArray.getString(0);
            mSubText = typedArray.getString(3);
            mMainTextSize = typedArray.getDimension(1, -1);
            mSubTextSize = typedArray.getDimension(4, -1);
            int resId = typedArray.getResourceId(2, R.drawable.ic_error_empty);
            mIcon = resId > 0 ? ContextCompat.getDrawable(context, resId) : null;
        } finally {
            // Calling recycle in finally releases the TypedArray even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Runs after view binding; the constructor cannot set these values directly because the text
     * views are still null there.
     */
    @AfterViews
    void initViews() {
        if (!TextUtils.isEmpty(mMainText)) {
            setText(mMainText);
        }
        if (!TextUtils.isEmpty(mSubText)) {
            setSubText(mSubText);
        }
        if (mMainTextSize > 0) {
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it twice.
            mMainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMainTextSize);
        }
        if (mSubTextSize > 0) {
            mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize);
        }
        mMainTextView.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
    }

    public void setTextType(int type) {
        mMainTextView.setTypeface(null, type);
    }

    public void setText(int resId) {
        mMainTextView.setText(resId);
    }

    public void setText(String text) {
        mMainTextView.setText(text);
    }

    public void setSubText(String text) {
        mSubTextView.setText(text);
    }

    public void setSubText(int resId) {
        mSubTextView.setText(resId);
    }
}
