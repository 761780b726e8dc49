/*
 * Binds each SMSContent to an sms_list_item row showing the sender, the body, a formatted date and
 * a check icon that reflects its select flag. Recycled rows are reused through a ViewHolder stored
 * in the view's tag. ImportSms changes the flags and calls refresh to update the icons.
 */
package com.obdevo.chailv.setting.sms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.RegexUtils;

import java.util.List;

public class SMSAdapter extends CLBaseAdapter<SMSContent> {

    public SMSAdapter(List<SMSContent> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();
        } else {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sms_list_item, parent, false);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_sms_number);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_sms_content);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_sms_date);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_sms_icon);
            convertView.setTag(holder);
        }

        SMSContent content = list.get(position);
        if (content != null) {

            holder.tv_address.setText(content.getAddress());
            holder.tv_content.setText(RegexUtils.ToDBC(content.getBody()));
            // getDate must hold a numeric string; otherwise Long.parseLong throws
            // NumberFormatException while the row is being drawn.
            holder.tv_date.setText(DateTimeUtils.getChildName(Long.parseLong(content.getDate())));
            // The icon is set in both branches so that a recycled row never keeps the previous
            // row's selection state.
            if (content.isSelect()) {

                holder.iv_icon.setImageResource(R.drawable.btn_choose_do);
            } else {

                holder.iv_icon.setImageResource(R.drawable.btn_choose_nor);
            }
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_address;
        TextView tv_content;
        TextView tv_date;
        ImageView iv_icon;
    }
}
