/*
 * Backs a popup list of subway lines or stations built from plain TextViews. Selection is tracked
 * by display text, not by position. setSelectorText stores the text, and getView highlights every
 * row whose text equals it. A row click updates that text, which refreshes the list, and then
 * reports the position to the listener. Text size and background resources should be set before
 * rows are created, since getView applies the size only to new views.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.booking.entity.SubwayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹窗中的单列文字列表（地铁线路 / 地铁站）。与 selectorText 相同的一项以选中背景显示，
 * 点击某项时它成为选中项并回调监听。
 */
public class PopViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, because setList swaps a null argument for an empty list.
     */
    private List<?> list = new ArrayList<>();
    private float textSize = 14.0f;
    /**
     * Both default to 0, which setBackgroundResource treats as no background.
     */
    private int selectedResId;
    private int normalResId;
    private String selectorText;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(PopViewAdapter listDropDownAdapter, int entryIndex);
    }

    public PopViewAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<?> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        // Does not refresh the list, so rows already created keep their old size.
        this.textSize = textSize;
    }

    /**
     * @param selectedResId 选中项背景
     * @param normalResId   其余项背景
     */
    public void setSelectorResId(int selectedResId, int normalResId) {
        this.selectedResId = selectedResId;
        this.normalResId = normalResId;
    }

    public void setSelectorText(String selectorText) {
        this.selectorText = selectorText;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 线路显示线路名，站点等其它数据显示其 toString（站名）
     */
    private String getText(Object item) {
        // Other items, such as stations, fall back to String.valueOf, which gives "null" for a
        // null entry.
        if (item instanceof SubwayBean) {
            return ((SubwayBean) item).getLineName();
        }
        return String.valueOf(item);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so padding and text size are applied only when a new TextView is made.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        String text = getText(list.get(position));
        textView.setText(text);
        // Compares by text, so two rows with the same text would both look selected.
        if (text.equals(selectorText)) {
            textView.setBackgroundResource(selectedResId);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(normalResId);
            textView.setTextColor(Color.BLACK);
        }
        // A fresh listener is set on each bind and captures this row's position, so a recycled
        // view reports the row it currently shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback, so the highlight already points at
                // the clicked row when the listener runs.
                setSelectorText(getText(list.get(position)));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(PopViewAdapter.this, position);
                }
            }
        });
        return textView;
    }
}
