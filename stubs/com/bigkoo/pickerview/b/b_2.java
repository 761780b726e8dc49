/*
 * Stand-in for PickerView's date/time picker builder under the names the app calls (picker
 * library, not served): f sets the type flags and a builds the picker. c, d, e and b set how the
 * wheels look, which the plain date dialog does not use.
 */
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.d.g_2;

public class b_2 extends TimePickerBuilder {
    public b_2(Context context, g_2 listener) {
        super(context, listener);
    }

    public b_2 f(boolean[] type) {
        setType(type);
        return this;
    }

    public b_2 c(boolean flag) {
        return this;
    }

    public b_2 d(int count) {
        return this;
    }

    public b_2 e(float spacing) {
        return this;
    }

    public b_2 b(boolean flag) {
        return this;
    }

    public com.bigkoo.pickerview.view.b_2 a() {
        return build();
    }
}
