/*
 * Lets layouts set an ImageView's drawable from an integer resource id through a srcCompat binding
 * attribute.
 */
package jp.pelrirel.ticketcamp.databinding.adapters;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public class ImageViewAdapter {
    @BindingAdapter("srcCompat")
    public static void srcCompat(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
