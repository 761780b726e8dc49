/*
 * Shows a list of travellers in which each row holds its own nested list of that traveller's
 * certificates, and lets the user pick one certificate per traveller. The selection lives in two
 * public maps keyed by Traveller: map keeps the chosen certificate number, and mapContent keeps
 * that certificate's CheckBox. Row clicks and certificate clicks update both maps together with
 * the row checkbox, and onLayout redraws a row's checked state from map. setSelected seeds map
 * from a preset list, parking it in tmpSelected until setData brings rows if the list is still
 * empty. getSelected turns map back into travellers carrying the chosen certificate's details.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows hold Traveller items and are drawn with MyViewHolder; the selection maps below are the
 * adapter's shared state across all rows.
 */
public class HotelTravellerListAdapter extends BaseArrayAdapter<Traveller, HotelTravellerListAdapter.MyViewHolder> {
    private HotelTravellerListAdapter.OnItemClickListener onItemClickListener;
    private HotelTravellerListAdapter.OnItemLongClickListener onItemLongClickListener;
    private OnTravellerDeleteClickListener onDeleteClickListener;
    /**
     * Per-position flags read by hasSelected and isSelected; a position with no entry counts as
     * not selected.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    private boolean showNext;
    /**
     * Selection handed to setSelected while the list was empty; setData replays it and sets it
     * back to null.
     */
    private ArrayList<Traveller> tmpSelected;
    /**
     * Ordered ids used by sameCompany; addFirst puts a new traveller's bind id at the front.
     */
    private ArrayList<String> staffIds;
    private OnCheckChangeListener onCheckChangeListener;
    private boolean singleMode;
    private boolean showRemove = false;
    //存储选择的员工信息
    public HashMap<Traveller, String> map = new HashMap<>();
    //存储选择的员工信息实体
    public HashMap<Traveller, CheckBox> mapContent = new HashMap<>();


    /**
     * Static, so every instance of this adapter shares one value, which getMeasuredHeight returns.
     */
    public static int measuredHeight;

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Using the position as the view type gives each row its own type, so RecyclerView only reuses
     * a holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public HotelTravellerListAdapter(Context context, ArrayList<Traveller> list, boolean singleMode) {
        super(context, list, false, true);
        this.singleMode = singleMode;
    }

    /**
     * False when staffIds is null or empty; otherwise true only if the list contains bindId
     * exactly.
     */
    private boolean sameCompany(String bindId) {
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(bindId);
    }

    /**
     * Walks map and, for each traveller with certificates, finds the one whose number equals the
     * stored value and copies its number, name and mapped type onto the traveller object itself
     * before adding it. For example, a traveller stored with "B" whose certificates are "A" and
     * "B" leaves with B's details. If no certificate matches, the traveller is added unchanged.
     * Order follows HashMap iteration, not row order.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> selected = new ArrayList<Traveller>();
        if (map.isEmpty()) return selected;
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Traveller key = (Traveller) entry.getKey();
            List<TravellerCertificates_V1> travellerCertificates = key.getIdList();
            if (travellerCertificates == null) { selected.add(key); continue; }
            for (TravellerCertificates_V1 travellerCertificates_v1 : travellerCertificates) {
                if (travellerCertificates_v1.getIdNumber().equals(entry.getValue())) {
                    key.setIdNumber(travellerCertificates_v1.getIdNumber());
                    key.setName(travellerCertificates_v1.getName());
                    key.setIdType(TravellerCertificates_V1.getIdTypenNameByTraveller(travellerCertificates_v1.getIdType()));
                    break;
                }

            }
            selected.add(key);
        }
        return selected;
    }

    /**
     * Scans the flags by index and returns true on the first true flag; an empty array gives
     * false.
     */
    public boolean hasSelected() {
        if (selectStates != null && selectStates.size() > 0) {
            for (int i = 0; i < selectStates.size(); i++) {
                if (selectStates.get(selectStates.keyAt(i))) return true;
            }
        }
        return false;
    }

