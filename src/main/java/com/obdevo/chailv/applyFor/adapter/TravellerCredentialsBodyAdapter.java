/*
 * Shows the identity documents of one traveller as selectable rows: one row per certificate, or a
 * single row built from the traveller's own id type and number when there is no certificate list.
 * Binding fills in each row's type, number and expiry, greys the expiry of passports whose date
 * has passed, and restores the check mark for the number saved for this traveller. A row tap is
 * refused for an expired passport and shows a warning through the hosting traveller-list activity
 * when a passport expires within six months. Otherwise the tap passes the row's checkbox, number
 * view and name to the listener. setSelectTraveller records the chosen number, shares a checkbox
 * map with the caller and rebinds every row.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.booking.activity.sscl.plane.PlanTravellerListActivity;
import com.obdevo.chailv.traveller.activity.HotelSelectTravellerListActivity;
import com.obdevo.chailv.traveller.activity.TrainTravellerListActivity;
import com.obdevo.chailv.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 出行人证件列表的适配器
 */

public class TravellerCredentialsBodyAdapter extends RecyclerView.Adapter {
    private Traveller traveller;
    private ItemOnClickListener listener;
    /**
     * Maps a traveller to the id number chosen for it; it is read during binding to decide which
     * row is checked.
     */
    private Map<Traveller,String> map = new HashMap<>();
    /**
     * Maps a traveller to the checkbox of the row found checked; setSelectTraveller replaces it
     * with the caller's map, so entries added during binding go into that shared map.
     */
    private Map<Traveller,CheckBox> mapAdapter = new HashMap<>();
    private Context context;

