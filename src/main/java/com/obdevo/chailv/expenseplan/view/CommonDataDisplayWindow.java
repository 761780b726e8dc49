/*
 * A bottom pop-up wheel picker over a list of strings that reports choices through
 * OnCommonClickListener. The wheel reports each item it settles on through onItemClick as it
 * turns. The confirm button reports the final index and item through onSelect, then closes the
 * window. Tapping the empty area closes it without reporting anything. The listener may be null,
 * and setListener can replace it later, because each callback reads the field when it fires.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.WheelView;

import java.util.ArrayList;

/**
 * 类描述：常用信息展示底部弹窗
 */
public class CommonDataDisplayWindow extends PopupWindow {

    private OnCommonClickListener listener;

    public CommonDataDisplayWindow(Context context, ArrayList<String> data) {
        this(context, data, null);
    }

    public CommonDataDisplayWindow(Context context, ArrayList<String> data, OnCommonClickListener listener) {
        this(context, data, listener, -1);
    }

    /**
     * A selectedIndex of -1 means no preset choice; the wheel then starts on the first item.
     */
    public CommonDataDisplayWindow(Context context, ArrayList<String> data, OnCommonClickListener listener, int selectedIndex) {
        super(context);
        this.listener = listener;
        init(context, data, selectedIndex);
    }

    @SuppressLint("InflateParams")
    private void init(Context context, ArrayList<String> data, int selectedIndex) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_wheel_window, null);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheel_common);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_common_confirm);

        wheelView.setItems(data);
        if (selectedIndex != -1) {
            wheelView.setSeletion(selectedIndex);
        } else {
            wheelView.setSeletion(0);
        }

        // Fires while the user turns the wheel, before any confirmation. A null listener skips the
        // call.
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                if (listener != null) {
                    listener.onItemClick(selectedIndex, item);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The current wheel position is read at tap time, so the reported choice is
                    // wherever the wheel rests, even if onItemClick never fired.
                    listener.onSelect(wheelView.getSeletedIndex(), wheelView.getSeletedItem());
                }
                dismiss();
            }
        });

        // view_empty is the dimmed area outside the wheel panel; tapping it cancels the pick.
        View contentBg = contentView.findViewById(R.id.view_empty);
        contentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnCommonClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick reports the item under the wheel as it moves; onSelect reports the confirmed
     * choice.
     */
    public interface OnCommonClickListener {
        void onItemClick(int index, String item);

        void onSelect(int selectedIndex, String item);
    }
}
