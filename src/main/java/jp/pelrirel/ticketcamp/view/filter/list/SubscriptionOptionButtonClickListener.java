/*
 * Lets a click handler receive a button view and switch that view's enabled state.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

public interface SubscriptionOptionButtonClickListener {

    void setView(SubscriptionOptionButtonView view);

    interface SubscriptionOptionButtonView {
        void setButtonState(boolean enabled);
    }
}
