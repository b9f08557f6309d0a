/*
 * Passes every checked-state change of a CompoundButtonRow to the fragment's
 * onShippingMethodChange, together with the row that changed.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;

final class ShippingMethodCheckedChangeListener implements CompoundButtonRow.OnCheckedChangeListener {
    private final BaseTicketFormFragment fragment;

    private ShippingMethodCheckedChangeListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the widget's listener interface, so callers see nothing of the held fragment.
     */
    public static CompoundButtonRow.OnCheckedChangeListener create(BaseTicketFormFragment fragment) {
        return new ShippingMethodCheckedChangeListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButtonRow row, boolean isChecked) {
        fragment.onShippingMethodChange(row, isChecked);
    }
}
