/*
 * Stand-in for PickerView's option picker (picker library, not served): an android AlertDialog
 * listing the options; the index chosen goes to the listener as the first option.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> options = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<? extends T> options) {
        this.options = options != null ? options : new ArrayList<T>();
    }

    public void show() {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(options.get(i));
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The second and third indexes are always 0 and the view is null here;
                        // PickerView's own picker passes the picks of its other wheels and the
                        // clicked view.
                        listener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .show();
    }
}
