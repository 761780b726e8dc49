/*
 * Stand-in for the Kongzue dialog library's button callback (not served), as the app names it:
 * returning true keeps the dialog open, false lets it close.
 */
package com.kongzue.dialog.a;

import android.view.View;

import com.kongzue.dialog.b.a_2;

public interface c_2 {
    boolean onClick(a_2 baseDialog, View v);
}
