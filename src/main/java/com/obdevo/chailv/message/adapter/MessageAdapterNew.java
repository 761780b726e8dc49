/*
 * Backs a RecyclerView list of user messages. Rows are inflated from item_message and their views
 * are cached in ViewHolder. onLayout receives a holder and its message and fills the icon, title,
 * text and a date label. addDataAfter merges new messages into the list field, removes duplicates
 * and re-sorts before redrawing every row.
 */
package com.obdevo.chailv.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

public class MessageAdapterNew extends BaseArrayAdapter<UserMessage, MessageAdapterNew.ViewHolder> {

    private static final String TAG = MessageAdapterNew.class.getSimpleName();

    public MessageAdapterNew(Context context, ArrayList<UserMessage> messages) {
        super(context, messages);
    }

    /**
     * Merges rather than appends: one copy of each message is kept, as decided by UserMessage
     * equals and hashCode, and Collections.sort then uses UserMessage's natural ordering. A null
     * newList returns without a redraw, but list is created first, so it is never left null.
     */
    @Override
    public void addDataAfter(ArrayList<UserMessage> newList) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if(newList == null){
            return;
        }
        // Drops duplicates while keeping insertion order; sorted afterwards
        Set<UserMessage> set = new LinkedHashSet<>(list);
        for(UserMessage userMessage : newList){
            set.add(userMessage);
        }
        // A fresh ArrayList replaces the field, so a reference to the old list held elsewhere no
        // longer shows the adapter's contents.
        list = new ArrayList<>(set);
        Collections.sort(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, UserMessage msg) {
        //设置图片
        if (msg.getType().startsWith("BC_")) {
            // Types starting with BC_ and with SYS_ each get their own read and unread icons, and
            // every other type gets the generic pair. getType() is read without a null check, so
            // each message is expected to carry a type.
            holder.iv.setImageResource(msg.isRead() ? R.drawable.adv_message_read : R.drawable.adv_message_unread);
        } else if (msg.getType().startsWith("SYS_")) {
            holder.iv.setImageResource(msg.isRead() ? R.drawable.system_message_read : R.drawable.system_message_unread);
        } else {
            holder.iv.setImageResource(msg.isRead() ? R.drawable.message_read : R.drawable.message_unread);
        }

        //设置主标题
        holder.title.setText(msg.getTitle());
        //设置副标题
        holder.sub.setText(msg.getText());
        //设置日期
        holder.right.setText(getDate(msg.getCreateTime()));
    }

    /**
     * Returns an hour-style time when the message was created today and a short date otherwise.
     * For example, at 00:10 on the 2nd, a message from 23:30 on the 1st (both GMT+08) differs in
     * DAY_OF_MONTH and gets the date form.
     */
    private String getDate(String time) {
        Calendar current = null;
        Calendar createDate = null;

        // The default time zone is set only for this calculation and restored afterwards.
        TimeZone previousDefault = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        try {
            TimeZone timeZone = TimeZone.getTimeZone("GMT+08");

            current = Calendar.getInstance();
            current.setTimeZone(timeZone);
            createDate = Calendar.getInstance();
            createDate.setTimeZone(timeZone);
            createDate.setTimeInMillis(DateUtils.getLongTime(time));

            if (current.get(Calendar.YEAR) == createDate.get(Calendar.YEAR) && current.get(Calendar.MONTH) == createDate.get(Calendar.MONTH) && current.get(Calendar.DAY_OF_MONTH) == createDate.get(Calendar.DAY_OF_MONTH)) {
                return DateUtils.formatTravelHourTime(createDate.getTimeInMillis());
            } else {
                return DateUtils.getSimpleDate(createDate.getTimeInMillis());
            }
        } finally {
            // Runs even when parsing or formatting throws, so the process-wide default zone never
            // stays at GMT+08.
            TimeZone.setDefault(previousDefault);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public TextView title;
        public TextView sub;
        public TextView right;

        public ViewHolder(View v) {
            super(v);
            // Views are looked up once per inflated row, so binding a recycled row needs no
            // further findViewById calls.
            iv = (ImageView) v.findViewById(R.id.iv_avatar);
            title = (TextView) v.findViewById(R.id.tv_title);
            sub = (TextView) v.findViewById(R.id.tv_sub);
            right = (TextView) v.findViewById(R.id.tv_right_main);
        }
    }
}
