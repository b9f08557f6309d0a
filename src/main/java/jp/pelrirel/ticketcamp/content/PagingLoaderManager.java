package jp.pelrirel.ticketcamp.content;

/**
 * Asks its callback for one page at a time. Pages are 1-based. A load is requested only while no
 * other load is running and paging has not finished; requestComplete(false) moves on to the next
 * page, requestComplete(true) ends paging until refreshPage().
 */
public class PagingLoaderManager {

    public interface Callback {
        void onLoadWithPage(int page);
    }

    private Callback mCallback;
    private int mPage = 1;
    private boolean mLoading;
    private boolean mFinished;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public PagingLoaderManager refreshPage() {
        mPage = 1;
        mLoading = false;
        mFinished = false;
        return this;
    }

    public void requestLoad() {
        if (mLoading || mFinished) {
            return;
        }
        mLoading = true;
        if (mCallback != null) {
            mCallback.onLoadWithPage(mPage);
        }
    }

    public void requestComplete(boolean noMorePages) {
        mLoading = false;
        if (noMorePages) {
            mFinished = true;
        } else {
            mPage++;
        }
    }

    public boolean isFinished() {
        return mFinished;
    }
}
