/*
 * Exposes the three text views that RemainingTimeHandler writes its countdown into.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.widget.TextView;

public interface RemainingTimeHolder {
    TextView getRemainingTimePrefix();
    TextView getRemainingTimeValue();
    TextView getRemainingTimeSuffix();
}
