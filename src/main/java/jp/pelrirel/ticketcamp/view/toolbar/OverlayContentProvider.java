/*
 * Lets a Coordinated type supply an optional overlay view, built with the given Context, or null
 * for none.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

public interface OverlayContentProvider extends Coordinated {
    @Nullable
    View getOverlayContent(Context context);
}
