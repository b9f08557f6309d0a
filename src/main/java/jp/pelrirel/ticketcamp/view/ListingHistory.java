/*
 * Shows the user's past listings whose event still lies ahead, as tappable rows. setContent
 * extracts ticket ids from the given entries. loadData looks them all up in one request on the io
 * scheduler and delivers the results to onGetTickets on the main thread. Tapping a row converts
 * its ticket and opens the ticket form in ListingActivity under that ticket's primary category.
 */
package jp.pelrirel.ticketcamp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.converter.TicketConverter;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ListingHistory extends LinearLayout implements View.OnClickListener {
    List<String> mTicketIds;
    boolean mIsExhibit;

    public ListingHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(List<String> ticketHistoryIds, boolean isExhibit) {
        // each entry holds the ticket id after "="
        mTicketIds = Observable.from(ticketHistoryIds).map(s -> s.split("=")[1]).toList().toBlocking().single();
        mIsExhibit = isExhibit;
        loadData();
    }

    private void loadData() {
        TicketCampServiceFactory.getInstance()
                .getAPIService(TicketAPIService.class)
                .lookup(TextUtils.join(",", mTicketIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tickets -> {
                    onGetTickets(tickets);
                }, e -> {
                    // errors are ignored
                });
    }

    final void onGetTickets(List<CompactTicketEntity> tickets) {

        if (getContext() != null) {

            // Rows are rebuilt only when the hosting Activity has the listing_history_layout
            // container; the context must be an Activity or the cast throws.
            View historyLayout = ((Activity) getContext()).findViewById(R.id.listing_history_layout);
            if (historyLayout != null) {
                removeAllViews();

                Date now = new Date();

                SimpleDateFormat standard = Formatter.getSimpleDateFormat("M/d（E）HH:mm ");
                SimpleDateFormat allDay = Formatter.getSimpleDateFormat("M/d (E) ");

                for (CompactTicketEntity ticket : tickets) {

                    EventEntity event = ticket.getEvent();
                    PlaceEntity place = event.getPlace();

                    Date date = event.getStartDateTime();
                    // Only events starting after now get a row and past ones are skipped; the
                    // container below is made visible even when no row was added.
                    if (date.after(now)) {
                        // All-day events use the pattern without a time.
                        SimpleDateFormat formatter = (event.isAllDay()) ? allDay : standard;
                        View v = View.inflate(getContext(), R.layout.row_listing_history, null);
                        ((TextView) v.findViewById(R.id.listing_history_category)).setText(ticket.event.name);
                        ((TextView) v.findViewById(R.id.listing_history_date_place)).setText(formatter.format(date) + place.getPrefecture() + " " + place.getName());
                        v.setOnClickListener(this);
                        // The entity is kept as the tag so onClick can rebuild the ticket from it.
                        v.setTag(ticket);
                        addView(v);
                    }
                }

                historyLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ListingActivity activity = (ListingActivity)getContext();
        CompactTicketEntity compactTicketEntity = (CompactTicketEntity)v.getTag();

        EventCategoryEntity primaryCategory;
        try {
            // A NullPointerException or IndexOutOfBoundsException from this lookup, or a null
            // primary category, ends the tap without opening a form.
            primaryCategory = compactTicketEntity.getEvent().getPrimaryCategory();
            if (primaryCategory == null) {
                return;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return;
        }

        Ticket ticket = TicketConverter.convert(compactTicketEntity);
        // The converted ticket gets an empty photo list, so the form starts with no photos.
        ticket.photos = new ArrayList<>();

        activity.setCategoryId(primaryCategory.getId());
        activity.replaceFragment(activity.newTicketFormFragment(ticket));
    }

}
