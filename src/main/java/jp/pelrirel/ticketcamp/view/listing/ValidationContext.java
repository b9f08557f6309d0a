/*
 * Collects the views that failed validation under one root layout and finds the topmost visible
 * one's vertical offset within that root. Either setter marks the context as failed, and
 * getErrorTop adds up parent tops for each view and keeps the smallest sum.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

class ValidationContext{
    private boolean mError;
    private List<View> mViews;
    private View mRootLayout;

    ValidationContext(View rootLayout){
        mRootLayout = rootLayout;
        mViews = new ArrayList<>();
        mError = false;
    }

    /**
     * The error flag is set even when no view with this id exists under the root.
     */
    void setErrorTopByViewId(int id){
        View view = null;
        if((view = mRootLayout.findViewById(id)) != null)
            mViews.add(view);
        mError = true;
    }
    void setErrorTopByView(@NonNull View view){
        mViews.add(view);
        mError = true;
    }
    public boolean isError(){ return mError; }
    /**
     * For example, a view at top 20 inside a container at top 300 gives 320. The result is 0 when
     * no collected view is visible.
     */
    int getErrorTop(){
        int errorTop = 0;
        boolean found = false;
        for(View view : mViews){
            //不可視の場合は無視
            if(view.getVisibility() != View.VISIBLE)
                continue;

            int top = view.getTop();
            ViewParent parent = view.getParent();

            while(parent != null && !parent.equals(mRootLayout)){
                if(parent instanceof View) {
                    top += ((View) parent).getTop();
                }
                parent = parent.getParent();
            }

            if(!found || errorTop > top) {
                errorTop = top;
                found = true;
            }
        }

        return errorTop;
    }
}
