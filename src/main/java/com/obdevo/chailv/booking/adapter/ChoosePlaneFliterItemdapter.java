/*
 * Shows sub-filter options as checkable rows and keeps the selected list in step with each bean's
 * checked flag as rows are laid out. A checked row shows the check mark and is added to selected
 * unless its title is 不限. An unchecked row clears the mark and is removed from selected. Because
 * selected changes only during layout, it reflects only rows laid out since their flags changed.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;

import java.util.ArrayList;

/**
 * 二级筛选条件适配器
 */

public class ChoosePlaneFliterItemdapter extends BaseArrayAdapter<FliterBean, ChoosePlaneFliterItemdapter.ViewHolder> {

    /**
     * Sized from getItemCount when the instance is built, after the super constructor has run;
     * this sets capacity only, and the list starts empty.
     */
    private ArrayList<FliterBean> selected = new ArrayList<>(getItemCount());

    public ArrayList<FliterBean> getSelected() {
        return selected;
    }

    /**
     * Replaces the list object, so later layout passes add to and remove from the list passed in.
     */
    public void setSelected(ArrayList<FliterBean> selected) {
        this.selected = selected;
    }

    public ChoosePlaneFliterItemdapter(Context context, ArrayList<FliterBean> beanArrayList) {
        super(context, beanArrayList, true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.item_choose_plane_submenu, parent, false);
        return new ViewHolder(viewHolder);
    }


    @Override
    protected void onLayout(ViewHolder holder, final int position, final FliterBean item) {

        if (item.isChecked()){
            holder.tvMenuTitle.setText(item.getTitle());
            holder.tvMenuTitle.setChecked(true);
            holder.tvMenuTitle.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.ic_choose_plane_submenu_checked));
            // 不限 is never recorded. The contains check, which uses the bean's equals, stops the
            // same bean being added twice when its row is laid out again.
            if (!"不限".equals(item.getTitle())&&!selected.contains(item)) {
                selected.add(item);
            }
        }else{
            holder.tvMenuTitle.setText(item.getTitle());
            holder.tvMenuTitle.setChecked(false);
            holder.tvMenuTitle.setCheckMarkDrawable(null);
            // Removing a bean that is not in the list does nothing, so unchecked rows can be laid
            // out again without side effects.
            selected.remove(item);

        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView tvMenuTitle;

        public ViewHolder(View view) {
            super(view);
            tvMenuTitle = (CheckedTextView) view.findViewById(R.id.tv_choose_plane_submenu);
        }
    }
}