    public TravellerCredentialsBodyAdapter(Traveller traveller, Context context) {
        this.traveller = traveller;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // No traveller gives an empty list; no certificate list gives one fallback row from the
        // traveller's own fields; otherwise there is one row per certificate.
        if (traveller == null) {
            return 0;
        } else {
            if (traveller.getIdList() == null) {

                return 1;
            } else {
                return traveller.getIdList().size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView")  int position) {
        final MyOtherViewHolder viewHolder = (MyOtherViewHolder) holder;
        // Restores the layout's original expiry colour first, because a recycled holder may still
        // be grey from an expired passport bound earlier.
        viewHolder.tv_validity_of_id_card.setTextColor(viewHolder.validityColor);

        if (traveller.getIdList() == null) {
            viewHolder.ck_id_card.setText(CommonUtils.INSTANCE.getTravellerIdType(traveller.getIdType()));
            viewHolder.tv_number_id_card.setText(traveller.getIdNumber());
            viewHolder.tv_validity_of_id_card.setText("");
        } else {
            TravellerCertificates_V1 travellerCertificatesV1 = traveller.getIdList().get(position);
            //证件类型
            viewHolder.ck_id_card.setText(TravellerCertificates_V1.getIdType(travellerCertificatesV1.getIdType()));
            //证件号码
            viewHolder.tv_number_id_card.setText(travellerCertificatesV1.getIdNumber());
            //证件时效
            if (travellerCertificatesV1.getExpiredAt() == null) {
                viewHolder.tv_validity_of_id_card.setText("");
            } else {
                // This fixed date string is shown as the long-term label instead of as a date.
                if (travellerCertificatesV1.getExpiredAt().equals("3000-01-01")) {
                    viewHolder.tv_validity_of_id_card.setText("长期");
                } else {
                    viewHolder.tv_validity_of_id_card.setText(travellerCertificatesV1.getExpiredAt());
                }
            }
            // A recognised passport subtype replaces the type label set above; any other value
            // keeps that label.
            if(!TextUtils.isEmpty(travellerCertificatesV1.getPassportType())){
                String type = travellerCertificatesV1.getPassportType();
                if(type.equals("PASSPORT_FOR_PUBLIC_AFFAIRS")){
                    viewHolder.ck_id_card.setText("因公护照");
                }else if(type.equals("PASSPORT")){
                    viewHolder.ck_id_card.setText("因私护照");
                }
            }

            //判断证件类型如果是护照要做到期处理
            if (travellerCertificatesV1.getIdType().equals("PASSPORT") && travellerCertificatesV1.getExpiredAt() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Date date = new Date();//当前时间
                    // Formatting today and parsing it back drops the time of day, so the dates are
                    // compared by day only: a passport that expires today is not before today and
                    // keeps its normal colour. A parse failure goes to the catch and leaves the
                    // colour unchanged.
                    String currentTime = sdf.format(date);
                    Date currentTime1 = sdf.parse(currentTime);
                    Date date2 = sdf.parse(travellerCertificatesV1.getExpiredAt());
                    if (date2.before(currentTime1)) {//证件有效期在当前时间之前表示证件已过期
                        viewHolder.tv_validity_of_id_card.setTextColor(Color.GRAY);
                    }
                } catch (Exception e) {
                    System.out.println("时间传递有误" + e.getMessage());
                }
            }

        }
        if (listener != null) {
            viewHolder.ll_traveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, not the holder's current position.
                    if(traveller.getIdList()!=null){
                        TravellerCertificates_V1 travellerCertificatesV1 = traveller.getIdList().get(position);
                        if(travellerCertificatesV1.getIdType().equals("PASSPORT") && travellerCertificatesV1.getExpiredAt() != null){


                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                String today = sdf.format(new Date());
                                //当前时间
                                Date currentTime = sdf.parse(today);
                                //证件有效期
                                Date expiredAt = sdf.parse(travellerCertificatesV1.getExpiredAt());
                                System.out.println("当期时间" + today);
                                System.out.println("有效期：：" + travellerCertificatesV1.getExpiredAt());
                                Calendar c = Calendar.getInstance();
                                // Six months from now, keeping the current time of day, unlike
                                // currentTime, which is at midnight.
                                c.add(Calendar.MONTH, 6);
                                Date date2 = c.getTime();
                                String newTime = sdf.format(date2);
                                System.out.println("新的时间：：" + newTime);
                                // Returning here skips the listener, so an expired passport cannot
                                // be selected.
                                if(expiredAt.before(currentTime)){//证件有效期在当前时间之前表示证件已过期，不可选择
                                    return;
                                }else if (expiredAt.before(date2) && !viewHolder.ck_id_card.isChecked()) {
                                    System.out.println("有效期在六个月内");
                                    if(context instanceof PlanTravellerListActivity){
                                        ((PlanTravellerListActivity)context).showAlertDialog("您的护照有效期小于6个月，请及时更换，否则出票可能失败");
                                    }else if(context instanceof TrainTravellerListActivity){
                                        ((TrainTravellerListActivity)context).showAlertDialog("您的护照有效期小于6个月，请及时更换，否则出票可能失败");
                                    }else if(context instanceof HotelSelectTravellerListActivity){
                                        ((HotelSelectTravellerListActivity)context).showAlertDialog("您的护照有效期小于6个月，请及时更换，否则出票可能失败");
                                    }
                                }
                            } catch (Exception e) {
                                System.out.println("时间传递有误" + e.getMessage());
                            }
                        }
                    }
                    // The name passed is the traveller's own when there is no certificate list,
                    // and the certificate's otherwise; a date parse failure above still reaches
                    // this call.
                    listener.OnViewListener(viewHolder.ck_id_card, viewHolder.tv_number_id_card,traveller.getIdList() == null ? traveller.getName() : traveller.getIdList().get(position).getName());
                }
            });
        }
        // The saved number for this traveller is compared with the text bound just above, so only
        // the matching row is checked. A row that does not match is unchecked.
        if (map.size()>0) {
            String number = map.get(traveller);
            TextView tv = viewHolder.tv_number_id_card;
            if(tv.getText().toString().equals(number)){
                viewHolder.ck_id_card.setChecked(true);
                // Records this row's checkbox so the caller, which shares this map, can reach the
                // checked box.
                mapAdapter.put(traveller,viewHolder.ck_id_card);
            } else {
                viewHolder.ck_id_card.setChecked(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every row uses the same layout, and viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_traveller_credentials_body, parent, false);
        viewHolder = new MyOtherViewHolder(itemView);
        return viewHolder;
    }

    public interface ItemOnClickListener {
        void OnViewListener(CheckBox checkBox, TextView tv,String name);
    }

    public void setListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    public static class MyOtherViewHolder extends RecyclerView.ViewHolder {
        CheckBox ck_id_card;
        TextView tv_number_id_card;
        TextView tv_validity_of_id_card;
        LinearLayout ll_traveller;
        /**
         * Captured from the newly inflated layout before any binding changes it, so it holds the
         * default expiry colour used to reset recycled rows.
         */
        int validityColor;

        public MyOtherViewHolder(View itemView) {
            super(itemView);
            ck_id_card = (CheckBox) itemView.findViewById(R.id.ck_id_card);
            ll_traveller = (LinearLayout) itemView.findViewById(R.id.ll_traveller);
            tv_number_id_card = (TextView) itemView.findViewById(R.id.tv_number_id_card);
            tv_validity_of_id_card = (TextView) itemView.findViewById(R.id.tv_validity_of_id_card);
            validityColor = tv_validity_of_id_card.getCurrentTextColor();
        }
    }

    /**
     * Earlier entries are kept, and a new number for the same traveller replaces its old one. The
     * mapAdapter argument replaces the field; it is a raw Map, so its key and value types are not
     * checked. notifyDataSetChanged rebinds every row so the check marks are set again.
     */
    public void setSelectTraveller(Traveller traveller, String number,Map mapAdapter) {
        map.put(traveller,number);
        this.mapAdapter = mapAdapter;
        notifyDataSetChanged();
    }

}
