/*
 * Keeps a list of trip destinations for a RecyclerView, either built from StateZone objects or set
 * directly. removeList holds row indices as strings; those rows show a delete icon even when
 * delete mode is off. Delete mode (toDelete) shows the icon on every row. A click on the icon
 * passes the row's current adapter position to the registered listener, and remove(pos) deletes
 * that row and shifts the stored indices after it.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Destination;
import com.obdevo.chailv.city.StateZone;

import java.util.ArrayList;

/**
 * 展示所需出差的数据
 */
public class CityMultiAdapter extends RecyclerView.Adapter<CityMultiAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the live list the rows are bound from; getCitySelected returns this same object.
     */
    private ArrayList<Destination> tmpSelected = new ArrayList<>();
    private OnApplyCityDeleteClickListener onDeleteClickListener;
    private boolean toDelete = false;
    /**
     * The indices are stored as decimal strings and compared as strings when rows are bound.
     */
    private ArrayList<String> removeList = new ArrayList<>();

    public CityMultiAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter position is read at click time, so it reflects removals made after the row was
     * bound.
     */
    private void onDeleteClicked(ViewHolder viewHolder, View v) {
        onDeleteClickListener.onDeleteClick(viewHolder.getAdapterPosition());
    }

    public ArrayList<Destination> getCitySelected() {
        return tmpSelected;
    }

    @Override
    public int getItemCount() {
        return tmpSelected.size();
    }

    public boolean isToDelete() {
        return toDelete;
    }

    /**
     * Removing position pos shifts the stored indices after it down by one, so later entries in
     * removeList keep pointing to their rows.
     */
    public void remove(int pos) {
        if (tmpSelected == null) {
            tmpSelected = new ArrayList<>();
        }
        tmpSelected.remove(pos);
        // The argument is a String, so this is the object overload of remove, not the index
        // overload. It drops the matching string entry for the removed row.
        removeList.remove(String.valueOf(pos));
        // For example, removeList [0, 2, 3] with remove(2) drops "2" and turns "3" into "2",
        // giving [0, 2].
        for (int i = 0; i < removeList.size(); i++) {
            int idx = Integer.parseInt(removeList.get(i));
            if (idx > pos) {
                removeList.set(i, String.valueOf(idx - 1));
            }
        }
        notifyItemRemoved(pos);
    }

    /**
     * New destinations are appended after the existing rows. Each new row's index is added to
     * removeList, so these rows show the delete icon. A null or empty input only refreshes the
     * view.
     */
    public void setCityData(ArrayList<StateZone> stateZones) {
        if (stateZones != null && stateZones.size() > 0) {
            for (StateZone stateZone : stateZones) {
                Destination destination = new Destination();
                destination.setName(stateZone.getName());
                destination.setPath(stateZone.getDepthPath());
                tmpSelected.add(destination);
                // The index is computed after the add, so size minus one is the position of the
                // row just added.
                removeList.add("" + (tmpSelected.size() - 1));
            }
            tmpSelected = tmpSelected;
        }
        notifyDataSetChanged();
    }

    /**
     * The caller's list replaces the current one only when it is non-empty; null or empty input
     * keeps the existing rows. removeList is left as it was.
     */
    public void setData(ArrayList<Destination> list) {
        if (list != null && list.size() > 0) {
            tmpSelected = list;
        }
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(OnApplyCityDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * The flag applies to every row, so all rows are rebound to show or hide the delete icon.
     */
    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (tmpSelected != null) {
            Destination destination = tmpSelected.get(position);
            if (destination != null && !TextUtils.isEmpty(destination.getName())) {
                holder.tvContent.setText(destination.getName());
            }
        }

        // Delete-mode visibility is set first, and rows listed in removeList are then forced
        // visible below. Those rows keep the icon even when toDelete is false.
        holder.ivDelete.setVisibility(toDelete ? View.VISIBLE : View.GONE);

        if (onDeleteClickListener != null) {
            // The click listener is set only when a listener exists, so onDeleteClicked never runs
            // without one.
            holder.ivDelete.setOnClickListener(v -> onDeleteClicked(holder, v));
        }

        // 判断删除
        if (removeList != null && removeList.size() > 0) {
            if (removeList.contains(String.valueOf(position))) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.city_multi_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            this.ivDelete = (ImageView) view.findViewById(R.id.im_delete);
            this.tvContent = (TextView) view.findViewById(R.id.tv_city_name);
        }
    }

    /**
     * Receives the adapter position of the row whose delete icon was clicked.
     */
    public interface OnApplyCityDeleteClickListener {
        void onDeleteClick(int position);
    }
}
