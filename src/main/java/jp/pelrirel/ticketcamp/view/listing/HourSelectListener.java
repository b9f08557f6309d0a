/*
 * Relays an hour chosen in TicketExpireTimeDialog to the listing form, passing the dialog itself
 * and the selected hour to the fragment's onTimeHourSelected.
 */
package jp.pelrirel.ticketcamp.view.listing;

final class HourSelectListener implements TicketExpireTimeDialog.OnSelectHourListener {
    private final BaseTicketFormFragment fragment;

    private HourSelectListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static TicketExpireTimeDialog.OnSelectHourListener create(BaseTicketFormFragment fragment) {
        return new HourSelectListener(fragment);
    }

    @Override
    public void onSelectHour(TicketExpireTimeDialog dialog, int hour) {
        fragment.onTimeHourSelected(dialog, hour);
    }
}
