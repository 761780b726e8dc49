/*
 * Shows a list of KeyWordBean names in a RecyclerView, one TextView row each, and reports a tapped
 * row to a registered listener. The owner supplies rows through setData, which also refreshes the
 * view, and must register a listener with setOnRetrieveSecondarItem before any row is tapped.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.KeyWordBean;

import java.util.List;

public class RetrieveSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<KeyWordBean> data;
    private OnKeyWordSecondarItemListener onRetrieveSecondarItem;

    public RetrieveSecondaryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, the state before setData is first called, counts as zero rows, so binding
        // is never reached without data.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RetrieveSecondarViewHolder myholder = (RetrieveSecondarViewHolder) holder;
        myholder.parent_tv.setText(data.get(position).getName());
        myholder.parent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so one must be set before the first
                // tap; it receives the whole list, the row's position and that row's bean.
                onRetrieveSecondarItem.SecondarItem(data, position, data.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.retrieve_secondary_item, parent, false);
        RetrieveSecondarViewHolder holder = new RetrieveSecondarViewHolder(v);
        return holder;
    }

    /**
     * The parameter is a raw List; its elements are cast to KeyWordBean only when a row is bound
     * or tapped.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class RetrieveSecondarViewHolder extends RecyclerView.ViewHolder {

        private final TextView parent_tv;

        public RetrieveSecondarViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            parent_tv = (TextView) itemView.findViewById(R.id.keyword_secondary_parent_tv);
        }
    }

    public void setOnRetrieveSecondarItem(OnKeyWordSecondarItemListener onRetrieveSecondarItem) {
        this.onRetrieveSecondarItem = onRetrieveSecondarItem;
    }

    public interface OnKeyWordSecondarItemListener {
        void SecondarItem(List keyWordBean, int position, KeyWordBean keyWordChild);
    }


}
