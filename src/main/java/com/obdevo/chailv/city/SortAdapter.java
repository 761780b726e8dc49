/*
 * getView shows the group label only on the first row of each group. It finds that row with
 * getSectionForPosition and getPositionForSection, which scans from the top, so the list should
 * keep each group's rows together; a group's later, separated rows get no label. The list is held
 * by reference and swapped by refresh, setData and clear.
 */
package com.obdevo.chailv.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表(SortModel)的Adapter，每组第一行显示分组字母(或"热门"、"历史选择")。
 * 分组按sortLetters的小写首字符，与SideBar传来的字母比较。
 */
public class SortAdapter extends BaseAdapter {

    private List<SortModel> list;
    private LayoutInflater inflater;

    public SortAdapter(List<SortModel> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 换成新的列表(如过滤结果)并刷新
     */
    public void refresh(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Same as refresh.
     */
    public void setData(List<SortModel> list) {
        refresh(list);
    }

    /**
     * 只清空显示，不改动传入的列表
     */
    public void clear() {
        refresh(new ArrayList<SortModel>());
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_with_alpha, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // 该组第一次出现的位置显示分组字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(getLetters(model));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(model.getName());
        return convertView;
    }

    /**
     * 分组：sortLetters的小写首字符
     */
    public int getSectionForPosition(int position) {
        // The section is the character code, for example label "B" gives 'b', which is 98.
        // getLetters never returns an empty string, so charAt(0) always has a character.
        return getLetters(list.get(position)).toLowerCase(Locale.getDefault()).charAt(0);
    }

    /**
     * 分组第一次出现的位置，没有则为-1
     */
    public int getPositionForSection(int section) {
        // A linear scan that returns the first match, so each getView call costs time proportional
        // to the list length.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 没有sortLetters时用拼音首字母，都没有时归入"#"
     */
    private String getLetters(SortModel model) {
        if (!TextUtils.isEmpty(model.getSortLetters())) {
            return model.getSortLetters();
        }
        if (!TextUtils.isEmpty(model.getSortPinYin())) {
            // Example: pinyin "beijing" with no sortLetters is grouped under "B".
            return model.getSortPinYin().substring(0, 1).toUpperCase(Locale.getDefault());
        }
        return "#";
    }

    /**
     * Cached in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
