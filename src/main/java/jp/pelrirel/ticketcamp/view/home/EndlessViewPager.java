/*
 * Makes the ViewPager behave as an endless banner carousel. setBannerList rotates the banners and
 * builds a BannerPagerAdapter whose page count is a whole multiple of the list, at least 20.
 * refreshView must follow it: it installs that adapter, jumps to the middle page and attaches a
 * listener. The listener rebuilds the list around a settled page that comes within the visible
 * count of either end. onGlobalLayout sizes banners from the pager height and pads the sides so
 * neighbours show. A configuration change rebuilds around the current page, and a banner tap
 * parses its URL as an intent for DeepLinkHelper.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;

public class EndlessViewPager extends ViewPager implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final int BANNER_MINIMUM_SLOT_NUM = 20;
    private static final float BANNER_WIDTH = 540.0f;
    private static final float BANNER_HEIGHT = 422.0f;
    private static final float BANNER_PADDING = 4.0f;

    /**
     * Hash of the last list passed in, or 0 for an empty one. An empty list leaves the previous
     * mBannerList and mAdapter in place.
     */
    int bannerHashCode;
    public int getBannerHashCode() {
        return bannerHashCode;
    }

    private ArrayList<BannerEntity> mBannerList;
    private BannerPagerAdapter mAdapter;
    private int mVisibleCount;

    public EndlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerList(List<BannerEntity> bannerList) {
        setBannerList(bannerList,0);
    }

    /**
     * Create a list of Banners for Endless Layout.
     *
     * @param bannerList     a list of banner data
     * @param indexToCenter index to display in the center
     */
    private void setBannerList(List<BannerEntity> bannerList, int indexToCenter) {

        int listSize = bannerList.size();
        int slot = listSize;

        if (listSize == 0) {
            bannerHashCode = 0;
            return;
        } else {
            bannerHashCode = bannerList.hashCode();
        }

        if (listSize > 0) {
            // Adds whole copies of the list until 20 pages are reached. Example: 3 banners give 3,
            // 6, …, 21 pages; 5 give 20; 25 stay 25.
            while (slot < BANNER_MINIMUM_SLOT_NUM) {
                slot += listSize;
            }
        }

        // calculate start position
        int centerAdjust = slot / 2;
        int start = (indexToCenter - centerAdjust + slot) % listSize;

        ArrayList<BannerEntity> bannerNewList = new ArrayList<BannerEntity>();

        for (int i = start; i < listSize; i++) {
            bannerNewList.add(bannerList.get(i));
        }
        for (int i = 0; i < start; i++) {
            bannerNewList.add(bannerList.get(i));
        }

        mBannerList = bannerNewList;

        // make an adapter
        BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(), mBannerList, mBannerClickListener);
        // Set after construction because the constructor resets the count to the list size.
        adapter.setCount(slot);
        mAdapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int w = metric.widthPixels;
        // Scale the banner width to the pager height and center it with padding
        float newBannerWidth = (float) getHeight() / BANNER_HEIGHT * BANNER_WIDTH;
        // Example: on a 1080 px wide screen at density 3, padding = ceil((1080 - (4 * 2 * 3 +
        // 270)) / 2) = 393 px per side.
        int padding = (int) Math.ceil((w - (BANNER_PADDING * 2 * metric.density + newBannerWidth)) / 2);

        // Example: ceil(1080 / 270) = 4 banners fit on screen, so 8 pages are kept alive on each
        // side of the current one.
        mVisibleCount = (int) Math.ceil(w / newBannerWidth);
        setOffscreenPageLimit(mVisibleCount * 2);
        setPadding(padding, 0, padding, 0);
        // Lets the neighbouring pages draw inside the padding instead of being clipped.
        setClipToPadding(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mBannerList != null) {
                postDelayed(() -> {
                    // getCurrentItem is a page of the old adapter. Passing it as the centre index
                    // keeps the same banner on the middle page of the rebuilt adapter.
                    setBannerList(mBannerList, getCurrentItem());
                    refreshView();
                }, 100);
            }
        }
    }

    @UiThread
    public void refreshView() {
        // Removes every page change listener, so only the one added below remains after any number
        // of refreshes.
        clearOnPageChangeListeners();
        if (mAdapter != null) {
            // Starts in the middle so the user can swipe about half the page count in either
            // direction before a rebuild is needed.
            int currentPosition = mAdapter.getCount() / 2;
            setAdapter(mAdapter);
            setCurrentItem(currentPosition, false);
            addOnPageChangeListener(new BannerPageChangeListener(currentPosition));
        }
    }

    /**
     * OnClickListener of a Banner
     */
    private View.OnClickListener mBannerClickListener = view -> {
        // The tag is the BannerEntity that BannerPagerAdapter set on the page view.
        BannerEntity banner = (BannerEntity) view.getTag();

        Intent intent;
        try {
            // A URL that fails to parse is logged, and the tap is ignored.
            intent = Intent.parseUri(banner.getUrl(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Passes the banner text under "title" for whatever DeepLinkHelper opens.
        intent.putExtra("title", banner.getText());
        DeepLinkHelper.handle(getContext(), intent);
    };

    class BannerPageChangeListener implements OnPageChangeListener {
        /**
         * 現在のポジション
         */
        private int mCurrentPosition;

        /**
         * Constructor
         *
         * @param position 現在のポジション
         */
        BannerPageChangeListener(int position) {
            this.mCurrentPosition = position;
        }

        /**
         * ページがスクロールされた時
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * ページが変更された場合
         *
         * @param i 新しく選択されたページ
         */
        @Override
        public void onPageSelected(int i) {
            mCurrentPosition = i;
        }

        /**
         * ページのステートが変化した場合
         *
         */
        @Override
        public void onPageScrollStateChanged(int state) {

            // Acts only once scrolling has settled, so the rebuild never interrupts a drag or
            // fling.
            if (state == SCROLL_STATE_IDLE) {
                int len = mAdapter.getCount();
                int pos = mCurrentPosition;
                // Re-center the list when the current page gets close to either end
                if (pos - mVisibleCount < 0 || (pos + mVisibleCount) > len) {
                    // pos is a page position. The rotation in setBannerList puts the banner shown
                    // there onto the new middle page, so the jump back to the centre shows no
                    // visible change.
                    setBannerList(mBannerList, pos);
                    refreshView();
                }
            }


        }

    }

}
