/*
 * Bridges a RadioRowGroup selection change to the listing form, passing both the group and the
 * newly checked id to the fragment's onCountChange.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;

final class CountCheckedChangeListener implements RadioRowGroup.OnCheckedChangeListener {
    private final BaseTicketFormFragment fragment;

    private CountCheckedChangeListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static RadioRowGroup.OnCheckedChangeListener create(BaseTicketFormFragment fragment) {
        return new CountCheckedChangeListener(fragment);
    }

    @Override
    public void onCheckedChanged(RadioRowGroup radioRowGroup, int id) {
        fragment.onCountChange(radioRowGroup, id);
    }
}
