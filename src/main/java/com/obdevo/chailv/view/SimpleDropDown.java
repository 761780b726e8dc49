/*
 * A popup that lists the given strings in a ListView and uses one drawable as both the list and
 * the popup background. show places it under the anchor, lifted by the common button size, so the
 * list can overlap the anchor.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;

public class SimpleDropDown extends PopupWindow {

    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int defaultOffset;

    public SimpleDropDown(Context context, String[] items) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login));
        listView.setAdapter(new ArrayAdapter<>(context,
                R.layout.item_simple_spinner_dropdown,
                items));
        setContentView(listView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login));

        defaultOffset = -context.getResources().getDimensionPixelOffset(R.dimen.common_btn_size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // A null listener leaves any listener already set on the list in place.
        if (onItemClickListener != null) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }


    public void show(View anchor) {
        showAsDropDown(anchor, 0, defaultOffset);
    }
}
