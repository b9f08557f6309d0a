/*
 * Forwards each CommissionEntity emitted to this RxJava action straight to the fragment's
 * replaceConfirmFragment, with no filtering or transformation of the value.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;

import rx.functions.Action1;

final class ConfirmFragmentSecondAction implements Action1<CommissionEntity> {
    private final BaseTicketFormFragment fragment;

    /**
     * Private so that instances come only from create, which returns the plain Action1 type.
     */
    private ConfirmFragmentSecondAction(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<CommissionEntity> create(BaseTicketFormFragment fragment) {
        return new ConfirmFragmentSecondAction(fragment);
    }

    @Override
    public void call(CommissionEntity commission) {
        fragment.replaceConfirmFragment(commission);
    }
}
