/*
 * Lists entries whose toString has the form label:payload, showing the label and, on tap, parsing
 * the payload as either lon,lat or id|type. The parsed values go through the adapter's lon, lat,
 * id and idType fields to OnKeyWordItemListener.keywordLocation, with the other pair set to null.
 * setList swaps in a new raw List and refreshes the view.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.List;

public class RetrieveDetailsAdapte extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List list;
    private Context context;
    private String lon;
    private String lat;
    public OnKeyWordItemListener itemListener;
    private String id;
    private String idType;
    private List data;

    public RetrieveDetailsAdapte(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only an element's toString matters; an element without a colon gets no text and no click
        // handler in this bind.
        String toString = list.get(position).toString();

        if (toString.contains(":")) {
            String[] split = toString.split(":");

            // Guards strings made only of colons: ":".split(":") returns an empty array because
            // trailing empty strings are dropped.
            if (split.length > 0) {
                final String level = split[0];
                ((LevelViewHolder) holder).level.setText(level);
                ((LevelViewHolder) holder).level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemListener != null) {
                            // Re-read at tap time, and only the text between the first and second
                            // colon is used; for "A:1.5,2.5" the payload is 1.5,2.5, giving lon
                            // 1.5 and lat 2.5.
                            String s = list.get(position).toString();
                            String[] split1 = s.split(":");
                            String s1 = split1[1];
                            // 冒号后为 "经度,纬度" 或 "id|类型"
                            if (s1.contains(",")) {
                                String[] split2 = s1.split(",");
                                lon = split2[0];
                                // lon, lat, id and idType are adapter fields, so the other kind
                                // is cleared before they are passed on.
                                lat = split2[1];
                                id = null;
                                idType = null;

                            } else {

                                // The pipe is escaped because split takes a regex; "B:42|3" gives
                                // id 42 and idType 3.
                                String[] split2 = s1.split("\\|");
                                lon = null;
                                lat = null;
                                id = split2[0];
                                idType = split2[1];

                            }

                            // The shown label is passed as the keyword.
                            itemListener.keywordLocation(level, lon, lat, id, idType);
                        }
                    }
                });
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.level_item, parent, false);

        return new LevelViewHolder(view);


    }


    public void setOnItemClickListener(OnKeyWordItemListener linstener) {
        itemListener = linstener;
    }

    public interface OnKeyWordItemListener {

        void keywordLocation(String keyword, String lon, String lat, String id, String idtype);
    }

    /**
     * A null list is accepted and shows zero items.
     */
    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(RetrieveDetailsAdapte parent, int position);
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {

        private final TextView level;

        public LevelViewHolder(View itemView) {
            super(itemView);
            level = (TextView) itemView.findViewById(R.id.keyword_level);
        }
    }
}
