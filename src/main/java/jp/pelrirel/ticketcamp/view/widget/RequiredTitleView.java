/*
 * A title row with a "required" mark, built by AndroidAnnotations from the required_title layout.
 * The constructor reads the title from the XML attributes, but the child views are bound only
 * after inflation, so the text is applied in initViews rather than in the constructor.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.required_title)
public class RequiredTitleView extends RelativeLayout {
    @ViewById(R.id.title)
    protected TextView mTitleTv;
    @ViewById(R.id.required_mark)
    protected ImageView mRequiredMark;

    private String mTitle;

    public RequiredTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RequiredTitleView);
        try {
            // Index 0 is the first attribute of the RequiredTitleView styleable; if it is unset
            // this gives null and the title shows empty.
            mTitle = ta.getString(0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            ta.recycle();
        }
    }

    @AfterViews
    protected void initViews() {
        setTitle(mTitle);
    }

    /**
     * Works only after the views are bound; before initViews runs, mTitleTv is still null.
     */
    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * @param isHidden 「必須」の表示を隠すかどうかの属性
     */
    public void setRequiredMarkHidden(boolean isHidden) {
        mRequiredMark.setVisibility(isHidden ? View.GONE : VISIBLE);
    }
}
