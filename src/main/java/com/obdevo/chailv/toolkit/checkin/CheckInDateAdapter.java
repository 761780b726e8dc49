/*
 * Lists strings as centred text rows in which at most one row, tracked by index, is highlighted.
 * The adapter registers itself as its own click listener, so a tap moves the highlight and redraws
 * only the old and new rows. A selection preset through setSelectIndex should be made before the
 * list is shown, because that setter does not notify the view.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

/**
 * 签到 - 年月日历适配器
 */
public class CheckInDateAdapter extends BaseArrayAdapter<String,CheckInDateAdapter.ViewHolder> implements BaseArrayAdapter.OnItemClickListener
{
    /**
     * -1 means no row is selected.
     */
    private int selectIndex = -1;

    public CheckInDateAdapter(Context context, ArrayList<String> dataList)
    {
        super(context, dataList);
        setOnItemClickListener(this);
    }

    public int getSelectIndex()
    {
        return selectIndex;
    }

    @Override
    public void onClick(int position)
    {
        // Re-tapping the selected row does nothing; otherwise the previous row goes back to its
        // plain style and the tapped row gets the highlighted style.
        if (position != selectIndex)
        {
            if (selectIndex != -1)
            {
                notifyItemChanged(selectIndex);
            }
            setSelectIndex(position);
            notifyItemChanged(position);
        }
    }

    public void setSelectIndex(int selectIndex)
    {
        this.selectIndex = selectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_textview,parent,false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, String data)
    {
        // Both branches set colour and size because holders are recycled and would otherwise keep
        // the style of the row they last showed.
        if (selectIndex == position)
        {
            holder.tv.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.colorPrimary,null));
            holder.tv.setTextSize(18f);
        }else
        {
            holder.tv.setTextColor(ResourcesCompat.getColor(context.getResources(),(R.color.menu_text_sub),null));
            holder.tv.setTextSize(14f);
        }
        holder.tv.setText(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // The inflated item layout's root must itself be a TextView for this cast to hold.
            tv = (TextView)itemView;
            tv.setGravity(Gravity.CENTER);
        }
    }
}
