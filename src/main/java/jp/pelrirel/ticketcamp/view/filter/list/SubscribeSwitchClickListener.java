/*
 * Callback pair for switch rows: a listener is handed a SubscribeCheckView through setView, and
 * that view is told about all-events toggles, single-date toggles, the subscribe switches and
 * option changes.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;

public interface SubscribeSwitchClickListener {
    void setView(SubscribeCheckView view);

    interface SubscribeCheckView {
        void checkedAll(int position, boolean isChecked);

        void checkedDate(int position, boolean isChecked);

        void checkedSubscribeSwitch(boolean isChecked);

        void checkedSubscribeOptionSwitch(boolean isChecked);

        void onChangeOptionState(int position, CompactCategorySubscriptionOptionEntity option);
    }
}
