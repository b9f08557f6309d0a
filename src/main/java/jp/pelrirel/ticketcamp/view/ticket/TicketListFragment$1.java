/*
 * Keeps the fragment's content overlay in step with the floating actions menu. Expanding the menu
 * shows the overlay and makes a tap on it collapse the menu; collapsing hides the overlay and
 * removes that tap listener.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

class TicketListFragment$1 implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    final TicketListFragment fragment;
    final FloatingActionsMenu menu;

    TicketListFragment$1(TicketListFragment fragment, FloatingActionsMenu fabs_ticket_list) {
        this.fragment = fragment;
        this.menu = fabs_ticket_list;
    }

    @Override
    public void onMenuExpanded() {
        // 0 is View.VISIBLE; the overlay now covers the content, so a tap on it collapses the menu
        // instead of reaching the views below.
        fragment.mContentOverlay.setVisibility(0);
        fragment.mContentOverlay.setOnClickListener(view -> menu.collapse());
    }

    @Override
    public void onMenuCollapsed() {
        // 8 is View.GONE, so the overlay takes no layout space. Clearing the listener also
        // releases the lambda that holds the menu.
        fragment.mContentOverlay.setVisibility(8);
        fragment.mContentOverlay.setOnClickListener(null);
    }
}
