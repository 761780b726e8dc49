/*
 * Shows travellers for a train booking, each row with a nested list of that traveller's
 * certificates, and tracks which traveller and which certificate the user picked. The selection
 * lives in two maps keyed by Traveller: map holds the chosen certificate number, and mapContent
 * holds the nested CheckBox currently ticked. Row clicks and certificate clicks both update these
 * maps, onLayout re-ticks rows from map when they are rebound, and getSelected reads map back out.
 * A selection handed to setSelected before any data arrives is parked and applied by the next
 * setData. A passport certificate whose expiry date is before today is handled apart from the
 * normal certificate selection.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

public class TrainTravellerListAdapter extends BaseArrayAdapter<Traveller, TrainTravellerListAdapter.MyViewHolder> {

    /**
     * Per-position checked flags read by hasSelected and isSelected. A position with no entry
     * counts as unchecked.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    /**
     * Ids checked by sameCompany. addFirst moves a new traveller's bind id to the front of this
     * list.
     */
    private ArrayList<String> staffIds;
    private OnCheckChangeListener onCheckChangeListener;
    private boolean showRemove = false;
    private OnItemClickListener onItemClickListener;
    /**
     * Selected traveller mapped to the id number of its chosen certificate. A traveller is
     * selected exactly when it is a key here.
     */
    public HashMap<Traveller, String> map = new HashMap<>();
    /**
     * Selected traveller mapped to the nested CheckBox now ticked for it, so the previous box can
     * be unticked when another certificate of the same traveller is picked.
     */
    public HashMap<Traveller, CheckBox> mapContent = new HashMap<>();
    /**
     * Selection passed to setSelected while the list was empty. setData applies it once and then
     * clears it.
     */
    private ArrayList<Traveller> tmpSelected;
    private OnItemLongClickListener onItemLongClickListener;
    private OnTravellerDeleteClickListener onDeleteClickListener;
    private boolean showNext;
    private boolean singleMode;


    public TrainTravellerListAdapter(Context context, ArrayList<Traveller> list, boolean singleMode) {
        super(context, list, false, true);
        this.singleMode = singleMode;
    }

    /**
     * False when staffIds is null or empty; otherwise true only if the id is one of them.
     */
    private boolean sameCompany(String id) {
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(id);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static int measuredHeight = 0;

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Builds the result from map, copying the chosen certificate's number, name and id type onto
     * the Traveller object itself. This mutates the keys. Travellers without a certificate list,
     * which setSelected also stores, are returned as they are.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> array = new ArrayList<>();
        if (map.isEmpty()) {
            return array;
        }
        for (Map.Entry<Traveller, String> entry : map.entrySet()) {
            Traveller traveller = entry.getKey();
            if (traveller.getIdList() != null) {
                for (TravellerCertificates_V1 v : traveller.getIdList()) {
                    if (v.getIdNumber().equals(entry.getValue())) {
                        traveller.setIdNumber(v.getIdNumber());
                        traveller.setName(v.getName());
                        traveller.setIdType(TravellerCertificates_V1.getIdTypenNameByTraveller(v.getIdType()));
                        break;
                    }
                }
            }
            array.add(traveller);
        }
        return array;
    }

    public boolean hasSelected() {
        // SparseArray keys are positions with gaps, so the loop walks indices and reads each value
        // through keyAt. Returns true on the first stored true flag.
        if (selectStates != null && selectStates.size() > 0)
            for (int i = 0; i < selectStates.size(); i++)
                if (selectStates.get(selectStates.keyAt(i)))
                    return true;
        return false;
    }

    public boolean isSelected(int position) {
        // A position that was never stored yields the default false.
        return selectStates.get(position, false);
    }

    public boolean isShowNext() {
        return showNext;
    }

    @Override
    public void setData(ArrayList<Traveller> list) {
        this.list = list;
        // setSelected only fills map when the adapter has rows, so a pending selection is replayed
        // here after the new list is in place.
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    public void setOnDeleteClickListener(OnTravellerDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Replaces the previous selection, since map is cleared first, but leaves mapContent as it is.
     * For example, [A with a null id list, B with an empty list, C with two certificates] gives
     * map keys A and C, each holding its own idNumber. If the adapter has no rows yet, the list is
     * parked in tmpSelected and map stays empty. A null or empty argument only clears map.
     */
    public void setSelected(ArrayList<Traveller> list) {
        map.clear();
        if (list != null && list.size() > 0) {
            if (getItemCount() > 0) {
                for (Traveller traveller : list) {
                    if (traveller.getIdList() == null) {//单个数据
                        map.put(traveller, traveller.getIdNumber());
                    } else {
                        if (traveller.getIdList().size() > 0) {
                            map.put(traveller, traveller.getIdNumber());
                        }
                    }
                }
            } else
                tmpSelected = list;
        }
    }

    public void setShowNext(boolean show) {
        this.showNext = show;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }

    public void setStaffIds(ArrayList<String> ids) {
        this.staffIds = ids;
        notifyDataSetChanged();
    }


    /**
     * After the base insert, the traveller's bind id is put first in staffIds. LinkedHashSet keeps
     * insertion order and drops duplicates, so staffIds [s1, s2] with bind id s2 becomes [s2, s1].
     * No refresh is triggered here.
     */
    public void addFirst(Traveller traveller) {
        super.addFirst(traveller);
        if (!TextUtils.isEmpty(traveller.getBindId())) {
            LinkedHashSet<String> hashSet = new LinkedHashSet<>();
            hashSet.add(traveller.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds)) {
                for (String s : staffIds) {
                    hashSet.add(s);
                }
            }
            staffIds = new ArrayList<>(hashSet);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final Traveller item = list.get(position);
        // Each bind builds a fresh layout manager and a fresh certificate adapter for this row's
        // traveller.
        viewHolder.recycleview.setLayoutManager(new LinearLayoutManager(context));
        final TravellerCredentialsBodyAdapter travellerCredentialsBodyAdapter = new TravellerCredentialsBodyAdapter(list.get(position), context);
        viewHolder.recycleview.setAdapter(travellerCredentialsBodyAdapter);
        // With no certificates, the traveller name is shown with "/" turned into spaces plus "**",
        // so "ZHANG/SAN" shows as "ZHANG SAN**". Otherwise the first certificate's name is shown.
        if (item.getIdList() == null || item.getIdList().isEmpty()) {
            viewHolder.tv_item_traveller_list_name.setText(item.getName().replace("/", " ") + "**");
        } else {
            viewHolder.tv_item_traveller_list_name.setText(item.getIdList().get(0).getName().replace("/", " "));
        }

        viewHolder.tv_status.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        viewHolder.tv_phone.setText(item.getPhone());
        // Certificate click. Clicking the box already stored for this traveller deselects the
        // traveller. Clicking another box of the same traveller unticks the old one and takes its
        // place. Clicking any box of an unselected traveller selects the traveller with that
        // certificate.
        travellerCredentialsBodyAdapter.setListener(new TravellerCredentialsBodyAdapter.ItemOnClickListener() {
            @Override
            public void OnViewListener(CheckBox ck_id_card, TextView tv_id_card, String name) {
                if (mapContent.size() > 0) {
                    if (mapContent.containsKey(list.get(position))) {
                        //判断点击的是不是同一个
                        if (mapContent.get(list.get(position)) == ck_id_card) {
                            // Same box clicked again: untick the row and drop the traveller from
                            // both maps.
                            viewHolder.cb_item_traveller_list.setChecked(false);
                            mapContent.remove(list.get(position));
                            map.remove(list.get(position));
                        } else {//不是同一个
                            //移除互斥单选
                            mapContent.get(list.get(position)).setChecked(false);
                            //取而代之
                            mapContent.put(list.get(position), ck_id_card);
                            map.put(list.get(position), tv_id_card.getText().toString());
                            //直接默认选中
                            viewHolder.cb_item_traveller_list.setChecked(true);
                            viewHolder.tv_item_traveller_list_name.setText(name);
                        }
                    } else {
                        // First certificate picked for this traveller: record its box and number,
                        // then tick the row.
                        mapContent.put(list.get(position), ck_id_card);
                        map.put(list.get(position), tv_id_card.getText().toString());
                        //直接默认选中
                        viewHolder.cb_item_traveller_list.setChecked(true);
                    }
                } else {
                    mapContent.put(list.get(position), ck_id_card);
                    map.put(list.get(position), tv_id_card.getText().toString());
                    //直接默认选中
                    viewHolder.cb_item_traveller_list.setChecked(true);
                }
                // Flips the clicked box's own state after the maps are updated. The maps decide
                // the selection; this line only changes what the box shows.
                ck_id_card.setChecked(!ck_id_card.isChecked());
            }
        });
        viewHolder.ll_traveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row click while the row is unticked. It first looks for a certificate whose
                // number equals the traveller's idNumber and whose type is PASSPORT.
                if (!viewHolder.cb_item_traveller_list.isChecked()) {//选中
                    boolean isPassCheck = false;
                    String number = item.getIdNumber();
                    // A row with no certificate list skips this check.
                    if (item.getIdList() != null) for (TravellerCertificates_V1 v : item.getIdList()) {
                        if (v.getIdNumber().equals(number) && v.getIdType().equals("PASSPORT")) {
                            // Today is formatted and parsed back to drop the time of day, so both
                            // dates are compared at midnight. A passport expiring today parses to
                            // the same day and is not before it, so it counts as valid.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                String min = sdf.format(new java.util.Date());
                                java.util.Date minDate = sdf.parse(min);
                                java.util.Date maxDate = sdf.parse(v.getExpiredAt());
                                if (maxDate.before(minDate)) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(maxDate);
                                    calendar.add(Calendar.MONTH, 6);
                                    isPassCheck = true;
                                    break;
                                }
                            } catch (Exception ex) {
                                System.out.println("时间传递有误" + ex.getMessage());
                            }
                        }
                    }
                    // Expired passport: the row box is ticked and then disabled, and nothing is
                    // written to map or mapContent.
                    if (isPassCheck) {
                        viewHolder.cb_item_traveller_list.setChecked(true);
                        viewHolder.cb_item_traveller_list.setEnabled(false);
                        viewHolder.cb_item_traveller_list.setClickable(false);
                    } else {
                        // Requires the nested list's first certificate row to be laid out. Its box
                        // is ticked and its number is recorded as this traveller's choice.
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder credentialsHolder = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) viewHolder.recycleview.findViewHolderForAdapterPosition(0);
                        credentialsHolder.ck_id_card.setChecked(true);
                        mapContent.put(list.get(position), credentialsHolder.ck_id_card);
                        map.put(list.get(position), credentialsHolder.tv_number_id_card.getText().toString());
                        //直接默认选中
                        viewHolder.cb_item_traveller_list.setChecked(!viewHolder.cb_item_traveller_list.isChecked());
                    }
                } else {//取消选中
                    // Row click while the row is ticked: untick the stored certificate box if
                    // there is one, then drop the traveller from both maps. When mapContent is
                    // empty, the first certificate box is unticked instead.
                    if (mapContent.size() > 0) {
                        if (mapContent.get(list.get(position)) != null) {
                            mapContent.get(list.get(position)).setChecked(false);
                        }
                        mapContent.remove(list.get(position));
                        map.remove(list.get(position));
                    } else {
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder credentialsHolder = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) viewHolder.recycleview.findViewHolderForAdapterPosition(0);
                        credentialsHolder.ck_id_card.setChecked(false);
                    }
                    viewHolder.cb_item_traveller_list.setChecked(!viewHolder.cb_item_traveller_list.isChecked());
                }
            }
        });
        // The base bind runs last, after the listeners above are in place.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params, but not attached, because RecyclerView
        // attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_list3, parent, false));
    }

    @Override
    protected void onLayout(final MyViewHolder viewHolder, final int position, final Traveller data) {
        // Only a traveller that has a certificate list and a key in map gets its ticks restored. A
        // null certificate list changes nothing here.
        if (data.getIdList() == null) {
            if (!map.isEmpty()) {
                if (map.containsKey(data)) {
                }
            }
        } else {
            if (!map.isEmpty()) {
                if (map.containsKey(data)) {
                    boolean isPassCheck = false;
                    // The stored certificate number, matched against this traveller's passports to
                    // check their expiry.
                    String number = map.get(data);
                    for (TravellerCertificates_V1 v : data.getIdList()) {
                        if (v.getIdNumber().equals(number) && v.getIdType().equals("PASSPORT")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                String min = sdf.format(new java.util.Date());
                                java.util.Date minDate = sdf.parse(min);
                                java.util.Date maxDate = sdf.parse(v.getExpiredAt());
                                System.out.println("当期时间" + min);
                                System.out.println("有效期：：" + v.getExpiredAt());
                                if (maxDate.before(minDate)) {
                                    isPassCheck = true;
                                    break;
                                }
                            } catch (Exception ex) {
                                System.out.println("时间传递有误" + ex.getMessage());
                            }
                        }
                    }
                    // The row is ticked in both branches. Only when no expired passport matched is
                    // the traveller, its stored number and mapContent passed to the nested adapter
                    // so it can re-tick the chosen certificate.
                    if (isPassCheck) {
                        viewHolder.cb_item_traveller_list.setChecked(true);
                    } else {
                        viewHolder.cb_item_traveller_list.setChecked(true);
                        String type = map.get(data);
                        TravellerCredentialsBodyAdapter trainTravellerCredentialsAdapter = (TravellerCredentialsBodyAdapter) viewHolder.recycleview.getAdapter();
                        trainTravellerCredentialsAdapter.setSelectTraveller(data, type, mapContent);
                    }

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. RecyclerView pools holders by view type, so a holder
        // is never reused for another position's row.
        return position;
    }

    /**
     * Its constructor ignores index and looks up none of the declared views. The adapter is built
     * on MyViewHolder instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView idcardnumber, name, passportnumber, hkmpassnumber, twpassnumber;
        private TextView tv_validity_of_id_card, tv_passport_term_of_validity, tv_hkm_term_of_validity, tv_tw_term_of_validity, tv_status;
        private TextView tv_phone;
        private CheckBox cb_item_traveller_list, idcardtitle, passporttitle, hkmpasstitle, twpasstitle;
        private LinearLayout ll_id_card, ll_passport, ll_hkm_passport, ll_tw_passport;
        private View view_driver1, view_driver2, view_driver3, view_driver4;

        public ViewHolder(View itemView, int index) {
            super(itemView);
        }
    }

    /**
     * Caches the row's views. recycleview hosts the nested certificate list.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycleview;
        TextView tv_item_traveller_list_name;
        LinearLayout ll_traveller;
        CheckBox cb_item_traveller_list;
        TextView tv_status, tv_phone;

        public MyViewHolder(View itemView) {
            super(itemView);
            recycleview = itemView.findViewById(R.id.recycleview);
            tv_item_traveller_list_name = itemView.findViewById(R.id.tv_item_traveller_list_name);
            cb_item_traveller_list = itemView.findViewById(R.id.cb_item_traveller_list);
            ll_traveller = itemView.findViewById(R.id.ll_traveller);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_phone = itemView.findViewById(R.id.tv_phone);
        }
    }

    public interface OnTravellerDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCheckChangeListener {
        void onCheckChanged();
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }


}
