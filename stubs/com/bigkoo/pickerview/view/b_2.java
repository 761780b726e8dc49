/*
 * Stand-in for PickerView's date/time picker (picker library, not served), under the names the app
 * calls (show/w, isShowing, dismiss, j = its dialog, k = the view inside it). It is an android
 * DatePickerDialog set to today; when the type flags ask for hours or minutes a TimePickerDialog
 * follows. The chosen moment goes to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.d.g_2;

import java.util.Calendar;

public class b_2 {
    private final Context context;
    private final boolean[] type;
    private final g_2 listener;
    private DatePickerDialog dialog;

    public b_2(Context context, boolean[] type, g_2 listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public Dialog j() {
        if (dialog == null) {
            Calendar now = Calendar.getInstance();
            dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(year, month, dayOfMonth);
                    if (type.length > 4 && (type[3] || type[4])) pickTime(chosen);
                    else listener.onTimeSelect(chosen.getTime(), null);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        return dialog;
    }

    private void pickTime(final Calendar chosen) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosen.set(Calendar.MINUTE, minute);
                listener.onTimeSelect(chosen.getTime(), null);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    public ViewGroup k() {
        return ((DatePickerDialog) j()).getDatePicker();
    }

    public void show() {
        j().show();
    }

    public void w() {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
