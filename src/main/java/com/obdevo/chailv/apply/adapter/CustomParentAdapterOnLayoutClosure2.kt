/*
 * Opens the given popup list on click unless it is already showing, so a repeated tap does not
 * show it again.
 */
package com.obdevo.chailv.apply.adapter

import android.support.v7.widget.ListPopupWindow
import android.view.View

/**
 * 点击事件：展示popUpMenu
 *
 * [pop] 点击时展示的[ListPopupWindow]
 */
internal class CustomParentAdapterOnLayoutClosure2(private val pop: ListPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {if (!pop.isShowing) pop.show() }
}
