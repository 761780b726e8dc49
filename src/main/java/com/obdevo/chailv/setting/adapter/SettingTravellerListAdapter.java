/*
 * Shows travellers as rows with the name, a type summary, a colour bar and a source label, all
 * derived through CommonUtils. Each row's delete button reports the bound position to the
 * OnTravellerDeletedClickListener.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class SettingTravellerListAdapter extends BaseArrayAdapter<Traveller, SettingTravellerListAdapter.ViewHolder> {
    private OnTravellerDeletedClickListener listener;

    public SettingTravellerListAdapter(Context context, ArrayList<Traveller> datas, OnTravellerDeletedClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_travel_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, Traveller item) {
        // Slashes in the name become spaces, and a traveller with no ID list gets a "**" suffix;
        // for example, "AB/CD" with no ID list shows as "AB CD**".
        if (item.getIdList() == null){
            holder.tvTitle.setText(item.getName().replaceAll("/"," ") + "**");
        }else{
            holder.tvTitle.setText(item.getName().replaceAll("/"," "));
        }
        holder.tvSub.setText(CommonUtils.INSTANCE.createTypeString(item));
        // The traveller's source selects the bar colour, the type label text and the label
        // background, through three separate CommonUtils lookups.
        holder.state.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor(item.getSource()));
        holder.tvType.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        holder.tvType.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(item.getSource()));
        // position is captured at bind time and passed as it is to the listener.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(position);
            }
        });
    }

    public interface OnTravellerDeletedClickListener {
        void onClick(int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSub;
        public TextView tvDelete;
        public TextView tvType;
        public View state;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_setting_traveller_list_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_setting_traveller_list_sub);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_item_setting_traveller_list_delete);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_setting_traveller_list_type);
            state = itemView.findViewById(R.id.view_item_setting_traveller_list);
        }
    }
}
