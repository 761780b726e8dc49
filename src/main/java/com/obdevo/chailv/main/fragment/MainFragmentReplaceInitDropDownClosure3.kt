/*
 * Click listener that toggles a ListPopupWindow: a click dismisses it while it is showing and
 * shows it otherwise.
 */
package com.obdevo.chailv.main.fragment

import android.support.v7.widget.ListPopupWindow
import android.view.View

internal class MainFragmentReplaceInitDropDownClosure3(
    private val popupWindow: ListPopupWindow
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            popupWindow.show()
        }
    }
}
