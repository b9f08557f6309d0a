/*
 * Receives the right-hand toolbar button as a TextView so the implementer can configure it.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

import android.widget.TextView;

public interface RightButtonHandler {
    void setUpRightButton(TextView button);
}
