/*
 * Lists the travellers of a form behind a fixed first row that acts as an "add traveller" button.
 * getCount adds one for that row and getItem shifts positions back by one, so adapter position n
 * shows list index n - 1. Row clicks and delete-icon clicks go to an OnContentClick listener. The
 * listener must be set before rows are drawn, because clicks are wired while binding.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 添加行程人的adapter
 */
public class ChooseTravellerAdapter extends CLBaseAdapter<Traveller> {

    /**
     * Callback for row actions. onItemClick gets the raw adapter position, where 0 is the add row.
     * onDeleteClick gets the index into the traveller list.
     */
    public interface OnContentClick {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    private static class ViewHolder {
        public ImageView ivDelete;

        public RoundImageView ivAvatar;

        public TextView tvName;

        public TextView tvNum;

        public TextView tvPhone;

        public TextView tvEmail;

        public TextView tvAdd;

        public ViewHolder(View convertView) {
            ivDelete = (ImageView) convertView.findViewById(R.id.iv_item_choose_traveller_delete);
            ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_item_choose_traveller_avatar);
            tvName = (TextView) convertView.findViewById(R.id.tv_item_choose_traveller_name);
            tvNum = (TextView) convertView.findViewById(R.id.tv_item_choose_traveller_number);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_item_choose_traveller_phone);
            tvEmail = (TextView) convertView.findViewById(R.id.tv_item_choose_traveller_email);
            tvAdd = (TextView) convertView.findViewById(R.id.tv_item_choose_traveller_add);
        }
    }

    private OnContentClick listener;

    private BitmapUtils bitmapUtils;

    public ChooseTravellerAdapter(List<Traveller> list, Context context, BitmapUtils bitmapUtils) {
        super(list, context);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_traveller, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Click handlers are rebuilt on every bind and capture this row's final position, so a
        // recycled row never reports its old position. Without a listener, no handlers are
        // attached.
        if (listener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            // Only traveller rows get a delete handler. Subtracting one turns the adapter position
            // into the list index, so row 3 deletes the traveller at index 2.
            if (position > 0) {
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteClick(position - 1);
                    }
                });
            }
        }
        // Position 0 is the add row: it shows only the add label and hides every traveller field.
        if (position == 0) {
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.tvAdd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plan_main_add, 0, 0);
            viewHolder.tvAdd.setText("添加出行人");
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.tvEmail.setVisibility(View.GONE);
            viewHolder.tvPhone.setVisibility(View.GONE);
            viewHolder.ivAvatar.setVisibility(View.GONE);
            viewHolder.tvName.setVisibility(View.GONE);
            viewHolder.tvNum.setVisibility(View.GONE);
        } else {
            // Traveller rows must restore the fields hidden for the add row, since any view may
            // have been recycled from position 0.
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.tvEmail.setVisibility(View.VISIBLE);
            viewHolder.tvPhone.setVisibility(View.VISIBLE);
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvNum.setVisibility(View.VISIBLE);

            // getItem subtracts one, so this is the traveller at list index position - 1.
            Traveller traveller = getItem(position);
            viewHolder.tvName.setText(traveller.getName());
            viewHolder.tvNum.setText(traveller.getIdNumber());
            viewHolder.tvPhone.setText(traveller.getPhone());
            viewHolder.tvEmail.setText(traveller.getEmail());
        }
        // 隐藏头像
        viewHolder.ivAvatar.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getCount() {
        // The extra row is the add entry, so an empty traveller list still yields a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public Traveller getItem(int position) {
        // Maps an adapter position to a list index. getView only calls it for positions above 0,
        // which never reach index -1.
        return super.getItem(position - 1);
    }

    public void setListener(OnContentClick listener) {
        this.listener = listener;
    }

    /**
     * Returns the list field held by the base adapter, the same list the rows are drawn from.
     */
    public List<Traveller> getData() {
        return list;
    }
}
