/*
 * Forwards a radio-row group's checked-change callback to the form fragment captured at creation,
 * so the fragment's onGenderChange receives the same group and newly checked id.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;

final class BaseTicketFormFragment$$Lambda$9 implements RadioRowGroup.OnCheckedChangeListener {
    private final BaseTicketFormFragment arg$1;

    private BaseTicketFormFragment$$Lambda$9(BaseTicketFormFragment baseTicketFormFragment) {
        this.arg$1 = baseTicketFormFragment;
    }

    /**
     * Each call builds a new wrapper bound to the given fragment.
     */
    public static RadioRowGroup.OnCheckedChangeListener lambdaFactory$(BaseTicketFormFragment baseTicketFormFragment) {
        return new BaseTicketFormFragment$$Lambda$9(baseTicketFormFragment);
    }

    public void onCheckedChanged(RadioRowGroup radioRowGroup, int i) {
        this.arg$1.onGenderChange(radioRowGroup, i);
    }
}
