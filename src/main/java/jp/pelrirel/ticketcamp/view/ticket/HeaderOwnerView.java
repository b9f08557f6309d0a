/*
 * Header shown to a ticket's owner, filling in a title, a description with counts and an
 * expiration line. initView runs once the views are bound: it sets mInitialized and renders
 * immediately if a ticket was already given. Otherwise a later setTicket call triggers updateView.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_owner_view)
public class HeaderOwnerView extends HeaderBaseView {

	@ViewById(R.id.header_owner_view_title)
	TextView mTitleTv;
	@ViewById(R.id.header_owner_view_limit)
	TextView mLimitTv;
	@ViewById(R.id.header_owner_view_description)
	TextView mDescriptionTv;

	public HeaderOwnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	void initView() {
		mInitialized = true;

		if ( mTicket != null ) {
			updateView();
		}
	}

	@Override
	protected void updateView() {
		Context context = getContext();
		Resources res = context.getResources();

		// Tickets show both the access and watcher counts; requests use a different title and
		// format that takes only the access count.
		if ( mTicket.isTicket() ) {
			mTitleTv.setText(res.getString(R.string.header_owner_ticket_title));

			mDescriptionTv.setText(res.getString(
					R.string.header_owner_ticket_description_format,
					mTicket.accessCount,
					mTicket.watcherCount
			));

		} else {
			mTitleTv.setText(res.getString(R.string.header_owner_request_title));

			mDescriptionTv.setText(res.getString(
					R.string.header_owner_request_description_format,
					mTicket.accessCount
			));
		}

		Pair<Integer, String> expiredFormat = mTicket.getDisplayExpiration(context);

		String displayExpires;
		// A positive first value is formatted together with the second string, for example (3, s)
		// becomes big_size_datetime_format applied to 3 and s; zero or a negative value shows "-".
		if ( expiredFormat.first > 0 ) {
			displayExpires = res.getString(
					R.string.big_size_datetime_format,
					expiredFormat.first,
					expiredFormat.second
			);
		} else {
			displayExpires = "-";
		}

		// The limit format string is parsed as HTML, so markup in the resource is rendered rather
		// than shown as text.
		mLimitTv.setText(HtmlCompat.fromHtml(res.getString(
				R.string.header_owner_ticket_limit_format,
				displayExpires
		)));
	}
}
