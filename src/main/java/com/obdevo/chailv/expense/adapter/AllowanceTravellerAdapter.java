/*
 * Lists travellers for a travel allowance as single-choice rows, each showing name, phone, email
 * and ID number, with a check icon on the chosen row. The selection lives in a SparseBooleanArray
 * keyed by list position. setSelected writes it and refreshes the list, getView reads it through
 * isSelected to show or hide the icon, and getSelect turns it back into a Traveller. The
 * constructor records the first traveller whose source is 0, and getSelect falls back to that
 * traveller when no valid position is selected.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.expenseplan.entity.Traveller;

import java.util.List;

/*
 * 差旅补助人员列表
 *
 */
public class AllowanceTravellerAdapter extends CLBaseAdapter<Traveller> {

    /**
     * Maps a list position to its selected flag. Keys set to false stay in the array, so only true
     * values count as a selection.
     */
    private SparseBooleanArray selected;
    /**
     * The first traveller with source 0 in the constructor's list. It is null when there is no
     * such traveller or the list is null or empty.
     */
    private Traveller defaultTraveller;

    public AllowanceTravellerAdapter(List<Traveller> travellers, Context context) {
        super(travellers, context);
        if (travellers != null && travellers.size() > 0) {
            for (Traveller traveller : travellers) {
                if (traveller.getSource() == 0) {
                    defaultTraveller = traveller;
                    break;
                }
            }
        }
        selected = new SparseBooleanArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_choose_traveller_allowance, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Traveller item = getItem(position);
        holder.tvName.setText(item.getName());
        holder.tvPhone.setText(item.getPhone());
        holder.tvEmail.setText(item.getEmail());
        holder.tvId.setText(item.getIdNumber());
        // Both branches are needed because a row recycled from a selected position must lose its
        // icon.
        if (isSelected(position)) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 方法说明：设置选中
     */
    public void setSelected(int pos, boolean b) {
        //如果该条目被选中，之前选中的其他条目全部取消选择
        if (b && selected.size() > 0) {
            // Earlier keys are set to false rather than removed, and pos is skipped here because
            // it is written just below. After a true call at most one value is true: {2:true}
            // followed by setSelected(5, true) gives {2:false, 5:true}.
            for (int i = 0; i < selected.size(); i++) {
                int position = selected.keyAt(i);
                if (position != pos)
                    selected.put(position, false);
            }
        }
        // A false call clears only pos and leaves any other selection as it was.
        selected.put(pos, b);
        notifyDataSetChanged();
    }

    /**
     * 设置选中列表，若存在和成员绑定，则选中对应的成员
     */
    public void setSelected(Staff staff) {
        // Stays -1 when no row qualifies. setSelected then stores key -1, which the range check in
        // getSelect ignores, so getSelect returns defaultTraveller.
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            //找到自己的位置
            if (list.get(i).getSource() == 0) {
                // Without a bind match, the last source-0 row wins: sources [0, 1, 0] give pos 2.
                pos = i;
            }

            //若存在成员id对应的出差人数据，则优先选中
            if (staff.getStaffId().equals(list.get(i).getBindId())) {
                pos = i;
                break;
            }
        }
        setSelected(pos, true);
    }

    /**
     * 方法说明：是否被选中
     */
    public boolean isSelected(int pos) {
        return selected.get(pos, false);
    }

    /**
     * 方法说明：获取选中的条目
     */
    public Traveller getSelect() {
        for (int i = 0; i < selected.size(); i++) {
            int position = selected.keyAt(i);
            // SparseBooleanArray keeps keys in ascending order, so the lowest selected in-range
            // position wins. The range check drops keys such as -1, or positions past the end of a
            // shrunk list.
            if (selected.valueAt(i) && position >= 0 && position < getCount()) {
                return getItem(position);
            }
        }
        // May be null when the list held no source-0 traveller.
        return defaultTraveller;
    }

    private static class ViewHolder {

        public TextView tvName;
        public TextView tvPhone;
        public TextView tvEmail;
        public TextView tvId;

        public ImageView iv;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_item_choose_traveller_allowance_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_item_choose_traveller_allowance_phone);
            tvEmail = (TextView) view.findViewById(R.id.tv_item_choose_traveller_allowance_email);
            tvId = (TextView) view.findViewById(R.id.tv_item_choose_traveller_allowance_id_number);
            iv = (ImageView) view.findViewById(R.id.iv_item_choose_traveller_allowance);
        }
    }
}
