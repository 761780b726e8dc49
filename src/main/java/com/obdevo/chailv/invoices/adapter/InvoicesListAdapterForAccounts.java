/*
 * Binds a flat list of invoice image records to rows that reuse the invoice child row layout. Each
 * row shows the record's image, description and formatted time. The marker image in that layout is
 * always hidden. Views are reused through a holder kept in the row's tag, and images load through
 * the caller's BitmapUtils.
 */
package com.obdevo.chailv.invoices.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

public class InvoicesListAdapterForAccounts extends CLBaseAdapter<ImageAccount> {

    private BitmapUtils bitmapUtils;


    public InvoicesListAdapterForAccounts(List<ImageAccount> list, Context mContext, BitmapUtils bitmapUtils) {
        super(list, mContext);
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView != null) {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        } else {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.invoices_list_child_item, parent, false);
            viewHolderChild.iv_icon = (ImageView) convertView.findViewById(R.id.iv_invoices_icon);
            viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_invoice_pic);
            viewHolderChild.tv_title = (TextView) convertView.findViewById(R.id.tv_invoices_title);
            viewHolderChild.tv_time = (TextView) convertView.findViewById(R.id.tv_invoices_time);
            convertView.setTag(viewHolderChild);
        }
        // Hidden on every call, before the null check, so even a recycled row that showed the
        // marker, or a row for a null entry, ends up without it.
        viewHolderChild.iv_select.setVisibility(View.GONE);
        ImageAccount obj = list.get(position);
        // For a null entry, the image and text views keep whatever a recycled row last held.
        if (obj != null) {
            // Same source rule as the grouped list: paths containing "user/" go through the image
            // agent URL, others come from the Chailv folder on mounted external storage.
            if (obj.getImgUrl().contains("user/")) {
                bitmapUtils.display(viewHolderChild.iv_icon, "https://api.service.example/imageAgent/appImage.do?img=" + obj.getImgUrl());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                bitmapUtils.display(viewHolderChild.iv_icon, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + obj.getImgUrl());
            }
            viewHolderChild.tv_title.setText(obj.getImgDescription());
            // Shows only the formatted time, with no weekday, unlike the grouped invoice list.
            viewHolderChild.tv_time.setText(DateTimeUtils.returnFormatTime(obj.getImgTime()));
        }
        return convertView;
    }


    class ViewHolderChild {
        ImageView iv_icon;
        ImageView iv_select;
        TextView tv_title;
        TextView tv_time;
    }
}
