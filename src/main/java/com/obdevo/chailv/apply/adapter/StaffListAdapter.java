/*
 * Lists company staff with name, contact, a self-or-colleague tag and gender, plus an optional
 * checkbox for picking one of them. checkState maps row positions to selected flags. setSelect
 * rewrites it so at most one position is true, onLayout shows it in the checkbox, and
 * getSelectStaff returns the staff at the first true position. When disable is set, checkboxes are
 * hidden.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffListAdapter extends BaseArrayAdapter<Staff,StaffListAdapter.ViewHolder> {

    //各位置的选中状态
    private HashMap<Integer,Boolean> checkState=new HashMap<>();

    /**
     * True by default, so the two-argument constructor keeps checkboxes hidden.
     */
    private boolean disable=true;

    public StaffListAdapter(Context context,ArrayList<Staff> list) {
            this(context,list,true);
    }

    public StaffListAdapter(Context context,ArrayList<Staff> list,boolean disable){
        super(context,list);
        this.disable=disable;
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Staff item) {
        holder.title.setText(item.getStaffUserName());
        // Shows the phone when it is non-empty, otherwise the email.
        holder.sub.setText(TextUtils.isEmpty(CommonUtils.INSTANCE.getString(item.getStaffUserPhone()))?
                CommonUtils.INSTANCE.getString(item.getStaffUserEmail())
                :item.getStaffUserPhone());
        // Compares the row's staff id with the current company's staff from PreferenceUtils to
        // choose the self or colleague label.
        holder.type.setText(PreferenceUtils.getInstance(context).getCurrentCompany().getStaff().getStaffId()
                .equals(item.getStaffId())?R.string.self:R.string.colleague);
        // Gender 0 shows man, 1 shows woman, and any other value shows other_man.
        holder.gender.setText(item.getGender()==0?R.string.man:item.getGender()==1?R.string.woman:R.string.other_man);
        if(disable){
            holder.cb.setVisibility(View.GONE);
        }else {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(isSelect(position));
        }
    }

    /**
     * Writes an entry for every index below list.size(); a pos outside that range leaves all of
     * them false.
     */
    public void setSelect(int pos){
        for(int i=0;i<list.size();i++){
            if(i==pos){
                checkState.put(i, true);
            }else{
                checkState.put(i,false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelect(int pos){
            // containsKey guards the unboxing, so a position never written reads as false.
            return checkState.containsKey(pos) && checkState.get(pos);
    }

    /**
     * Returns the staff at the lowest selected index, or null when nothing is selected.
     */
    public Staff getSelectStaff(){
        for(int i=0;i<list.size();i++){
            if(isSelect(i)){
                return list.get(i);
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_staff_list, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView sub;
        public TextView type;
        public TextView gender;
        public CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.tv_item_staff_list_title);
            sub= (TextView) itemView.findViewById(R.id.tv_item_staff_list_sub);
            type= (TextView) itemView.findViewById(R.id.tv_item_staff_list_type);
            gender= (TextView) itemView.findViewById(R.id.tv_item_staff_list_gender);
            cb= (CheckBox) itemView.findViewById(R.id.cb_item_staff_list);
        }
    }

}
