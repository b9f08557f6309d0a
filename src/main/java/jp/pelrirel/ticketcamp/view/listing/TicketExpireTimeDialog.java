/*
 * Shows an hour picker in an alert dialog and reports the chosen hour through OnSelectHourListener
 * when OK is pressed. newInstance packs the current instant, today's date string and any earlier
 * date and time strings into the arguments. onCreateDialog reads them back and raises the lowest
 * selectable hour when the earlier date string equals today's. It also preselects the earlier hour
 * if that hour is still allowed.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;

/**
 * チケット終了時間選択ダイアログ
 */
public class TicketExpireTimeDialog extends DialogFragment {

    private static final String ARG_TODAY = "today";
    private static final String ARG_TODAY_DATE_STR = "today_date_str";
    private static final String ARG_SELECTED_DATE_STR = "selected_date_str";
    private static final String ARG_SELECTED_TIME_STR = "selected_time_str";

    /**
     * today and todayDateStr are needed: today goes into Calendar.setTime when the dates match.
     * The two selected strings may be null, which means there was no earlier choice.
     */
    public static TicketExpireTimeDialog newInstance(@NonNull Date today, @NonNull String todayDateStr,
                                                     @Nullable String selectedDateStr, @Nullable String selectedTimeStr) {
        TicketExpireTimeDialog dialog = new TicketExpireTimeDialog();
        Bundle args = new Bundle();
        args.putSerializable("today", today);
        args.putString("today_date_str", todayDateStr);
        args.putString("selected_date_str", selectedDateStr);
        args.putString("selected_time_str", selectedTimeStr);
        dialog.setArguments(args);
        return dialog;
    }

    public interface OnSelectHourListener {
        void onSelectHour(TicketExpireTimeDialog fragment, int hour);
    }

    private OnSelectHourListener mOnSelectHourListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getActivity(), R.layout.dialog_end_time, null);
        Bundle args = getArguments();
        Date today = (Date) args.getSerializable("today");
        final String todayDateStr = args.getString("today_date_str");
        String selectedDateStr = args.getString("selected_date_str");
        String selectedTimeStr = args.getString("selected_time_str");
        // todayDateStr is always present, so a null selected date compares as not today.
        boolean isToday = TextUtils.equals(todayDateStr, selectedDateStr);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.end_time_picker);
        picker.setMaxValue(23);
        int minValue = 0;
        // On today's date the earliest hour is the next full hour, so at 14:30 the minimum is 15.
        // At 23:10 the sum would be 24, so Math.min keeps it at 23.
        if (isToday) {
            Calendar cal = GregorianCalendar.getInstance(AppConfig.getLocale());
            cal.setTime(today);
            // Setting the zone after the instant keeps the instant, so HOUR_OF_DAY is read in the
            // app's time zone.
            cal.setTimeZone(AppConfig.getTimeZone());
            minValue = Math.min(23, cal.get(Calendar.HOUR_OF_DAY) + 1);
        }
        picker.setMinValue(minValue);
        // "15:00" matches the first pattern and gives 15, while "09:30" or "9:30" match the second
        // and give 9. Any other text leaves -1, which never passes the check below because
        // minValue is at least 0.
        if (selectedTimeStr != null) {
            int defaultValue = -1;
            if (Pattern.matches("[12]\\d:\\d\\d", selectedTimeStr)) {
                defaultValue = Integer.valueOf(selectedTimeStr.substring(0, 2));
            } else if (Pattern.matches("0?\\d:\\d\\d", selectedTimeStr)) {
                defaultValue = Integer.valueOf(selectedTimeStr.substring(0, selectedTimeStr.indexOf(':')));
            }
            // An earlier hour below the minimum, such as 10 when the minimum is 15, is dropped and
            // the picker keeps its own starting value.
            if (defaultValue >= minValue) {
                picker.setValue(defaultValue);
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_select_time)
                .setView(view)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnSelectHourListener != null) {
                            mOnSelectHourListener.onSelectHour(TicketExpireTimeDialog.this, picker.getValue());
                        }
                    }
                })
                .create()
                ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once the dialog exists, so its buttons are recolored on every resume.
        DialogFragmentManager.updateButtonColor((AlertDialog) getDialog());
    }

    /**
     * The listener is not stored in the arguments, so a recreated fragment starts with none and OK
     * then only closes the dialog.
     */
    public void setOnSelectHourListener(OnSelectHourListener onSelectHourListener) {
        mOnSelectHourListener = onSelectHourListener;
    }
}
