/*
 * A vertical panel for server maintenance with an optional message and three underlined contact
 * links. The child views are looked up in onFinishInflate, so the view must be inflated from XML
 * containing those ids, and setMessage only works after that. A click turns the link into an
 * ACTION_VIEW intent and passes it to the registered handler, which decides how to launch it; with
 * no handler set, clicks do nothing.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;

public class ServerMaintenanceView extends LinearLayout implements View.OnClickListener{

    private TextView mMessage;
    private IntentHandler mIntentHandler;

    public ServerMaintenanceView(Context context) {
        this(context, null);
    }

    public ServerMaintenanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.OnClickListener listener = this;

        mMessage = (TextView) findViewById(R.id.dialog_message);

        // All three ids must exist in the layout; a missing one gives null and the loop then
        // throws.
        TextView[] textViews = new TextView[3];
        textViews[0] = (TextView)findViewById(R.id.twitter);
        textViews[1] = (TextView)findViewById(R.id.facebook);
        textViews[2] = (TextView)findViewById(R.id.email);
        for (TextView textView : textViews) {
            textView.setOnClickListener(listener);
            Util.underLineText(textView);
        }
    }

    public void setIntentHandler(IntentHandler intentHandler) {
        mIntentHandler = intentHandler;
    }

    public void setMessage(String message) {
        // Both null and empty hide the message view completely.
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Only these three views have this listener, so other ids never reach this method.
        switch (v.getId()) {
            case R.id.email:
                String uri = "mailto:support@service.example";
                doAction(uri);
                break;
            case R.id.twitter:
                doAction("https://twitter.com/ExampleAccount");
                break;
            case R.id.facebook:
                doAction("https://www.facebook.com/exampleaccount");
                break;
        }
    }

    void doAction(String uri) {
        if (mIntentHandler != null) {
            // Uri.parse does not validate the string; the handler receives the intent as it is.
            mIntentHandler.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    /**
     * Moves the launch out of the view, so the host decides how to start the intent.
     */
    public static interface IntentHandler {
        void handleIntent(Intent intent);
    }
}
