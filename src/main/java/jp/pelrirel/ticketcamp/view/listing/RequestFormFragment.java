/*
 * Request variant of the ticket form built on BaseTicketFormFragment. It swaps in the request
 * layout and wording, adds a seat yes/no radio with a description field shown only for yes, and
 * always shows the gender choice. Listeners write the user's input into mTicket.
 * validateForTicketType copies mTicket's seat and gender into the ticket being validated, marks
 * errors and reports error positions through ValidationContext. refreshView restores the radios
 * and text from mTicket when the base class allows it.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

/**
 * リクエストフォーム画面
 */
public class RequestFormFragment extends BaseTicketFormFragment {
    /**
     * Each pair links a container id with its error view id and is passed to markError; one covers
     * the seat radio, the other the seat description.
     */
    protected static final Pair<Integer, Integer> SEAT_ERROR_IDS
            = new Pair<>(R.id.listing_form_seat_wrapper, R.id.listing_form_seat_error);
    protected static final Pair<Integer, Integer> SEAT_DESCRIPTION_ERROR_IDS
            = new Pair<>(R.id.listing_form_seat_description_container, R.id.listing_form_seat_description_error);

    private RadioRowGroup mSeat;
    private View mSeatDescriptionContainer;
    private EditText mSeatDescriptionEt;

