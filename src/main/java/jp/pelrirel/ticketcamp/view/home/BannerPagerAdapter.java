/*
 * Supplies banner image pages to a ViewPager. The page count can be set larger than the banner
 * list; position p then shows banner p modulo the list size. Each page is a BannerImageView tagged
 * with its BannerEntity and given the shared click listener. Its image is loaded through Picasso
 * into a Target that the view itself holds. setBannerList resets the count to the list size, so
 * setCount must follow it to enlarge the count.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<BannerEntity> mBannerList;
    /**
     * Pages reported to the pager; it may exceed the list size because instantiateItem wraps. The
     * list must not be empty when a page is created, or the modulo divides by zero.
     */
    private int mCount;
    private View.OnClickListener mListener;

    /**
     * Constructor
     *
     * @param context    context
     * @param bannerList The List of Banner
     * @param listener   OnClickListener of a Banner
     */
    public BannerPagerAdapter(Context context, @NonNull List<BannerEntity> bannerList, @Nullable View.OnClickListener listener) {
        this.mContext = context;
        setBannerList(bannerList);
        this.mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 banners and 21 pages, position 7 shows banner 7 % 3 = 1.
        int index = position % mBannerList.size();
        BannerEntity banner = mBannerList.get(index);


        BannerImageView iv = new BannerImageView(mContext);
        // The click listener reads the BannerEntity back from this tag.
        iv.setTag(banner);
        iv.setOnClickListener(mListener);

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(iv);

        Target t = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // On Lollipop and later the bitmap is wrapped in a RippleDrawable with a grey
                // ripple and no mask, giving touch feedback over the image. Older versions show
                // the plain bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable drawable = new BitmapDrawable(
                            mContext.getResources(), bitmap);
                    RippleDrawable rippledImage = new RippleDrawable(
                            ColorStateList.valueOf(0xFF888888),
                            drawable,
                            null);
                    iv.setImageDrawable(rippledImage);
                } else {
                    iv.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Stored before the load starts so the anonymous target stays reachable for as long as the
        // page view exists.
        iv.setTarget(t);

        TicketCampServiceFactory.getInstance()
                .getPicasso(mContext)
                .load(Uri.parse(banner.getImageUrl()))
                .placeholder(R.drawable.banner_default)
                .into(t);

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Compares views by identity and removes only the first match; if the object is not a
        // child, nothing happens.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v == object) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Get count of BannerPagerAdapter
     *
     * @return count
     */
    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Set count of BannerPagerAdapter
     *
     * @param num count
     */
    public void setCount(int num) {
        this.mCount = num;
    }

    /**
     * Set BannerList.
     *
     * @param bannerList a list of Banner.
     */
    public void setBannerList(List<BannerEntity> bannerList) {
        this.mBannerList = bannerList;
        // Any larger count set earlier is lost here.
        this.mCount = bannerList.size();
    }

    /**
     * whether views are the same
     *
     * @param view   show view
     * @param object destroyed view
     * @return true if view == object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // its key.
        return object == view;
    }

    private class BannerImageView extends ImageView {

        // Keeps a strong reference so the Picasso target is not garbage collected
        private Target mTarget;

        public BannerImageView(Context context) {
            super(context);
        }

        public void setTarget(Target t) {
            mTarget = t;
        }
    }
}
