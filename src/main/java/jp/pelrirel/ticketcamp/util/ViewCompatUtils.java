package jp.pelrirel.ticketcamp.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import rx.functions.Action1;

/**
 * View helpers shared by several screens.
 */
public class ViewCompatUtils {

    /**
     * Measures every row and sets the ListView's height to hold them all, so it can sit inside a
     * ScrollView. Does nothing without an adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + listView.getDividerHeight() * Math.max(0, count - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The descendant's top relative to the ancestor: its own top plus the tops of its parents
     * below the ancestor.
     */
    public static int getTopFrom(View ancestor, View descendant) {
        int top = descendant.getTop();
        ViewParent p = descendant.getParent();
        while (p != null && p != ancestor) {
            if (p instanceof View) {
                top += ((View) p).getTop();
            }
            p = p.getParent();
        }
        return top;
    }

    /**
     * Runs the set-up once the TabLayout has been laid out; tabs set up before that can show a
     * misplaced indicator.
     */
    public static void initializeTabLayout(TabLayout tabLayout, Action1<TabLayout> setUp) {
        tabLayout.post(() -> setUp.call(tabLayout));
    }
}
