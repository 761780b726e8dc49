/*
 * Binds invoice image records, grouped under string keys, into an expandable list. Each group row
 * shows its key and how many records it holds. Each child row shows one record's image,
 * description, and date with weekday, plus a marker when the record carries an accounts id. Group
 * keys come from the list by position and the records from the map by key, so every key in the
 * list needs a map entry or binding hits a null. Rows reuse their views through holder objects
 * stored as each view's tag.
 */
package com.obdevo.chailv.invoices.adapter;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.CLBaseExpandableListAdapter;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InvoicesListAdapter extends CLBaseExpandableListAdapter<ImageAccount> {

    /**
     * Supplied by the caller and used only to put each record's image into the child row's icon
     * view.
     */
    private BitmapUtils bitmapUtils;


    public InvoicesListAdapter(Map<String, List<ImageAccount>> map, List<String> list, Activity mContext, BitmapUtils bitmapUtils) {
        super(map, list, mContext);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        // A recycled view already carries the holder set when it was inflated below, so the cast
        // holds as long as group views only come from this method.
        if (convertView != null) {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        } else {
            viewHolderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.accounts_list_group_item, parent, false);
            viewHolderGroup.tv_group = (TextView) convertView.findViewById(R.id.tv_group_item);
            viewHolderGroup.tv_group1 = (TextView) convertView.findViewById(R.id.tv_group_item1);
            convertView.setTag(viewHolderGroup);
        }
        viewHolderGroup.tv_group.setText(list.get(groupPosition));
        // The count is the size of the record list stored under this group's key; a key holding 3
        // records puts 3 into the invoices_num string.
        viewHolderGroup.tv_group1.setText(context.getString(R.string.invoices_num, map.get(list.get(groupPosition)).size()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView != null) {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        } else {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.invoices_list_child_item, parent, false);
            viewHolderChild.iv_icon = (ImageView) convertView.findViewById(R.id.iv_invoices_icon);
            viewHolderChild.iv_pic = (ImageView) convertView.findViewById(R.id.iv_invoice_pic);
            viewHolderChild.tv_title = (TextView) convertView.findViewById(R.id.tv_invoices_title);
            viewHolderChild.tv_time = (TextView) convertView.findViewById(R.id.tv_invoices_time);
            convertView.setTag(viewHolderChild);
        }
        List<ImageAccount> li = map.get(list.get(groupPosition));
        ImageAccount obj = li.get(childPosition);
        // An image path containing "user/" is fetched through the image agent URL with the path
        // appended. Any other path is read from the Chailv folder on external storage, and only
        // while that storage is mounted. If neither applies, no display call is made and the icon
        // keeps what it last showed.
        if (obj.getImgUrl().contains("user/")) {
            bitmapUtils.display(viewHolderChild.iv_icon, "https://api.service.example/imageAgent/appImage.do?img=" + obj.getImgUrl());
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bitmapUtils.display(viewHolderChild.iv_icon, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + obj.getImgUrl());
        }
        viewHolderChild.tv_title.setText(obj.getImgDescription());
        // The formatted time and the weekday both come from the same millisecond value and fill
        // the two slots of the date string resource.
        viewHolderChild.tv_time.setText(context.getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(obj.getImgTime()), DateTimeUtils.getWeekOfDate(new Date(obj.getImgTime()), context)));
        // Both branches set visibility because a recycled row may still show the previous record's
        // marker state.
        if (!TextUtils.isEmpty(obj.getAccountsId())) {
            viewHolderChild.iv_pic.setVisibility(View.VISIBLE);
        } else {
            viewHolderChild.iv_pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolderGroup {
        TextView tv_group;
        TextView tv_group1;
    }

    class ViewHolderChild {
        ImageView iv_icon;
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_time;
    }
}
