/*
 * Toggles one birth-date DatePickerDialog on each click: an open dialog is dismissed, a closed one
 * is shown.
 */
package com.obdevo.chailv.traveller.activity

import android.app.DatePickerDialog
import android.view.View

internal class TravellerActivityReplaceOnCreateClosure(private val birthDate: DatePickerDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // Checking isShowing first makes a second click close the dialog instead of calling show
        // again.
        if (this.birthDate.isShowing) {
            birthDate.dismiss()
        } else {
            birthDate.show()
        }
    }
}
