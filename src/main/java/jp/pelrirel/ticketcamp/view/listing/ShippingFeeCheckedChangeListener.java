/*
 * Forwards a RadioRowGroup checked change to the fragment's onShippingFeeChange, passing the group
 * and the newly checked id.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;

final class ShippingFeeCheckedChangeListener implements RadioRowGroup.OnCheckedChangeListener {
    private final BaseTicketFormFragment fragment;

    private ShippingFeeCheckedChangeListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static RadioRowGroup.OnCheckedChangeListener create(BaseTicketFormFragment fragment) {
        return new ShippingFeeCheckedChangeListener(fragment);
    }

    @Override
    public void onCheckedChanged(RadioRowGroup radioRowGroup, int id) {
        fragment.onShippingFeeChange(radioRowGroup, id);
    }
}
