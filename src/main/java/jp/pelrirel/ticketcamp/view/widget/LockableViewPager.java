/*
 * Lets a ViewPager refuse horizontal swipes in one or both directions. Both touch entry points
 * first run onMotionEvent, which records the x position on a down event. On each move it compares
 * the current x with that position under the lock direction. A false result is returned without
 * calling the ViewPager's own handler, so the pager neither intercepts nor scrolls for that move.
 * Events other than down and move pass through.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockableViewPager extends ViewPager {
    private float touchDownX = 0;
    @LockDirection
    private int mLockDirection = LockDirection.NONE;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so a blocked move never reaches ViewPager's paging logic.
        return onMotionEvent(event) && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onMotionEvent(event) && super.onInterceptTouchEvent(event);
    }

    /**
     * スワイプ操作のロック
     *
     * @param isLocked 全てロックの場合true
     */
    public void setLocked(boolean isLocked) {
        // Passing false also clears any directional lock, since it sets NONE.
        setLockDirection(isLocked ? LockDirection.BOTH : LockDirection.NONE);
    }

    /**
     * スワイプ操作のロック
     *
     * @param lockDirection ロックをかける方向
     */
    public void setLockDirection(@LockDirection int lockDirection) {
        this.mLockDirection = lockDirection;

    }

    /**
     * スワイプ操作をロックする
     *
     * @param event 取得したイベント
     * @return {@code true} スワイプ操作可
     */
    private boolean onMotionEvent(MotionEvent event) {
        boolean returnValue = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for every later move in the gesture.
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mLockDirection) {
                    case LockDirection.BOTH:
                        // ともにロック
                        returnValue = false;
                        break;
                    case LockDirection.RIGHT:
                        // RIGHT lets moves through only while the finger is at or right of where
                        // it went down; down at 200 and now at 150 is blocked.
                        returnValue = event.getX() >= touchDownX;
                        break;
                    case LockDirection.LEFT:
                        // 左方向ロック
                        returnValue = event.getX() <= touchDownX;
                        break;
                    case LockDirection.NONE:
                        // どちらもロックなし
                    default:
                        returnValue = true;
                }
                break;
            default:
                returnValue = true;
        }
        return returnValue;
    }

    /**
     * Source-retained int constants let lint check callers of setLockDirection with no runtime
     * type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LockDirection.NONE, LockDirection.LEFT, LockDirection.RIGHT, LockDirection.BOTH})
    public @interface LockDirection {
        int NONE = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int BOTH = 3;
    }
}
