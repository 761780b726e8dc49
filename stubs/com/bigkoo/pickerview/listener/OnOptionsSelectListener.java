/* Stand-in for PickerView's option-chosen callback (picker library, not served): the chosen indexes. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
