/*
 * Lists nearby map points of interest, showing each one's title and snippet, and lets at most one
 * row be marked as selected at a time. Selection is a single index: setSelect stores it and
 * rebinds the rows, onLayout shows the marker image only on the row whose position equals it, and
 * getSelect maps it back to the item.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class CheckInNearbyAdapter extends BaseArrayAdapter<PoiItem, CheckInNearbyAdapter.ViewHolder> {

    public CheckInNearbyAdapter(Context context, ArrayList<PoiItem> items) {
        super(context, items);
    }

    /**
     * -1 means no row is selected, and getSelect returns null for it; any other value is passed
     * straight to getItem.
     */
    private int selectIndex = -1;

    public PoiItem getSelect() {
        return selectIndex == -1 ? null : getItem(selectIndex);
    }

    public void setSelect(int index) {
        if (index != selectIndex) {
            selectIndex = index;
            // Every row is rebound, not just the new one, so the previously marked row also hides
            // its image.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_check_in_nearby, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, PoiItem poiItem) {
        holder.tvTitle.setText(poiItem.getTitle());
        holder.tvSub.setText(poiItem.getSnippet());

        // Holders are recycled, so the GONE branch is needed to clear a marker left over from an
        // earlier binding.
        if (position == selectIndex) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvSub;
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_check_in_nearby_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_check_in_nearby_sub);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_check_in);
        }
    }
}
