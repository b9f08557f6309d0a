package jp.pelrirel.ticketcamp.view.ticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.Util;

public class TicketSharingDialogFragment extends DialogFragment {

    private static final String ARG_SHARING_MESSAGE = "sharing_message";
    private static final String ARG_TICKET_URL = "ticket_url";

    public static TicketSharingDialogFragment newInstance(Context context, Ticket ticket) {
        final String host = "shop.example";
        String ticketUrlStr = String.format("https://%s/%d/", host, ticket.id);
        String sharingUrlStr = String.format("https://%s/-/r/%d/", host, ticket.id);
        Crashlytics.log(Log.WARN, TicketSharingDialogFragment.class.getSimpleName(), "newInstance() ticket:" + ticket + ", context: " + (context == null));
        String sharingMessage = String.format("%s\n%s %s %s\n%s",
                                              context.getString(R.string.ticketcamp),
                                              ticket.event.name,
                                              Formatter.formatEventStartDateTime(ticket.event),
                                              ticket.event.place.name,
                                              sharingUrlStr);
        // Keeping the strings in arguments lets them survive the fragment being recreated; the
        // click handler reads them from there.
        Bundle args = new Bundle();
        args.putString(ARG_SHARING_MESSAGE, sharingMessage);
        args.putString(ARG_TICKET_URL, ticketUrlStr);
        TicketSharingDialogFragment fragment = new TicketSharingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final View view = View.inflate(activity, R.layout.dialog_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.dialog_count_select);
        // Adding order fixes the list positions used in the switch below: 0 browser, 1 Twitter, 2
        // LINE; position 2 exists only when the LINE app is installed.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.ticket_sharing_dialog_choice_browser));
        adapter.add(getString(R.string.ticket_sharing_dialog_choice_twitter));
        if (Util.isAppInstalled(activity, "jp.naver.line.android")) {
            adapter.add(getString(R.string.ticket_sharing_dialog_choice_line));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                // The dialog is dismissed before the chosen action starts, whatever the choice.
                dismiss();
                String ticketUrlStr, sharingMessage, lineShareUrlStr;
                Bundle args = getArguments();
                // Missing arguments fall back to empty strings rather than null.
                ticketUrlStr = args.getString(ARG_TICKET_URL, "");
                sharingMessage = args.getString(ARG_SHARING_MESSAGE, "");
                switch (position) {
                    case 0:
                        try {
                            // For an https URI, parseUri yields a VIEW intent for that address; a
                            // syntax error is only printed and nothing opens.
                            activity.startActivity(Intent.parseUri(ticketUrlStr, Intent.URI_INTENT_SCHEME));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // The tweet is prefilled with the full three-line message, including the
                        // shared URL.
                        new TweetComposer.Builder(activity).text(sharingMessage).show();
                        break;
                    case 2:
                        String encodedSharingMessage;
                        try {
                            // Spaces become "%20" and newlines "%0A", so the three-line message fits
                            // in one URL path segment.
                            encodedSharingMessage = URLEncoder.encode(sharingMessage, "UTF-8").replace("+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            encodedSharingMessage = "";
                            e.printStackTrace();
                        }
                        lineShareUrlStr = "line://msg/text/" + encodedSharingMessage;
                        try {
                            activity.startActivity(Intent.parseUri(lineShareUrlStr, Intent.URI_INTENT_SCHEME));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // The dialog has a title and the list but no buttons, so it closes on a list choice or
        // when it is cancelled.
        return new AlertDialog.Builder(activity).setTitle(R.string.ticket_sharing_dialog_title).
                setView(view).create();
    }

}
