/*
 * Binds traveller certificate rows (a radio button, the ID number and the expiry text) and lets at
 * most one enabled row be chosen at a time. The last chosen button is kept in temp, and the
 * caller's checkbox is set to match whether any row is chosen. A row whose entry has a traveller
 * object shows that traveller's ID data instead and cannot be chosen: tapping it unchecks the
 * radio and shows a toast. getItemViewType returns the position, so every row has its own view
 * type and a holder is only reused for the same row.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class TravellerMoreCertificateAdapter extends BaseArrayAdapter<TravellerCertificates_V1, TravellerMoreCertificateAdapter.ViewHolder> {
    private RadioButton temp = null;   //用来记录上一个选中的RadioButton
    private boolean ischecked = false;
    /**
     * Checkbox owned by the caller; toggleRadio keeps it checked exactly while a radio here is
     * selected.
     */
    private CheckBox cb_item_traveller_list  ;
    private boolean isSelctionChecked = false;
    public TravellerMoreCertificateAdapter(Context context, ArrayList<TravellerCertificates_V1> list,CheckBox cb_item_traveller_list) {
        super(context, list);
        this.cb_item_traveller_list = cb_item_traveller_list;
    }


    /**
     * Undoes the check that the click just applied, so rows built from a traveller object can
     * never stay selected.
     */
    private void showOldDataWarning(ViewHolder holder, View v) {
        holder.rv1.setChecked(false);
        Toast.makeText(context, "旧数据不能选择,请到常用出行人补全信息", Toast.LENGTH_SHORT).show();
        return;
    }

    /**
     * Tapping a different row unchecks the previous button, remembers the new one and copies its
     * checked state to the outer checkbox. Tapping the remembered button again unchecks it and the
     * checkbox and forgets it, so a second tap deselects. Example: tap row A (temp=A, box on), tap
     * B (A off, temp=B, box on), tap B again (B off, box off, temp=null).
     */
    private void toggleRadio(ViewHolder holder, View v) {
        if (temp != null && temp != holder.rv1) {
            temp.setChecked(false);
        } else if (temp != null && temp == holder.rv1) {
            temp.setChecked(false);
            cb_item_traveller_list.setChecked(false);
            temp = null;
            return;
        }
        temp = holder.rv1;
        cb_item_traveller_list.setChecked(temp.isChecked());
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traveller_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The click listener is set again on every bind, so a holder always acts on the current
     * branch. Entries without a traveller use their own ID type, number and expiry. Entries with
     * one use the traveller's ID type name (through CommonUtils' train mapping) and its number,
     * and clear the expiry text.
     */
    @Override
    protected void onLayout(ViewHolder holder, int position, TravellerCertificates_V1 com) {
        if (null == com.getTraveller()) {
            holder.rv1.setText(TravellerCertificates_V1.getIdType(com.getIdType()));
            holder.tv_number.setText(com.getIdNumber());
            holder.tv_abc.setText(com.getExpiredAt());
            holder.rv1.setOnClickListener(v -> toggleRadio(holder, v));
        }else{
            holder.rv1.setText(CommonUtils.INSTANCE.getIdTypeNameByTrain(com.getTraveller().getIdType()));
            holder.tv_number.setText(com.getTraveller().getIdNumber());
            holder.tv_abc.setText("");
            holder.rv1.setOnClickListener(v -> showOldDataWarning(holder, v));
        }
    }

    /**
     * One view type per position stops RecyclerView from moving a holder to another row. Without
     * this, temp could point at a button that is now showing a different certificate.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_number, tv_abc;
        RadioButton rv1;

        public ViewHolder(View itemView) {
            super(itemView);
            rv1 = (RadioButton) itemView.findViewById(R.id.rv1);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_abc = (TextView) itemView.findViewById(R.id.tv_abc);
        }
    }
}
