/*
 * Banner view that shows an icon and up to two lines of text, set from XML attributes or at
 * runtime. The constructor copies the styled attributes into fields. Once AndroidAnnotations binds
 * the image and the two text views, initViews pushes those fields into them. An unknown or absent
 * pattern or alignment string falls back to the primary icon and left gravity. Each text setter
 * hides its view when given empty text, so an unset line takes no space.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_attention)
public class AttentionLayout extends RelativeLayout {
    /**
     * Read from attribute index 4; only the value "check" selects a different icon.
     */
    private String mAttentionPattern;

    private String mText1;

    private String mTextAlignment1;

    private String mText2;

    private String mTextAlignment2;

    @ViewById(R.id.image)
    ImageView mImage;

    @ViewById(R.id.text1)
    TextView mTextView1;

    @ViewById(R.id.text2)
    TextView mTextView2;

    public AttentionLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 4 follow the order of the AttentionLayout styleable. getString returns null
        // for an attribute not set in XML, and the setters below treat null as the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttentionLayout);
        try {
            mAttentionPattern = a.getString(4);
            mText1 = a.getString(0);
            mTextAlignment1 = a.getString(1);
            mText2 = a.getString(2);
            mTextAlignment2 = a.getString(3);
        } finally {
            // recycle sits in finally so it runs even if a read throws.
            a.recycle();
        }
    }

    /**
     * Runs only after the view fields are bound; calling these setters from the constructor would
     * dereference null views.
     */
    @AfterViews
    void initViews() {
        setAttentionPattern(mAttentionPattern);
        setMainText(mText1);
        setSubText(mText2);
        setAlignment(mTextView1, mTextAlignment1);
        setAlignment(mTextView2, mTextAlignment2);
    }

    /**
     * Both null and any value other than "check", e.g. "warning", give img_attention_primary.
     */
    private void setAttentionPattern(String attentionPattern) {
        if (attentionPattern == null) {
            mImage.setImageResource(R.drawable.img_attention_primary);

        } else {
            switch (attentionPattern) {
                case "check":
                    mImage.setImageResource(R.drawable.img_attention_check);
                    break;
                default:
                    mImage.setImageResource(R.drawable.img_attention_primary);
                    break;
            }
        }
    }

    /**
     * Gravity ends up only LEFT or RIGHT; "center" and null both give LEFT.
     */
    private void setAlignment(TextView targetText, String alignment) {
        if (alignment == null) {
            targetText.setGravity(Gravity.LEFT);
        } else {
            switch (alignment) {
                case "left":
                    targetText.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    targetText.setGravity(Gravity.RIGHT);
                    break;
                default:
                    targetText.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }


    /**
     * Stores the text as well, so the field matches what is shown; null or "" hides text1 with
     * GONE.
     */
    public void setMainText(String mainText) {
        mText1 = mainText;
        mTextView1.setText(mText1);
        mTextView1.setVisibility(TextUtils.isEmpty(mainText) ? GONE : VISIBLE);
    }

    public void setSubText(String subText) {
        mText2 = subText;
        mTextView2.setText(mText2);
        mTextView2.setVisibility(TextUtils.isEmpty(subText) ? GONE : VISIBLE);
    }

    /**
     * mText2 keeps the raw HTML source while the view shows the parsed markup. Visibility is
     * judged on the raw string, so markup that renders to nothing still leaves the view visible.
     */
    public void setSubTextFromHtml(String subTextHtml) {
        mText2 = subTextHtml;
        mTextView2.setText(HtmlCompat.fromHtml(mText2));
        mTextView2.setVisibility(TextUtils.isEmpty(subTextHtml) ? GONE : VISIBLE);
    }

    /**
     * Unlike the String overload, this leaves mText2 unchanged, so styled text set here is not
     * kept in the field.
     */
    public void setSubText(CharSequence subText) {
        mTextView2.setText(subText);
        mTextView2.setVisibility(TextUtils.isEmpty(subText) ? GONE : VISIBLE);
    }

    public void setSubTextTypeface(Typeface tf) {
        mTextView2.setTypeface(tf);
    }

    public void setSubTextColor(@ColorInt int color) {
        mTextView2.setTextColor(color);
    }
}
