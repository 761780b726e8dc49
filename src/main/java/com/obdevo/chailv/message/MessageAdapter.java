/*
 * Binds each stored message row to a list item. The row's message_values column holds the message
 * as JSON, which getView parses with one shared Gson and shows as title, relative time and text,
 * coloured by read state. Rows are maps keyed by the same column names that MessageDBManager
 * stores.
 */
package com.obdevo.chailv.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.message.entity.MessageData;
import com.obdevo.chailv.message.utils.MessageUtils;

import java.util.List;
import java.util.Map;

/**
 * 通知首页listview适配
 */
public class MessageAdapter extends CLBaseAdapter<Map<String,String>> {
    private Gson gson;
    public MessageAdapter(Context context, List<Map<String, String>> list) {
        super(list, context);
        this.gson=new Gson();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolders holder=null;
        // A recycled view carries its holder in the tag, set below when the view is first
        // inflated, so findViewById runs once per view.
        if(view!=null){
            holder= (ViewHolders) view.getTag();
        }else{
            holder=new ViewHolders();
            view=inflater.inflate(R.layout.messagedata_layout,viewGroup,false);
            holder.messageTitle= (TextView) view.findViewById(R.id.message_title);
            holder.messageTime= (TextView) view.findViewById(R.id.message_time);
            holder.messageContent= (TextView) view.findViewById(R.id.message_content);
            view.setTag(holder);
        }

        Map<String,String> map=list.get(position);
        String messageValues=map.get(MessageConstant.DB_MESSAGE_VALUES);
        if(!TextUtils.isEmpty(messageValues)){
            // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
            MessageData messageData=gson.fromJson(messageValues,MessageData.class);
            if(messageData!=null){
                holder.messageTitle.setText(messageData.getTitle());
                holder.messageTime.setText(MessageUtils.getBeforeTime(messageData.getCreateTime()));
                holder.messageContent.setText(messageData.getText());
                // Both branches set all three colours because recycled views keep the colour of
                // the row they showed before; a read value of 1 means read, and any other value
                // counts as unread.
                if(messageData.getRead()==1){
                    //已阅读的颜色
                    holder.messageTitle.setTextColor(context.getResources().getColor(R.color.message_read));
                    holder.messageTime.setTextColor(context.getResources().getColor(R.color.message_read));
                    holder.messageContent.setTextColor(context.getResources().getColor(R.color.message_read));
                }else{
                    //未阅读的颜色
                    holder.messageTitle.setTextColor(context.getResources().getColor(R.color.register_email_show));
                    holder.messageTime.setTextColor(context.getResources().getColor(R.color.dingding_content));
                    holder.messageContent.setTextColor(context.getResources().getColor(R.color.dingding_content));
                }
            }
        }

        return view;
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    class ViewHolders{
        TextView messageTitle;
        TextView messageTime;
        TextView messageContent;
    }
}
