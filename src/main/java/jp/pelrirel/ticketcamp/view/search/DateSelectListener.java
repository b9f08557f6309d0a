/*
 * Callback that receives a selected date.
 */
package jp.pelrirel.ticketcamp.view.search;

import java.util.Date;

public interface DateSelectListener {
    void onSelectDate(Date date);
}
