/*
 * Shared base for the ticket list adapters: holds the activity used to build rows and show
 * dialogs, declares the data operations that each list must supply, and handles the watch toggles
 * that each bound ticket row reports through this adapter.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.support.v4.app.FragmentActivity;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.view.BaseListAdapter;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public abstract class TicketListAdapter extends BaseListAdapter<ViewHolder> implements
        OnWatchingChangeListener {

    /**
     * Set by each subclass constructor; it is used to build TicketRow views and to run the dialog
     * on the UI thread.
     */
    protected FragmentActivity mActivity;

    @Override
    public abstract boolean isEmpty();
    public abstract void clear();
    public abstract TicketItem getTicket(IndexPath indexPath);

    /**
     * With no account manager nothing happens; checking adds the ticket to the watch list, and if
     * its primary category is not subscribed the mail category dialog is offered. Unchecking
     * removes the ticket.
     */
    @Override
    public void onWatchingChange(final CompactTicketEntity ticket, final boolean checked) {
        final AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
        final DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
        if (manager != null) {
            if (checked) {
                manager.addTicketToWatchList(ticket);
                final EventCategoryEntity category = ticket.event.getPrimaryCategory();
                if (!manager.isSubscribingCategory(category)) {
                    // The dialog is skipped while the manager reports one already shown, so
                    // repeated toggles do not stack dialogs.
                    if (!dialogFragmentManager.isShown) {
                        mActivity.runOnUiThread(() -> dialogFragmentManager
                                .showRegisterMailCategoryList(mActivity, category));
                    }
                }
            } else {
                manager.deleteTicketFromWatchList(ticket);
            }
        }
    }
}