    public boolean isSelected(int position) {
        return selectStates.get(position, false);
    }

    public boolean isShowNext() {
        return showNext;
    }

    /**
     * The field is cleared before the replay so that a replay onto a non-empty list leaves nothing
     * parked. If the new list is empty, setSelected parks the selection again. The refresh comes
     * last so rows are drawn with the restored map.
     */
    @Override
    public void setData(ArrayList<Traveller> list) {
        this.list = list;
        if (tmpSelected != null) {
            ArrayList<Traveller> parked = tmpSelected;
            tmpSelected = null;
            setSelected(parked);
        }
        notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setOnDeleteClickListener(
            OnTravellerDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnItemClickListener(HotelTravellerListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(HotelTravellerListAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * map is cleared first, so a null or empty argument drops every selection. Each traveller is
     * stored with its own id number when its certificate list is null or non-empty; a traveller
     * with an empty certificate list is left out. This method does not refresh the views itself.
     */
    public void setSelected(ArrayList<Traveller> tmpSelected) {
        map.clear();
        if (tmpSelected != null && tmpSelected.size() > 0) {
            if(getItemCount() > 0){
                for (Traveller traveller : tmpSelected){
                    if (traveller.getIdList() == null) {

                        map.put(traveller, traveller.getIdNumber());
                        continue;
                    }
                    if (traveller.getIdList().size() > 0) {
                        map.put(traveller, traveller.getIdNumber());
                    }
                }
            }else {
                // no data yet, apply the selection once setData is called
                this.tmpSelected = tmpSelected;
            }


        }
    }

    /**
     * Changing this flag redraws every row.
     */
    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so that anything depending on staffIds is refreshed.
     */
    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    @Override
    public void addFirst(Traveller traveller) {
        super.addFirst(traveller);
        if (!TextUtils.isEmpty(traveller.getBindId())) {
            // the new traveller's bind id goes first, followed by the known staff ids
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            ids.add(traveller.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds)) {
                for (String id : staffIds) {
                    ids.add(id);
                }
            }
            staffIds = new ArrayList<>(ids);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each bind makes a new layout manager and certificate adapter for the nested list, so no
        // certificate state is carried over from an earlier bind.
        final Traveller item = list.get(position);
        holder.recycleview.setLayoutManager(new LinearLayoutManager(context));
        TravellerCredentialsBodyAdapter credentialsAdapter = new TravellerCredentialsBodyAdapter(list.get(position), context);
        holder.recycleview.setAdapter(credentialsAdapter);
        if (item.getIdList() == null || item.getIdList().isEmpty()) {
            // Travellers with no or an empty certificate list show their own name with slashes
            // turned into spaces and a "**" suffix; otherwise the first certificate's name is shown.
            holder.tv_item_traveller_list_name.setText(item.getName().replace("/", " ") + "**");
        } else {
            holder.tv_item_traveller_list_name.setText(item.getIdList().get(0).getName().replace("/", " "));
        }
        // The status text comes from CommonUtils mapping the traveller's source.
        holder.tv_status.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        holder.tv_phone.setText(item.getPhone());
        // Runs when a certificate in this row is clicked, and handles three cases: no selection
        // anywhere, this traveller not yet selected, or this traveller already selected.
        credentialsAdapter.setListener(new TravellerCredentialsBodyAdapter.ItemOnClickListener() {
            @Override
            public void OnViewListener(CheckBox box, TextView view, String name) {
                // When nothing is selected yet, or this traveller has no entry, the clicked box
                // and its number text are recorded and the row is checked.
                if (mapContent.size() > 0) {
                    if (mapContent.containsKey(list.get(position))) {
                        if (mapContent.get(list.get(position)) == box) {
                            // the same certificate was clicked again: deselect the traveller
                            holder.cb_item_traveller_list.setChecked(false);
                            mapContent.remove(list.get(position));
                            map.remove(list.get(position));
                        } else {
                            // another certificate was clicked: switch the selection to it
                            mapContent.get(list.get(position)).setChecked(false);
                            mapContent.put(list.get(position), box);
                            map.put(list.get(position), view.getText().toString());
                            holder.cb_item_traveller_list.setChecked(true);
                            holder.tv_item_traveller_list_name.setText(name);
                        }
                    } else {
                        mapContent.put(list.get(position), box);
                        map.put(list.get(position), view.getText().toString());
                        holder.cb_item_traveller_list.setChecked(true);
                    }
                } else {
                    mapContent.put(list.get(position), box);
                    map.put(list.get(position), view.getText().toString());
                    holder.cb_item_traveller_list.setChecked(true);
                }
                // Flips the clicked box's own checked state in every branch, after the maps have
                // been updated.
                box.setChecked(!box.isChecked());
            }
        });
        // A click on the row selects the traveller when the row checkbox is unchecked, and
        // deselects it otherwise.
        holder.ll_traveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.cb_item_traveller_list.isChecked()) {
                    // Only the certificate whose number equals the traveller's own id number is
                    // checked for expiry.
                    String idNumber = item.getIdNumber();
                    boolean expired = false;
                    if (item.getIdList() != null) for (TravellerCertificates_V1 travellerCertificates_v1 : item.getIdList()) {
                        // Certificates that are not passports, or that hold a different number,
                        // are passed over.
                        if (!travellerCertificates_v1.getIdNumber().equals(idNumber) || !travellerCertificates_v1.getIdType().equals("PASSPORT")) {
                            continue;
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        try {
                            // Formatting and parsing today's date drops the time of day, so the
                            // expiry is compared by whole days.
                            Date date = formatter.parse(formatter.format(new Date()));
                            Date date1 = formatter.parse(travellerCertificates_v1.getExpiredAt());
                            // A passport that expires today or later is not expired, so the search
                            // moves on.
                            if (!date1.before(date)) {
                                continue;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date1);
                            calendar.add(Calendar.MONTH, 6);
                            expired = true;
                        } catch (Exception e) {
                            System.out.println("时间传递有误" + e.getMessage());
                            continue;
                        }
                        // Stops at the first expired passport found.
                        break;
                    }
                    // For an expired passport the row checkbox is checked and locked, and the maps
                    // are left unchanged.
                    if (expired) {
                        holder.cb_item_traveller_list.setChecked(true);
                        holder.cb_item_traveller_list.setEnabled(false);
                        holder.cb_item_traveller_list.setClickable(false);
                        return;
                    }
                    // select the first certificate by default
                    TravellerCredentialsBodyAdapter.MyOtherViewHolder firstHolder = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0);
                    // Ticks the first certificate in the nested list and records it as this
                    // traveller's choice.
                    firstHolder.ck_id_card.setChecked(true);
                    mapContent.put(list.get(position), firstHolder.ck_id_card);
                    map.put(list.get(position), firstHolder.tv_number_id_card.getText().toString());
                    // The row was unchecked here, so toggling checks it.
                    holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
                    return;
                }
                // Deselecting unticks the recorded certificate box when there is one and removes
                // the traveller from both maps.
                if (mapContent.size() > 0) {
                    if (mapContent.get(list.get(position)) != null) {
                        mapContent.get(list.get(position)).setChecked(false);
                    }
                    mapContent.remove(list.get(position));
                    map.remove(list.get(position));
                } else {
                    ((TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0)).ck_id_card
                            .setChecked(false);
                }
                // The row was checked here, so toggling unchecks it.
                holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
            }
        });
        // The base bind comes last, after the nested adapter and all listeners are set.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the row layout against the parent without attaching it, as RecyclerView adds
        // the view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_list3, parent, false));
    }


