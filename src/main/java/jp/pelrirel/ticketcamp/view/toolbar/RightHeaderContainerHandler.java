/*
 * Receives the right-side header container as a ViewGroup so the implementer can fill it.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.view.ViewGroup;

public interface RightHeaderContainerHandler {
    void setUpHeaderRightContainer(ViewGroup container);
}
