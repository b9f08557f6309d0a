/*
 * Hands a CompoundButtonRow's new checked state, along with the row itself, to the fragment's
 * onShippingMethodChange.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;

final class ShippingMethodCheckedChangeSecondListener implements CompoundButtonRow.OnCheckedChangeListener {
    /**
     * Held strongly, so the fragment stays reachable while any row keeps this listener.
     */
    private final BaseTicketFormFragment fragment;

    private ShippingMethodCheckedChangeSecondListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButtonRow.OnCheckedChangeListener create(BaseTicketFormFragment fragment) {
        return new ShippingMethodCheckedChangeSecondListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButtonRow row, boolean isChecked) {
        fragment.onShippingMethodChange(row, isChecked);
    }
}
