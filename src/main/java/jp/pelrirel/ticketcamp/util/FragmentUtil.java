/*
 * Treats the last fragment in a FragmentManager's list as the top one, and tests that fragment's
 * class and, optionally, its tag.
 */
package jp.pelrirel.ticketcamp.util;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.List;

public class FragmentUtil {
    public static boolean checkTopFragment(FragmentManager fm, Class klazz, @Nullable String tag) {
        Fragment top = getTopFragment(fm);

        // A null tag matches any fragment; otherwise both tags must be equal, compared
        // null-safely.
        if (top != null && klazz.isInstance(top) && (tag == null  || TextUtils.equals(top.getTag(), tag)))
            return true;
        else
            return false;
    }

    @Nullable public static Fragment getTopFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        Fragment result = null;
        // An empty list gives null, which checkTopFragment reports as false.
        if (list.size() > 0)
            result = list.get(list.size() - 1);
        return result;
    }
}
