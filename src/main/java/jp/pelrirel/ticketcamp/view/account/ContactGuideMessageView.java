/*
 * Inflates one contact guide message row, shows the message title with a leading space, and
 * renders its description with anchor tags turned into tappable links. The second constructor
 * stores the Activity before it builds the description, because createLinkedDescription needs that
 * Activity to create each link span. createLinkedDescription first strips every tag to get the
 * displayed text. It then walks the anchors in the raw text, shifting each match back by the count
 * of tag characters removed before it.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ContactGuideMessage;
import jp.pelrirel.ticketcamp.util.Util;

/**
 * Custom view for contact guide message
 */
public class ContactGuideMessageView extends LinearLayout {
    private Activity mActivity;

    public ContactGuideMessageView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.row_contact_guide_message, this);
    }

    public ContactGuideMessageView(Activity activity, ContactGuideMessage contactGuideMessage) {
        this(activity);
        // Must be assigned before createLinkedDescription runs on the description line, because
        // every span is built with mActivity.
        mActivity = activity;

        TextView titleTv = (TextView) findViewById(R.id.contact_guide_message_title);
        titleTv.setText(" " + contactGuideMessage.getTitle());

        TextView descriptionTv = (TextView) findViewById(R.id.contact_guide_message_description);
        descriptionTv.setText(createLinkedDescription(contactGuideMessage.getDescription()));
        // Without LinkMovementMethod, taps on the ClickableSpans set in the description are not
        // delivered and the links do nothing.
        descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Example: for a, then <a href="u">xy</a>, then b, the displayed text is "a xy b". The match
     * starts at 2, so with tagLength 0 the span covers 2 to 4, which is "xy". tagLength then
     * becomes 18 minus 2, which is 16.
     */
    private SpannableString createLinkedDescription(String description) {
        final Pattern linkPattern = Pattern.compile("<a href=\"(.+?)\">(.+?)</a>");
        final Pattern deleteLinkPattern = Pattern.compile("<a href=\".+?\">|</a>");
        SpannableString ss = new SpannableString(deleteLinkPattern.matcher(description).replaceAll(""));
        Matcher matcher = linkPattern.matcher(description);

        int spanStart = 0;
        int tagLength = 0;
        while (matcher.find()) {
            String url = matcher.group(1);
            String title = matcher.group(2);
            int titleLength = title.length();

            int start = matcher.start();
            int end = matcher.end();
            // position of the link text in the tag-stripped string
            spanStart = start - tagLength;
            ss.setSpan(
                    Util.clickableSpanForWeb(mActivity, title, url),
                    spanStart,
                    spanStart + titleLength,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Adds the tag characters this match removed, which is the match length minus the
            // title. Later matches are shifted left by this total.
            tagLength += end - start - titleLength;
        }
        return ss;
    }
}
