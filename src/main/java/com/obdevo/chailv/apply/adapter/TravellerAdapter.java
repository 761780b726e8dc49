/*
 * Shows travellers as name chips whose background depends on each traveller's source, with an
 * optional delete mode. onBindViewHolder attaches content and delete click handlers when listeners
 * are set, then hands off to the base bind. onLayout styles the chip. inDelete is fixed at
 * construction and decides whether the delete icon shows and how the text is padded.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class TravellerAdapter extends BaseArrayAdapter<Traveller,TravellerAdapter.ViewHolder> {

    private static final String TAG="TravellerAdapter";

    public interface OnDeleteClickListener{
        public void onDeleteClick(int position);
    }

    public interface OnContentClickListener{
        public void onContentClick(int position);
    }

    private OnContentClickListener onContentClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    private boolean inDelete=false;//是否处于删除状态

    public TravellerAdapter(Context context,ArrayList<Traveller> list){
        this(context,list,false);
    }

    public TravellerAdapter(Context context,ArrayList<Traveller> list,boolean inDelete){
        super(context,list,false,false);
        this.inDelete=inDelete;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Handlers are attached only while a listener is set, and each reads the adapter position
        // at click time. A listener set later takes effect on the next bind of each row.
        if(onContentClickListener!=null) {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClickListener.onContentClick(holder.getAdapterPosition());
                }
            });
        }
        if(onDeleteClickListener!=null) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClickListener.onDeleteClick(holder.getAdapterPosition());
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onLayout(ViewHolder holder, int position, Traveller item) {
        // Source 0 gets the self shape, 1 gets the staff shape, and any other value gets the other
        // shape.
        switch (item.getSource()){
            case 0:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_self));
                break;
            case 1:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_staff));
                break;
            default:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_traveller_other));
                break;
        }
        // The same dimension is used for each side that gets padding.
        int padding= context.getResources().getDimensionPixelSize(R.dimen.traveller_content_padding);
        // Without the delete icon the text is padded on both sides. With it the right padding is
        // dropped, so the text sits next to the icon.
        if(!inDelete) {
            holder.delete.setVisibility(View.GONE);
            holder.content.setPadding(padding,0,padding,0);
        }else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.content.setPadding(padding,0,0,0);
        }
        // The name is shown through CommonUtils.getTravellerFormatName rather than as stored.
        holder.content.setText(CommonUtils.INSTANCE.getTravellerFormatName(item.getName()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller,parent,false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView content;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            content= (TextView) itemView.findViewById(R.id.tv_item_traveller);
            delete= (ImageView) itemView.findViewById(R.id.iv_item_traveller);
        }
    }

    /**
     * Only rows bound after this call pick up the listener.
     */
    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    /**
     * Only rows bound after this call pick up the listener; until then delete clicks on existing
     * rows do nothing.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

}
