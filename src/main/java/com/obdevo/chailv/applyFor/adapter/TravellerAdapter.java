/*
 * Binds a list of Traveller entries into RecyclerView rows that show a formatted name on a
 * background chosen by the traveller's source, with an optional delete icon. Content and delete
 * taps go to two optional listeners. Taps are filtered against rapid repeats and report the row's
 * current adapter position. A flag fixed at construction decides, for every row, whether the
 * delete icon shows, and the content padding is adjusted to match it.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

/**
 * 差旅人适配器
 */
public class TravellerAdapter extends BaseArrayAdapter<Traveller, TravellerAdapter.ViewHolder> {
    private static final String TAG = "TravellerAdapter";
    /**
     * Fixed for the adapter's lifetime: set by the three-argument constructor and false by
     * default.
     */
    private boolean inDelete = false;
    private OnContentClickListener onContentClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    /**
     * Set this before rows are bound, because click handlers are attached during binding only when
     * a listener is present; rows bound earlier get no handler until they are bound again.
     */
    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public TravellerAdapter(Context context, ArrayList<Traveller> data) {
        // Delegates with the delete icon hidden.
        this(context, data, false);
    }

    public TravellerAdapter(Context context, ArrayList<Traveller> data, boolean inDelete) {
        super(context, data, false, false);
        this.inDelete = inDelete;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (onContentClickListener != null) {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        // getAdapterPosition is read at click time, so the index follows later
                        // inserts or removals; it can be RecyclerView.NO_POSITION while the row is
                        // being removed.
                        onContentClickListener.onContentClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        if (onDeleteClickListener != null) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        onDeleteClickListener.onDeleteClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        // The listeners are attached before the base adapter's own binding runs.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public TravellerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TravellerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller, parent, false));
    }

    /**
     * Receives the row's Traveller and sets the background, delete icon, padding and name for that
     * row.
     */
    @Override
    protected void onLayout(TravellerAdapter.ViewHolder holder, int position, Traveller traveller) {
        // Source 1 selects shape_traveller_staff, 0 selects shape_traveller_self, and any other
        // value selects shape_traveller_other.
        switch (traveller.getSource()) {
            case 1:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_staff));
                break;
            case 0:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_self));
                break;
            default:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_other));
                break;
        }
        int padding = context.getResources().getDimensionPixelSize(R.dimen.traveller_content_padding);
        // With the delete icon shown, the right padding is dropped so the text sits next to the
        // icon; a padding of 12px gives (12,0,0,0) instead of (12,0,12,0).
        if(inDelete){
            holder.delete.setVisibility(View.VISIBLE);
            holder.content.setPadding(padding,0,0,0);
        }else{
            holder.delete.setVisibility(View.GONE);
            holder.content.setPadding(padding,0,padding,0);
        }

        String name = CommonUtils.INSTANCE.getTravellerFormatName(traveller.getName());
        // A traveller without a certificate list gets "**" appended, so a formatted name N is
        // shown as N**.
        if(traveller.getIdList()==null){
            name = name+"**";
        }
        holder.content.setText(name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_item_traveller);
            delete = (ImageView) itemView.findViewById(R.id.iv_item_traveller);
        }
    }

    public interface OnContentClickListener {
        void onContentClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
