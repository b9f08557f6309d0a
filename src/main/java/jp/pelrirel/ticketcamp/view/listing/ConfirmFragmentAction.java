/*
 * Lets an RxJava stream of CommissionEntity values drive the listing form: each emitted commission
 * is passed unchanged to the fragment's replaceConfirmFragment.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;

import rx.functions.Action1;

final class ConfirmFragmentAction implements Action1<CommissionEntity> {
    private final BaseTicketFormFragment fragment;

    private ConfirmFragmentAction(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Exposes only the Action1 interface, so callers never reach the held fragment through the
     * returned value.
     */
    public static Action1<CommissionEntity> create(BaseTicketFormFragment fragment) {
        return new ConfirmFragmentAction(fragment);
    }

    @Override
    public void call(CommissionEntity commission) {
        fragment.replaceConfirmFragment(commission);
    }
}
