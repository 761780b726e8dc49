/*
 * Lists bank cards and adds one trailing row for adding a card. getItemCount counts one more than
 * the backing list, getItemViewType gives the last position type 1, and getItem returns null
 * there, so onLayout takes the add-row branch for that position and the card branch for every
 * other. Both row types inflate the same layout and differ only in which views are visible. Clicks
 * are passed to the OnContentClickListener given to the constructor.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class BankCardAdapter extends BaseArrayAdapter<BankCard, BankCardAdapter.ViewHolder> {
    private OnContentClickListener listener;

    public BankCardAdapter(Context context, ArrayList<BankCard> datas, OnContentClickListener listener) {
        super(context, datas, true, false);
        this.listener = listener;
    }

    /**
     * Builds "<card type label>·<last four digits>". Type 0 gives the personal label and any other
     * value the business label; an empty number leaves only the label and the dot. For example,
     * type 0 with number 6222000011112222 gives the personal label followed by "·2222".
     */
    private String getSubContent(BankCard item) {
        return new StringBuilder()
                .append(item.getType() == 0 ? context.getString(R.string.personal_card) : context.getString(R.string.business_card))
                .append("·")
                .append(TextUtils.isEmpty(item.getNumber()) ? "" : item.getNumber().substring(item.getNumber().length() - 4))
                .toString();
    }

    @Override
    public int getItemCount() {
        // The extra row means an empty card list still shows one row, the add row at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 cards the count is 4, so positions 0 to 2 are type 0 and position 3
        // is type 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public BankCard getItem(int position) {
        // The add row has no card, so onLayout gets null there and must not read the item in that
        // branch.
        return position == getItemCount() - 1 ? null : super.getItem(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_bank_card, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, BankCard item) {
        if (getItemViewType(position) == 0) {
            holder.ivAdd.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.layoutDelete.setVisibility(View.GONE);
            // The icon is looked up from the bank name through CommonUtils only when a name is
            // present.
            if (!TextUtils.isEmpty(item.getBankName())) {
                Drawable drawable = CommonUtils.INSTANCE.getBankDrawableFromName(item.getBankName(), context);
                holder.ivIcon.setImageDrawable(drawable);
            }
            holder.tvTitle.setText(item.getBankName());
            holder.tvSub.setText(getSubContent(item));

            // position is captured when the row is bound and reported to onDeleteClick as it was
            // at that time.
            holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position);
                }
            });
        } else {
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.layoutDelete.setVisibility(View.GONE);
            holder.tvSub.setText("如何添加、修改银行卡");
            // For the add row the whole itemView is clickable, not just a child view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        }
    }

    public interface OnContentClickListener {
        void onDeleteClick(int pos);

        void onAddClick();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View layoutDelete;
        public TextView tvTitle;
        public TextView tvSub;
        public ImageView ivIcon;
        public ImageView ivAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_setting_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_setting_sub);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_item_setting_icon);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_item_setting_add);
            layoutDelete = itemView.findViewById(R.id.layout_item_setting_delete);
        }
    }
}
