/*
 * Binds FlightDetailDto items to flight rows that show departure and arrival times and airports, a
 * label combining airline, flight number and plane type, the lowest price, and an airline image.
 * The constructor creates an image loader over the app cache directory only when FileUtils returns
 * one, and getView skips image loading when no loader exists. Each row's child views are looked up
 * once and kept as a ViewHolders tag for reuse.
 */
package com.obdevo.chailv.niding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.niding.entity.ticketlist.FlightDetailDto;
import com.obdevo.chailv.utils.FileUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * Niding an adapter
 */
public class PlanListAdapter extends CLBaseAdapter<FlightDetailDto> {

    /**
     * Null when FileUtils.getCacheFile returned null at construction.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Caches a row's child views and is stored as the row view's tag.
     */
    class ViewHolders {

        TextView tv_deptime;
        TextView tv_arritime;
        TextView tv_dptairportname;
        TextView tv_arrairportname;
        TextView tv_airplanename;
        TextView tv_minprice;
        ImageView iv_airplaneimgaddr;
    }

    public PlanListAdapter(List<FlightDetailDto> flightDetailDtoList, Context context) {
        super(flightDetailDtoList, context);
        File file = FileUtils.getCacheFile();
        if (file != null) {
            // The loader is given the cache directory's absolute path.
            bitmapUtils = new BitmapUtils(context, file.getAbsolutePath());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolders;
        // A recycled row already carries the ViewHolders tag set in the inflate branch below.
        if (convertView != null) {
            viewHolders = (ViewHolders) convertView.getTag();
        } else {
            viewHolders = new ViewHolders();
            convertView = inflater.inflate(R.layout.nd_list_item,parent,false);
            viewHolders.tv_deptime = (TextView) convertView.findViewById(R.id.tv_deptime);
            viewHolders.tv_arritime = (TextView) convertView.findViewById(R.id.tv_arritime);
            viewHolders.tv_dptairportname = (TextView) convertView.findViewById(R.id.tv_dptairportname);
            viewHolders.tv_arrairportname = (TextView) convertView.findViewById(R.id.tv_arrairportname);
            viewHolders.tv_airplanename = (TextView) convertView.findViewById(R.id.tv_airplanename);
            viewHolders.tv_minprice = (TextView) convertView.findViewById(R.id.tv_minprice);
            viewHolders.iv_airplaneimgaddr = (ImageView) convertView.findViewById(R.id.iv_airplaneimgaddr);
            convertView.setTag(viewHolders);
        }
        FlightDetailDto flightDetailDto = getItem(position);
        // When the item is null, the row's views are left as they are.
        if (flightDetailDto != null){
            viewHolders.tv_deptime.setText(flightDetailDto.getDeptime());
            viewHolders.tv_arritime.setText(flightDetailDto.getArritime());
            viewHolders.tv_dptairportname.setText(flightDetailDto.getDptairportname());
            viewHolders.tv_arrairportname.setText(flightDetailDto.getArrairportname());
            // For example, name "Air", flight "AB123" and type "320" give "Air AB123 | 320".
            viewHolders.tv_airplanename.setText(flightDetailDto.getAirplanename() + " " + flightDetailDto.getFlightno() + " | " + flightDetailDto.getPlanetype());
            // minprice is already a string and is shown after the currency sign with no
            // formatting, so an empty value shows the sign alone.
            viewHolders.tv_minprice.setText("￥" + flightDetailDto.getMinprice());
            // no image loader when there is no cache directory
            if (bitmapUtils != null) {
                // Loads the image at the item's airplaneimgaddr into the row's ImageView.
                bitmapUtils.display(viewHolders.iv_airplaneimgaddr, flightDetailDto.getAirplaneimgaddr());
            }
        }
        return convertView;
    }


}
