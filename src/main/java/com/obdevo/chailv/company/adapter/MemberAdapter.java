/*
 * Binds staff members to rows of my_company_member_item_layout, reusing recycled rows through a
 * ViewHolder tag. Each row shows the member's name, a department and post line, a travel marker
 * and a head image. setHeadImage loads the image through the server's image proxy with the shared
 * BitmapUtils built in the constructor. It falls back to the nav_head drawable when external
 * storage is not mounted or the member has no image.
 */
package com.obdevo.chailv.company.adapter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.utils.FileUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * 该Adapter是成员的显示
 */
public class MemberAdapter extends CLBaseAdapter<Staff> {
    /**
     * Created only when FileUtils.getCacheFile() returns a file; otherwise it stays null.
     */
    private BitmapUtils bitmapUtils;

    public MemberAdapter(List<Staff> list,Context context) {
        super(list,context);
        File file = FileUtils.getCacheFile();
        if(file!=null){
            bitmapUtils = new BitmapUtils(context, file.getAbsolutePath());
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView!=null){
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(R.layout.my_company_member_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_headImage = (ImageView)convertView.findViewById(R.id.iv_member_icon);
            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_member_name);
            viewHolder.tv_company = (TextView)convertView.findViewById(R.id.tv_member_station);
            viewHolder.tv_travel = (TextView)convertView.findViewById(R.id.tv_company_member_item_travel);
            convertView.setTag(viewHolder);
        }
        Staff item = getItem(position);
        // Empty or null department and post become "" so the two-argument
        // account_calendar_item_date format never receives null.
        String department = TextUtils.isEmpty(item.getStaffUserDepartment())?"":item.getStaffUserDepartment();
        String station = TextUtils.isEmpty(item.getStaffUserPost())?"" : item.getStaffUserPost();
        viewHolder.tv_company.setText(context.getResources().getString(R.string.account_calendar_item_date,department,station));
        setHeadImage(item, viewHolder.iv_headImage);
        String name = TextUtils.isEmpty(item.getStaffUserName())?"":item.getStaffUserName();
        viewHolder.tv_name.setText(name);
        // Visibility is set in both branches because a recycled row may still show the marker from
        // a member who was travelling.
        if(item.isInTravel())
            viewHolder.tv_travel.setVisibility(View.VISIBLE);
        else
            viewHolder.tv_travel.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Checks the external storage state first, then whether the member has an image name. Only
     * when both pass is the image fetched, with nav_head as the placeholder while loading and on
     * failure.
     */
    private void setHeadImage(Staff item, ImageView iv_head) {
        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED) || TextUtils.isEmpty(item.getStaffImage())){
            iv_head.setImageResource(R.drawable.nav_head);
        }
        else {
            String headUrl = "https://api.tripledger.example/imageAgent/webImage.do?img=" + item.getStaffImage();

            bitmapUtils.configDefaultLoadingImage(R.drawable.nav_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.nav_head);
            bitmapUtils.display(iv_head, headUrl);
        }
    }
    private class ViewHolder{
        ImageView iv_headImage;
        TextView tv_name;
        TextView tv_company;
        TextView tv_travel;
    }
}
