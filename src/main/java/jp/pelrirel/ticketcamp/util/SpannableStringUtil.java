/*
 * Builds SpannableStrings in which a drawable is shown before or after the text. Each variant adds
 * one space character and places an ImageSpan over it, so the image takes that character's place.
 * The Context overloads load a resource drawable and set its bounds, then pass it to the
 * Drawable-based method.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class SpannableStringUtil {

    public static SpannableString stringByPrependingDrawable(Context context, String subject, @DrawableRes int drawableResId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        // The bounds must be set here because an ImageSpan draws the drawable with its bounds, and
        // these are empty by default.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return stringByPrependingDrawable(subject, drawable);
    }

    public static SpannableString stringByPrependingDrawable(Context context, String subject, @DrawableRes int drawableResId, double scale) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        // The intrinsic size is multiplied by the scale and cut to int. For example, 24×24 at
        // scale 1.5 gives 36×36.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale));

        return stringByPrependingDrawable(subject, drawable);
    }

    public static SpannableString stringByPrependingDrawable(String subject, Drawable drawable) {
        // The leading space (index 0 to 1) is the character that the image replaces.
        SpannableString ss = new SpannableString(" " + subject);
        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public static SpannableString stringByAppendingDrawable(Context context, String subject, @DrawableRes int drawableResId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return stringByAppendingDrawable(subject, drawable);
    }

    public static SpannableString stringByAppendingDrawable(String subject, Drawable drawable) {
        SpannableString ss = new SpannableString(subject + " ");
        // The span covers the added trailing space, from subject.length() up to one past it.
        int start = subject.length();
        int end = start + 1;
        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }
}
