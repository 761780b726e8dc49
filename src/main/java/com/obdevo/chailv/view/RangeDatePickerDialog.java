package com.obdevo.chailv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.obdevo.chailv.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog with two DatePickers for the start and end dates of a range, both laid out from
 * layout_range_date_picker.
 */
public class RangeDatePickerDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private final OnDateSetListener listener;

    public static final String START_YEAR = "start_year";
    public static final String START_MONTH = "start_month";
    public static final String START_DAY = "start_day";

    public static final String END_YEAR = "end_year";
    public static final String END_MONTH = "end_month";
    public static final String END_DAY = "end_day";

    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param startPicker The picker holding the starting date.
         * @param endPicker   The picker holding the ending date.
         * @param startYear   The starting year that was set.
         * @param startMonth  The starting months that was set (0-11) for compatibility with
         *                    {@link Calendar}.
         * @param startDay    The starting day of month that was set.
         * @param endYear     The ending year that was set.
         * @param endMonth    The ending months that was set (0-11) for compatibility with
         *                    {@link Calendar}.
         * @param endDay      The ending day of month that was set.
         */
        void onDateSet(DatePicker startPicker,
                       DatePicker endPicker,
                       int startYear,
                       int startMonth, int startDay,
                       int endYear, int endMonth, int endDay);
    }

    /**
     * @param context     The context the dialog is to run in.
     * @param startYear   The initial starting year of the dialog.
     * @param startMonth  The initial starting month of the dialog.
     * @param startDay    The initial starting day of the dialog.
     * @param endYear     The initial ending year of the dialog.
     * @param endMonth    The initial ending month of the dialog.
     * @param endDay      The initial ending day of the dialog.
     */
    public RangeDatePickerDialog(Context context, int startYear, int startMonth, int startDay,
                                 int endYear, int endMonth, int endDay, OnDateSetListener listener) {
        // A theme of 0 makes resolveDialogTheme pick the theme's datePickerDialogTheme on newer
        // platforms.
        this(context, 0, startYear, startMonth, startDay, endYear, endMonth, endDay, listener);
    }

    /**
     * @param context     The context the dialog is to run in.
     * @param themeResId  the resource ID of the theme to apply to this dialog
     * @param startYear   The initial starting year of the dialog.
     * @param startMonth  The initial starting month of the dialog.
     * @param startDay    The initial starting day of the dialog.
     */
    public RangeDatePickerDialog(Context context, int themeResId, int startYear, int startMonth,
                                 int startDay,
                                 int endYear, int endMonth, int endDay,
                                 OnDateSetListener listener) {
        // The theme has to be resolved before super() because AlertDialog fixes its theme at
        // construction.
        super(context, resolveDialogTheme(context, themeResId));

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_range_date_picker, null);
        setView(view);
        DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Re-initialising the picker with the same listener keeps this callback attached
                // after every change.
                view.init(year, monthOfYear, dayOfMonth, this);
                updateTitle();
            }
        };
        startPicker = (DatePicker) view.findViewById(R.id.dp_start);
        // Both pickers share one change listener, so a change to either date runs updateTitle().
        startPicker.init(startYear, startMonth, startDay, onDateChangedListener);

        endPicker = (DatePicker) view.findViewById(R.id.dp_end);
        endPicker.init(endYear, endMonth, endDay, onDateChangedListener);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

        this.listener = listener;

        // Only these two calendars use GMT+08; the default zone of the process is left as it is.
        startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        startCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        endCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));

    }

    static int resolveDialogTheme(Context context, int resid) {
        // Only above LOLLIPOP with no explicit theme is the date picker dialog theme looked up.
        // Otherwise resid is returned unchanged, including 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && resid == 0) {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.datePickerDialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return resid;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    void updateTitle() {
        if (startPicker.getCalendarViewShown()) {
            endPicker.getCalendarViewShown();
        }
    }

}
