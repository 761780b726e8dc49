/*
 * Binds a flat list of invoice image records to rows that reuse the invoice child row layout,
 * showing each record's image, description and formatted time. Views are reused through a holder
 * kept in the row's tag, and images load through the caller's BitmapUtils. Images come from the
 * image agent URL for paths containing "user/", and otherwise from the Chailv folder on mounted
 * external storage. The marker image is hidden only while binding a non-null record.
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

public class InvoicesListAdapterForAccounts2 extends CLBaseAdapter<ImageAccount> {

    private BitmapUtils bitmapUtils;


    public InvoicesListAdapterForAccounts2(List<ImageAccount> list, Context mContext, BitmapUtils bitmapUtils) {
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
        // A null entry skips all binding, so a recycled row keeps its previous image, texts and
        // marker visibility.
        ImageAccount obj = list.get(position);
        if (obj != null) {
            if (obj.getImgUrl().contains("user/")) {
                bitmapUtils.display(viewHolderChild.iv_icon, "https://api.service.example/imageAgent/appImage.do?img=" + obj.getImgUrl());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                bitmapUtils.display(viewHolderChild.iv_icon, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + obj.getImgUrl());
            }
            viewHolderChild.tv_title.setText(obj.getImgDescription());
            // Only the formatted time is shown, without the weekday used by the grouped invoice
            // list.
            viewHolderChild.tv_time.setText(DateTimeUtils.returnFormatTime(obj.getImgTime()));
            // Set on every non-null bind, so a recycled row cannot carry a visible marker into
            // this row.
            viewHolderChild.iv_select.setVisibility(View.GONE);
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
