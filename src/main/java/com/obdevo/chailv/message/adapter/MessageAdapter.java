/*
 * Splits a user's messages into three buckets by type prefix (personal, system, promotion) and has
 * the base adapter show only the bucket chosen by setType. The constructor runs init on the first
 * data, and addAfter later merges new data into the buckets without duplicates. Both then call
 * setType again so the shown list follows the current tab. Rows grey out read messages.
 */
package com.obdevo.chailv.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.message.entity.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseArrayAdapter<UserMessage, MessageAdapter.ViewHolder> {
    private static final String TAG = "MessageAdapter";
    public static final int TYPE_USER = 0;//个人消息
    public static final int TYPE_SYSTEM = 1;//系统消息
    public static final int TYPE_PROMOTION = 2;//推广消息

    public static final String MESSAGE_SYS = "SYS_";//系统消息消息头
    public static final String MESSAGE_USER = "USER_";//个人消息消息头
    public static final String MESSAGE_PROMOTION = "BC_";//推广消息消息头

    /**
     * Chosen bucket, kept across init and addAfter so new data reappears under the same tab.
     */
    private int type = TYPE_USER;
    private ArrayList<UserMessage> userMessages = new ArrayList<>();//个人消息
    private ArrayList<UserMessage> sysMessage = new ArrayList<>();//系统消息
    private ArrayList<UserMessage> proMessage = new ArrayList<>();//推广消息

    public MessageAdapter(Context context, ArrayList<UserMessage> data) {
        super(context, data);
        // init replaces the data just given to the base with the personal bucket, since type
        // starts as TYPE_USER.
        init(data);
    }


    @Override
    protected void onLayout(ViewHolder holder, int position, UserMessage item) {
        holder.first.setText(item.getTitle());
        holder.second.setText(item.getText());
        holder.third.setText(item.getCreateTime());
        // Read messages get a muted title and grey background, unread ones a normal title on
        // white; both branches set both colours so recycled rows don't keep the old state.
        if (item.isRead()) {
            holder.first.setTextColor(context.getResources().getColor(R.color.menu_text_sub));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.menu_text_white_sub));
        } else {
            holder.first.setTextColor(context.getResources().getColor(R.color.menu_text));
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // A value other than the three constants is stored but leaves the shown data unchanged.
        switch (type) {
            case TYPE_USER:
                setData(userMessages);
                break;
            case TYPE_SYSTEM:
                setData(sysMessage);
                break;
            case TYPE_PROMOTION:
                setData(proMessage);
                break;
        }
    }

    /**
     * 初始时的数据加载
     *
     * @param data 初始消息原始数据
     */
    public void init(ArrayList<UserMessage> data) {
        if (data != null) {
            // Buckets are appended to, not cleared, so each call adds to what is already held.
            for (UserMessage userMessage : data) {
                // USER_ is tested before SYS_, and any other type, unknown prefixes included,
                // falls into the promotion bucket.
                if (userMessage.getType().startsWith(MESSAGE_USER)) {
                    userMessages.add(userMessage);
                } else if (userMessage.getType().startsWith(MESSAGE_SYS)) {
                    sysMessage.add(userMessage);
                } else {
                    proMessage.add(userMessage);
                }
            }
        } else {
            //保证不管啥时候上面的不为null
            userMessages = new ArrayList<>();
            sysMessage = new ArrayList<>();
            proMessage = new ArrayList<>();
        }
        setType(type);
    }

    /**
     * 加载以后的数据满足条件的加载
     *
     * @param data 当前所有消息原始数据
     */
    public void addAfter(ArrayList<UserMessage> data) {
        if (data != null) {
            //使用set,防止重复添加
            HashSet<UserMessage> userSet = new HashSet<>(userMessages);
            HashSet<UserMessage> sysSet = new HashSet<>(sysMessage);
            HashSet<UserMessage> proSet = new HashSet<>(proMessage);
            for (UserMessage userMessage : data) {
                if (userMessage.getType().startsWith(MESSAGE_USER)) {
                    userSet.add(userMessage);
                } else if (userMessage.getType().startsWith(MESSAGE_SYS)) {
                    sysSet.add(userMessage);
                } else {
                    proSet.add(userMessage);
                }
            }
            // Rebuilding from a HashSet loses order, so each list is sorted again with
            // UserMessage's natural ordering.
            userMessages = new ArrayList<>(userSet);
            sysMessage = new ArrayList<>(sysSet);
            proMessage = new ArrayList<>(proSet);
            Collections.sort(userMessages);
            Collections.sort(sysMessage);
            Collections.sort(proMessage);
        } else {
            //保证不管啥时候上面的不为null
            if (userMessages == null) {
                userMessages = new ArrayList<>();
            }
            if (sysMessage == null) {
                sysMessage = new ArrayList<>();
            }
            if (proMessage == null) {
                proMessage = new ArrayList<>();
            }
        }
        // Pushes the rebuilt bucket for the current tab back into the base adapter.
        setType(type);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title, body text and creation time, in that order, as bound in onLayout.
         */
        TextView first, second, third;

        public ViewHolder(View itemView) {
            super(itemView);
            first = (TextView) itemView.findViewById(R.id.tv_item_common_first);
            second = (TextView) itemView.findViewById(R.id.tv_item_common_second);
            third = (TextView) itemView.findViewById(R.id.tv_item_common_third);
        }
    }
}
