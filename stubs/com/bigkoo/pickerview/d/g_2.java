/* Stand-in for PickerView's date-chosen callback (picker library, not served), as the app names it. */
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g_2 {
    void onTimeSelect(Date date, View v);
}
