/*
 * Base row that pairs a compound button with main text, optional sub text, a description and an
 * image, all read from XML attributes. A subclass supplies the layout and binds the view fields.
 * initViews then fills them, hides parts that have no value, and routes taps on the text to the
 * button. Check changes from the inner button reach one outer listener as (row, isChecked), and
 * setChecked can skip that listener. setEnabled and setClickable keep the row itself unclickable
 * and drive the inner views and the alpha.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public abstract class CompoundButtonRow extends FrameLayout {
    @ViewById(R.id.button)
    CompoundButton mButton;

    @ViewById(R.id.text_container)
    ViewGroup mTextContainer;

    @ViewById(R.id.main_text)
    TextView mMainTv;

    @ViewById(R.id.sub_text)
    TextView mSubTv;

    @ViewById(R.id.description)
    TextView mDescriptionTv;

    @ViewById(R.id.image)
    ImageView mImageView;

    /**
     * Row alpha used by setEnabled: full when enabled, 0.3 when disabled.
     */
    protected float ALPHA_ENABLED = 1.0f;
    protected float ALPHA_DISABLED = 0.3f;


    protected String mMainText;
    protected String mSubText;
    protected String mDescription;
    /**
     * 0 when the attribute is absent, which hides the image.
     */
    protected int mImageResId;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Wraps the button's callback so the listener receives this row instead of the inner button;
     * with no listener set, changes are dropped.
     */
    private CompoundButton.OnCheckedChangeListener mInnerOnCheckedChangeListener =
            (buttonView, isChecked) -> {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(CompoundButtonRow.this, isChecked);
                }
            };

    public CompoundButtonRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButtonRow);
        try {
            mMainText = a.getString(0);
            mSubText = a.getString(1);
            mDescription = a.getString(2);
            // getResourceId returns the default 0 when the attribute is unset, matching the check
            // in initViews.
            mImageResId = a.getResourceId(3, 0);
        } finally {
            a.recycle();
        }
    }

    @AfterViews
    protected void initViews() {
        mButton.setOnCheckedChangeListener(mInnerOnCheckedChangeListener);
        // The main text is always set, even when null; only the sub text, description and image
        // are hidden when empty.
        mMainTv.setText(mMainText);

        if (TextUtils.isEmpty(mSubText)) {
            mSubTv.setVisibility(GONE);
        } else {
            mSubTv.setText(mSubText);
        }

        if (TextUtils.isEmpty(mDescription)) {
            mDescriptionTv.setVisibility(GONE);
        } else {
            mDescriptionTv.setText(mDescription);
        }

        if (mImageResId == 0) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setImageResource(mImageResId);
        }

        // Tapping the text toggles the button, which fires the inner listener just like a direct
        // tap.
        mTextContainer.setOnClickListener(v -> mButton.setChecked(!mButton.isChecked()));
    }

    public boolean isChecked() {
        return mButton.isChecked();
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * Silent mode detaches the inner listener for this one change and then reattaches it, so the
     * outer listener does not hear it.
     */
    public void setChecked(boolean checked, boolean silent) {
        if (silent) {
            mButton.setOnCheckedChangeListener(null);
            mButton.setChecked(checked);
            mButton.setOnCheckedChangeListener(mInnerOnCheckedChangeListener);
        } else {
            mButton.setChecked(checked);
        }


    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setClickable(boolean clickable) {
        // The row itself stays non-clickable; clicks are handled by the inner views.
        super.setClickable(false);

        // Clickability is passed to the button and the text container only.
        mButton.setClickable(clickable);
        mTextContainer.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling also makes the inner views clickable and restores full alpha. Disabling dims
        // the row to 0.3 and leaves clickability as it was.
        if (enabled) {
            // Alpha set on the container also applies to the inner views.
            setClickable(true);
            setAlpha(ALPHA_ENABLED);
        } else {
            mButton.setEnabled(false);
            setAlpha(ALPHA_DISABLED);
        }

        mButton.setEnabled(enabled);
        mTextContainer.setEnabled(enabled);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButtonRow row, boolean isChecked);
    }
}
