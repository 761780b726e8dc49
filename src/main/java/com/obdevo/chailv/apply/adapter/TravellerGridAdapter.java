/*
 * Shows travellers as a grid of avatar views, each drawn as the traveller's name on a colour
 * chosen by its source value. The adapter holds the list reference itself rather than going
 * through BaseArrayAdapter, so every mutator both changes the list and notifies RecyclerView.
 * Clicks and long-clicks are passed on as adapter positions to an optional OnItemClickListener.
 * That listener takes effect only for rows bound after it is set.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 申请人员列表
 */
public class TravellerGridAdapter extends RecyclerView.Adapter<TravellerGridAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Traveller> travellers;
    /**
     * Null until setListener is called; rows bound while it is null get no click handlers.
     */
    private OnItemClickListener listener;

    public TravellerGridAdapter(Context context, ArrayList<Traveller> travellers) {
        this.context = context;
        this.travellers = travellers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AvatarImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root view of the item layout must be an AvatarImageView for this cast to
            // succeed.
            this.iv = (AvatarImageView) itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_traveller_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves and removals made
                    // after binding, and it can be RecyclerView.NO_POSITION while a layout is
                    // pending.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
        // Reads the holder's current adapter position instead of the position argument.
        Traveller traveller = getItem(holder.getAdapterPosition());
        // Source 2 gets one colour, and every other source value gets the other.
        if (traveller.getSource() == 2){
            holder.iv.setTextAndColor(traveller.getName(), 0xff56abe4);
        }
        else {
            holder.iv.setTextAndColor(traveller.getName(), 0xfff65e5e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, though getItem and remove still need a non-null list.
        return travellers == null ? 0 : travellers.size();
    }

    public Traveller getItem(int pos) {
        return travellers.get(pos);
    }

    /**
     * The item-level notification lets the grid animate the removal; pos must be in range or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void remove(int pos) {
        travellers.remove(pos);
        notifyItemRemoved(pos);
    }

    public ArrayList<Traveller> getData() {
        return travellers;
    }

    public void setData(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
        notifyDataSetChanged();
    }

    public void add(Traveller traveller) {
        if (travellers == null) {
            travellers = new ArrayList<>();
        }
        travellers.add(traveller);
        notifyDataSetChanged();
    }

    /**
     * Merges without duplicates, using Traveller equality: existing entries keep their order and
     * new ones not already present follow, so [A, B] plus [B, C] becomes [A, B, C]. The field is
     * replaced by a new list, so a reference taken earlier from getData no longer tracks the
     * adapter. A null argument throws NullPointerException.
     */
    public void addAll(ArrayList<Traveller> list) {
        if (travellers == null) {
            travellers = new ArrayList<>();
        }
        LinkedHashSet<Traveller> travellerSet = new LinkedHashSet<>(travellers);
        travellerSet.addAll(list);
        this.travellers = new ArrayList<>(travellerSet);
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 点击
         *
         * @param pos item在列表的位置
         */
        void onItemClick(int pos);

        /**
         * 长按
         *
         * @param pos item在列表的位置
         */
        void onItemLongClick(int pos);
    }
}