    /**
     * Draws a row's checked state from map, returning early when nothing is selected.
     */
    @Override
    protected void onLayout(MyViewHolder holder, int position, Traveller item) {
        System.out.println("设置默认布局....");

            if (item.getIdList() == null) {
                System.out.println("if。。。");
                if (map.isEmpty()) return;
                else {
                    if (map.containsKey(item)) {

                    }
                }
            } else {
                System.out.println("else。。。");
                // With no selections there is nothing to restore.
                if (map.isEmpty()) return;
                else {
                    if (map.containsKey(item)) {
                        System.out.println("map.containsKey(item)");
                        String s = map.get(item);
                        List<TravellerCertificates_V1> travellerCertificates = item.getIdList();
                        for (TravellerCertificates_V1 travellerCertificates_v1 : travellerCertificates) {
                            // Only a passport holding the stored number is checked for expiry.
                            if (travellerCertificates_v1.getIdNumber().equals(s) && travellerCertificates_v1.getIdType().equals("PASSPORT")) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                try {
                                    String today = formatter.format(new Date());
                                    Date date = formatter.parse(today);
                                    Date date1 = formatter.parse(travellerCertificates_v1.getExpiredAt());

                                    System.out.println("当期时间" + today);
                                    System.out.println("有效期：：" + travellerCertificates_v1.getExpiredAt());
                                    // An expired passport leaves the row checked, and returns
                                    // without passing the choice to the nested adapter.
                                    if (date1.before(date)) {
                                        holder.cb_item_traveller_list.setChecked(true);

                                        return;
                                    }
                                } catch (Exception e) {
                                    // A parse failure falls through to the normal restore below.
                                    System.out.println("时间传递有误" + e.getMessage());
                                }
                            }

                        }
                        // Checks the row and passes the traveller, its stored number and
                        // mapContent to the nested adapter, which marks the matching certificate.
                        holder.cb_item_traveller_list.setChecked(true);
                        String idNumber = map.get(item);
                        // The cast relies on the nested adapter being a
                        // TravellerCredentialsBodyAdapter, as set in onBindViewHolder.
                        TravellerCredentialsBodyAdapter hotelPassengerCredentialsAdapter = (TravellerCredentialsBodyAdapter) holder.recycleview.getAdapter();
                        hotelPassengerCredentialsAdapter.setSelectTraveller(item, idNumber, mapContent);

                    }
                }

            }


    }

    /**
     * Holds view references for a row; its constructor only calls super, ignores ViewType and
     * assigns none of the fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_item_traveller_list;
        private LinearLayout ll_passport, ll_id_card, ll_tw_passport, ll_hkm_passport;
        private CheckBox passporttitle, idcardtitle, twpasstitle, hkmpasstitle;
        private View view_driver1, view_driver2, view_driver3, view_driver4;
        private TextView name, passportnumber, idcardnumber, hkmpassnumber, twpassnumber, tv_passport_term_of_validity, tv_validity_of_id_card, tv_tw_term_of_validity, tv_hkm_term_of_validity, tv_status, tv_phone;


        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
        }
    }


    /**
     * Looks up the row's views in item_traveller_list3 once, when the holder is created.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycleview;
        TextView tv_item_traveller_list_name, tv_status, tv_phone;
        LinearLayout ll_traveller;
        CheckBox cb_item_traveller_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            recycleview = (RecyclerView) itemView.findViewById(R.id.recycleview);
            tv_item_traveller_list_name = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_name);
            cb_item_traveller_list = (CheckBox) itemView.findViewById(R.id.cb_item_traveller_list);
            ll_traveller = (LinearLayout) itemView.findViewById(R.id.ll_traveller);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }

    }

    /**
     * Callback that receives a row position; stored by setOnItemClickListener.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

    }

    /**
     * Long-press callback that receives a row position; stored by setOnItemLongClickListener.
     */
    public interface OnItemLongClickListener {

        void onLongClick(int position);

    }

    /**
     * Callback with no arguments; stored by setOnCheckChangeListener.
     */
    public interface OnCheckChangeListener {

        void onCheckChanged();

    }

    /**
     * Delete callback that receives a row position; stored by setOnDeleteClickListener.
     */
    public interface OnTravellerDeleteClickListener {

        void onDeleteClick(int position);

    }


}
