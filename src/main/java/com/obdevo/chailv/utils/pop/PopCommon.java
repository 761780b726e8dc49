/*
 * Shows a list of strings in a focusable, wrap-content PopupWindow dropped below an anchor view. A
 * tap on a row closes the popup and then forwards the click to the listener. Every way of closing,
 * whether a row tap, an outside touch or the back key, ends in the listener's onDismiss. The same
 * instance can be shown again through showPop.
 */
package com.obdevo.chailv.utils.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 在锚点下方弹出的单选列表，点选后关闭
 */
public class PopCommon {

    /**
     * A null listener is allowed; both callbacks are guarded before they are called.
     */
    public interface OnPopCommonListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onDismiss();
    }

    private final PopupWindow popupWindow;
    private final ListView listView;

    public PopCommon(Context context, List<String> items, final OnPopCommonListener listener) {
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent but non-null background, together with outside-touchable, lets a touch
        // outside the list close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs, so the listener finds it already
                // dismissed.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 替换列表的 adapter，各项位置须与构造时的 items 一致
     */
    public PopCommon adapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        // Returns this so the call can be chained before showPop.
        return this;
    }

    public void showPop(View anchor) {
        // At least as wide as the anchor and never narrower than 160dp.
        int minWidth = (int) (160 * anchor.getResources().getDisplayMetrics().density);
        // Example: at density 2.0 the floor is 320px, so a 200px anchor gets a 320px popup and a
        // 400px anchor gets a 400px one.
        popupWindow.setWidth(Math.max(anchor.getWidth(), minWidth));
        popupWindow.showAsDropDown(anchor);
    }
}
