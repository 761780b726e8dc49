/*
 * Shows the details of a single traveller, chosen by the index given to the constructor, as
 * exactly one row. The row's ID-number and phone lines are filled from that traveller or hidden,
 * and the passport line is always hidden. Because it reads its traveller by the stored index
 * rather than by the bound position, a parent list can give it a whole data list and still have it
 * show just one entry.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class UseTravellerInfoAdapter extends BaseArrayAdapter<Traveller, UseTravellerInfoAdapter.ViewHolder> {


    /**
     * Index into the adapter's data of the traveller to show. It is fixed at construction and must
     * be a valid index into that data.
     */
    private int pos;

    public UseTravellerInfoAdapter(Context context, ArrayList<Traveller> data, int pos) {
        super(context, data);
        this.pos = pos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_use_travel_info, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, final Traveller t) {
        // The stored pos is used instead of position and t. Since there is only one row, this
        // single row always shows the traveller at pos.
        Traveller traveller = getItem(pos);
        CommonUtils.INSTANCE.getIdTypeNameByTrain(traveller.getIdType());
        // A null ID number hides the whole ID row. An empty one keeps the row visible but sets no
        // text on it.
        if (traveller.getIdNumber() != null) {
            if (!TextUtils.isEmpty(traveller.getIdNumber())) {
                holder.travellerId.setText(traveller.getIdNumber());
            }
        } else {
            holder.travellerIdLLayout.setVisibility(View.GONE);
        }
        // The passport row is hidden for every traveller, whatever its data.
        holder.travellePassportLLayout.setVisibility(View.GONE);
        if (traveller.getPhone() != null) {
            if (!TextUtils.isEmpty(traveller.getPhone())) {
                holder.travellerPhone.setText(traveller.getPhone());
            }
        } else {
            holder.travellerPhoneLLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, so RecyclerView binds only position 0.
        return 1;
    }


    /**
     * Holds the value TextViews and the LinearLayout rows that wrap them, so a whole row, label
     * included, can be hidden.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView travellerId;
        public TextView travellePassport;
        public TextView travellerPhone;
        public LinearLayout travellerIdLLayout;
        public LinearLayout travellePassportLLayout;
        public LinearLayout travellerPhoneLLayout;

        public ViewHolder(View view) {
            super(view);
            travellerId = view.findViewById(R.id.tv_traveller_id);
            travellePassport = view.findViewById(R.id.tv_traveller_passport);
            travellerPhone = view.findViewById(R.id.tv_traveller_phone);
            travellerIdLLayout = view.findViewById(R.id.ll_traveller_id);
            travellePassportLLayout = view.findViewById(R.id.ll_traveller_passport);
            travellerPhoneLLayout = view.findViewById(R.id.ll_traveller_phone);

        }

    }

    public interface OnUseTravellerDeletedClickListener {

        public void onClick(int position);

    }

}
