/*
 * Lets a Coordinated type supply two optional views, one for the toolbar and one for the app bar,
 * either of which may be null.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

public interface HeaderContentProvider extends Coordinated {
    @Nullable
    View getToolbarContent(Context context);
    @Nullable
    View getAppBarContent(Context context);
}
