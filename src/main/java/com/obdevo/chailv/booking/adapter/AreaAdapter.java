/*
 * Shows a fixed grid of eight area slots filled from a list whose items read as "title:data", and
 * reports a tapped slot to a listener. setData installs the list and refreshes the grid. Each
 * bound slot shows the text before the colon. On a click, the text after the colon is parsed
 * either as a "lon,lat" pair or as an "id|idType" pair, and the result is passed to
 * KeyWordItemmClick through fields shared by all slots.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.List;

/**
 * 选择商务区适配
 */
public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used to inflate rows and, in HistoryViewHolder, to load the row background drawable.
     */
    private  Context context;
    private OnKeyWordItemClickListener keyWordItemClickListener;
    /**
     * Raw list whose elements are read through toString(), so any element type works if its text
     * has the "title:data" shape; setData must be called before the first bind because binding
     * reads its size.
     */
    private List list;
    /**
     * These fields are cleared on each click and only set by the branch that matches. An item with
     * neither separator passes null for all of them.
     */
    private  String lon,lat,id,idType;


    public AreaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Slots from list.size() up to eight are hidden rather than dropped; for example, a
        // five-item list leaves slots 5 to 7 gone.
        if (position < list.size()) {
            ((HistoryViewHolder) holder).area_tv.setVisibility(View.VISIBLE);
            String keyWordItem = list.get(position).toString();
            // Items without a colon get neither text nor a click handler in this pass.
            if (keyWordItem.contains(":")) {
                String[] keyWordItems = keyWordItem.split(":");
                if (keyWordItems.length > 0) {
                    final String title = keyWordItems[0];
                    ((HistoryViewHolder) holder).area_tv.setText(title);
                    ((HistoryViewHolder) holder).area_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (keyWordItemClickListener != null) {
                                // The item is read again at click time by the captured position,
                                // so it reflects whichever list setData last installed.
                                String localData = list.get(position).toString();
                                String saveData = localData.split(":")[1];
                                lon = null;
                                lat = null;
                                AreaAdapter.this.id = null;
                                AreaAdapter.this.idType = null;
                                // The comma test runs first, so data holding both "," and "|" is
                                // read as a coordinate pair.
                                if (saveData.contains(",")){
                                    String[] sl = saveData.split(",");
                                    lon= sl[0];
                                    lat = sl[1];

                                }else if(saveData.contains("|")){
                                    // The pipe is escaped because String.split takes a regular
                                    // expression, where a bare "|" would split between every
                                    // character.
                                    String[] id = saveData.split("\\|");
                                    AreaAdapter.this.id= id[0];
                                    AreaAdapter.this.idType = id[1];
                                }

                              // For example, "Center:116.4,39.9" reports lon "116.4" and lat
                              // "39.9", with id and idType null.
                              keyWordItemClickListener.KeyWordItemmClick(title,lon,lat,id,idType);
                            }
                        }
                    });
                }
            }
        }else{
            ((HistoryViewHolder) holder).area_tv.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
        return new HistoryViewHolder(view);
    }
    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setKeyWordItemClickListener(OnKeyWordItemClickListener keyWordItemClickListener) {
        this.keyWordItemClickListener = keyWordItemClickListener;
    }

    @Override
    public int getItemCount() {

        // The count does not depend on the list; onBindViewHolder hides the slots the list doesn't
        // fill.
        return 8;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView area_tv;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            area_tv = (TextView) itemView.findViewById(R.id.area_tv);
            // The clickable selector background is applied once when the holder is created, not on
            // every bind.
            area_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
        }
    }

    //点击关键词回调
    public interface OnKeyWordItemClickListener {
        /**
         * Receives the title together with whichever pair was parsed; the other pair arrives as
         * null.
         */
        void KeyWordItemmClick(String key, String lon,String lat,String id,String idType);
    }
}
