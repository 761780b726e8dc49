/*
 * Stand-in for PickerView's date/time picker builder (picker library, not served). The type flags
 * say which of year, month, day, hour, minute and second are picked; the picker is a plain
 * android date dialog, followed by a time dialog when hours or minutes are picked.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.d.g_2;
import com.bigkoo.pickerview.view.b_2;

public class TimePickerBuilder {
    private final Context context;
    private final g_2 listener;
    private boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, g_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public b_2 build() {
        return new b_2(context, type, listener);
    }
}