    public static RequestFormFragment newInstance() {
        final RequestFormFragment fragment = new RequestFormFragment();
        final Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view, there is nothing to relabel.
        if (view == null) {
            return null;
        }
        ((SectionHeaderView) view.findViewById(R.id.listing_form_ticket_price_title)).setTitle(R
                .string.listing_form_ticket_price_title_request);
        ((TextView) view.findViewById(R.id.listing_form_price_title)).setText(R
                .string.listing_form_ticket_price_label_request);
        ((TextView) view.findViewById(R.id.listing_form_regular_price_label)).setText(R
                .string.listing_form_regular_price_label_request);
        ((SectionHeaderView) view.findViewById(R.id.listing_form_expire_title)).setTitle(R
                .string.listing_expire_title_request);
        return view;
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listing_form_request, container, false);
    }

    @Override
    protected void bindViews(View container) {
        super.bindViews(container);
        mSeat = (RadioRowGroup) container.findViewById(R.id.listing_form_seat);
        // 座席ラジオボタンの選択状態が変わった時
        mSeat.setOnCheckedChangeListener((group, checkedId) -> onSeatChange(group, checkedId));
        mSeatDescriptionContainer = container.findViewById(R.id.listing_form_seat_description_container);
        mSeatDescriptionEt = (EditText) container.findViewById(R.id.listing_form_seat_description);
        mSeatDescriptionEt.setOnFocusChangeListener(this);
        mSeatDescriptionEt.addTextChangedListener(new SeatDescriptionWatcher());

        // The description stays hidden until "yes" is chosen, through onSeatChange or
        // setUpWithTicket.
        mSeatDescriptionContainer.setVisibility(View.GONE);

        // 性別
        mGenderContainer.setVisibility(View.VISIBLE);

        // 確認画面へボタン
        mConfirmButton.setText(R.string.listing_confirm_button_request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, but refreshView acts only when shouldRefreshOnResume allows it.
        refreshView();
    }

    @Override
    public void refreshView() {
        if (shouldRefreshOnResume()) {
            super.refreshView();
            if (shouldSetUpWithTicket()) {
                setUpWithTicket(mTicket);
            }
        }
    }

    private void setUpWithTicket(Ticket ticket) {
        // The description text is restored only when seat is true; for false the field is hidden
        // and its text left as it was.
        if (ticket.seat) {
            mSeat.check(R.id.listing_form_seat_yes);
            mSeatDescriptionContainer.setVisibility(View.VISIBLE);
            mSeatDescriptionEt.setText(ticket.getSeatDescription());
        } else {
            mSeat.check(R.id.listing_form_seat_no);
            mSeatDescriptionContainer.setVisibility(View.GONE);
        }
        if (ticket.gender != null) {
            // Gender codes map to radios: "A" none, "M" male, "F" female, "X" unknown. Any other
            // code leaves the radio unchanged.
            switch (ticket.gender) {
                case "A":
                    mGender.check(R.id.listing_form_gender_none);
                    break;
                case "M":
                    mGender.check(R.id.listing_form_gender_male);
                    break;
                case "F":
                    mGender.check(R.id.listing_form_gender_female);
                    break;
                case "X":
                    mGender.check(R.id.listing_form_gender_unknown);
                    break;
                default:
                    break;
            }
        }
    }

    // リクエストForm
    @Override
    protected void validateForTicketType(ValidationContext vContext, Ticket ticket) {
        // 座席
        if (mSeat.getCheckedRadioButtonId() != -1) {
            // Reads mTicket, which onSeatChange keeps in sync with the radio.
            ticket.seat = mTicket.seat;
            markError(SEAT_ERROR_IDS, false);

            if (ticket.seat) {
                String seatDescription = mTicket.getSeatDescription();
                // Blank input fails as required, and surrogate pairs fail as emoji. Otherwise the
                // text is right-trimmed, so "Row 5  " is stored as "Row 5".
                if (Util.isBlank(seatDescription)) {
                    markError(SEAT_DESCRIPTION_ERROR_IDS, true, R.string.error_label_required_input);
                    vContext.setErrorTopByView(mSeatDescriptionContainer);
                } else if (Util.stringContainsSurrogatePairs(seatDescription)) {
                    markError(SEAT_DESCRIPTION_ERROR_IDS, true, R.string.error_label_contains_emoji);
                    vContext.setErrorTopByView(mSeatDescriptionContainer);
                } else {
                    ticket.setSeatDescription(Util.rTrim(seatDescription));
                    markError(SEAT_DESCRIPTION_ERROR_IDS, false);
                }
            }
        } else {
            // An id of -1 means no seat radio is checked, so the description error is cleared and
            // only the seat error shows.
            markError(SEAT_ERROR_IDS, true);
            markError(SEAT_DESCRIPTION_ERROR_IDS, false);
            vContext.setErrorTopByViewId(R.id.listing_form_seat_container);
        }

        // 性別
        if (!TextUtils.isEmpty(mTicket.gender)) {
            ticket.gender = mTicket.gender;
            // Labels are added to ticket.labels: "X" adds the whatever label and "A" the anonymous
            // one. "M" and "F" add the anonymous label plus a gender label flagged true. Other
            // codes add no label but still clear the error.
            switch (ticket.gender) {
                case "X":
                    ticket.labels.add(new TicketLabel(false, getString(R.string.label_gender_whatever), "gender_whatever"));
                    break;
                case "A":
                    ticket.labels.add(new TicketLabel(false, getString(R.string.label_gender_anonymous), "gender_anonymous"));
                    break;
                case "M":
                    ticket.labels.add(new TicketLabel(false, getString(R.string.label_gender_anonymous), "gender_anonymous"));
                    ticket.labels.add(new TicketLabel(true, getString(R.string.label_gender_male), "gender_male"));
                    break;
                case "F":
                    ticket.labels.add(new TicketLabel(false, getString(R.string.label_gender_anonymous), "gender_anonymous"));
                    ticket.labels.add(new TicketLabel(true, getString(R.string.label_gender_female), "gender_female"));
                    break;
            }
            markError(GENDER_ERROR_IDS, false);
        } else {
            markError(GENDER_ERROR_IDS, true);
            vContext.setErrorTopByView(mGenderContainer);
        }
    }

    @Override
    protected void updateConfirmButton() {
        // Both values must be positive for the detailed label; for example, price 12000 and count
        // 2 pass 12000 through the default-locale NumberFormat, with 2 as the count.
        if (mTicket.price > 0 && mTicket.count > 0) {
            mConfirmButton.setText(getString(R.string.listing_confirm_button_request_format, NumberFormat
                    .getInstance().format(mTicket.price), mTicket.count));
        } else {
            mConfirmButton.setText(getString(R.string.listing_confirm_button_request));
        }
    }

    /**
     * 座席の有無を切り替え、座席詳細欄の表示を更新する
     */
    final void onSeatChange(RadioRowGroup group, int checkedId) {
        // Any checked id other than the yes radio counts as no seat.
        mTicket.seat = checkedId == R.id.listing_form_seat_yes;
        mSeatDescriptionContainer.setVisibility(mTicket.seat ? View.VISIBLE : View.GONE);
        // Making a choice clears the seat error at once, without waiting for validation.
        markError(SEAT_ERROR_IDS, false);
    }

    private class SeatDescriptionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit is copied into mTicket. The description error is only cleared here, once
            // the text is not empty; it is set during validation.
            mTicket.setSeatDescription(s.toString());
            if (!TextUtils.isEmpty(mTicket.getSeatDescription())) {
                markError(SEAT_DESCRIPTION_ERROR_IDS, false);
            }
        }
    }
}
