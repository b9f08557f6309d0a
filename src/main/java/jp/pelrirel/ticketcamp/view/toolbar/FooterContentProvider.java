/*
 * Lets a Coordinated type supply an optional footer view, built with the given Context, or null
 * for none.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

public interface FooterContentProvider extends Coordinated {
    @Nullable
    View getFooterContent(Context context);
}
