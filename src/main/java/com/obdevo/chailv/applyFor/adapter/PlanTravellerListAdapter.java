/*
 * Adapts a list of Traveller records to rows, each holding a nested RecyclerView of that
 * traveller's certificates served by a TravellerCredentialsBodyAdapter. Selection state lives in
 * two maps keyed by the Traveller object: map holds the chosen certificate number and mapContent
 * the certificate CheckBox that is ticked. setSelected fills map from a preselected list, or parks
 * it in tmpSelected until setData supplies rows. onLayout then re-ticks rows found in map, and
 * getSelected copies the chosen certificate's fields onto each traveller. Row taps and certificate
 * taps wired in onBindViewHolder add, switch or remove entries in both maps together.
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlanTravellerListAdapter extends BaseArrayAdapter<Traveller, PlanTravellerListAdapter.MyViewHolder> {
    /**
     * Static, so one value is shared by every adapter instance; getMeasuredHeight reads it and
     * nothing in this class assigns it.
     */
    public static int measuredHeight;
    /**
     * Ids checked by sameCompany; addFirst puts a new traveller's bind id at the front of this
     * list without duplicates.
     */
    private ArrayList<String> staffIds;
    private boolean singleMode;
    private boolean showNext;

    /**
     * Holds a selection passed to setSelected while the adapter has no rows, for setData to apply
     * once rows arrive.
     */
    private ArrayList<Traveller> tmpSelected;

    private OnCheckChangeListener onCheckChangeListener;
    private OnTravellerDeleteClickListener onDeleteClickListener;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Position-to-flag states read by hasSelected and isSelected; a position with no entry counts
     * as not selected.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    private boolean showRemove = false;

    /**
     * Keyed by the Traveller object itself, so lookups depend on Traveller's equals and hashCode;
     * a key present here marks that traveller as selected.
     */
    public HashMap<Traveller, String> map = new HashMap<>();

    //界面里面的CheckBox
    public HashMap<Traveller, CheckBox> mapContent = new HashMap<>();

    public PlanTravellerListAdapter(Context context, ArrayList<Traveller> data, boolean singleMode) {
        super(context, data, false, true);
        this.singleMode = singleMode;
    }

    /**
     * Restores a row's checked look from map. A traveller with a certificate list and an entry in
     * map gets its row checkbox ticked, and the nested adapter is told which number is selected; a
     * traveller with a null certificate list is left as bound.
     */
    @Override
    protected void onLayout(MyViewHolder holder, int position, Traveller item) {
        // 设置默认效果
        System.out.println("设置默认布局....");
        if (item.getIdList() == null) {
            System.out.println("if。。。");
            if (!map.isEmpty()) {
                map.containsKey(item);
            }
        } else {
            System.out.println("else。。。");
            if (!map.isEmpty()) {
                if (map.containsKey(item)) {
                    System.out.println("map.containsKey(item)");
                    String ID = map.get(item);
                    // Looks for the certificate whose number equals the stored one; only a
                    // passport has its expiry date checked.
                    for (TravellerCertificates_V1 entity : item.getIdList()) {
                        if (entity.getIdNumber().equals(ID)) {
                            if (entity.getIdType().equals("PASSPORT")) {
                                // Formatting today and parsing it back drops the time of day, so
                                // the test is by date: an expiry on the day before today counts as
                                // expired, an expiry on today does not.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                try {
                                    String nowTime = sdf.format(new Date());// 当前时间
                                    Date now = sdf.parse(nowTime);
                                    Date expiredDate = sdf.parse(entity.getExpiredAt());
                                    System.out.println("当期时间" + nowTime);
                                    System.out.println("有效期：：" + entity.getExpiredAt());
                                    // An expired passport ticks the row and returns at once, so
                                    // the nested adapter is not given the selection for this
                                    // traveller.
                                    if (expiredDate.before(now)) {
                                        holder.cb_item_traveller_list.setChecked(true);
                                        return;
                                    }
                                } catch (Exception e) {
                                    System.out.println("时间传递有误" + e.getMessage());
                                }
                            }
                        }
                    }

                    // The cast below holds because onBindViewHolder always installs a
                    // TravellerCredentialsBodyAdapter on this nested list before the base binding
                    // runs.
                    holder.cb_item_traveller_list.setChecked(true);
                    String oldNumber = map.get(item);
                    TravellerCredentialsBodyAdapter travellerCredentialsBodyAdapter = (TravellerCredentialsBodyAdapter) holder.recycleview.getAdapter();
                    travellerCredentialsBodyAdapter.setSelectTraveller(item, oldNumber, mapContent);
                }
            }
        }


    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Builds the result from map; each traveller is overwritten in place with the fields of the
     * certificate whose number matches the stored value. Travellers without a certificate list,
     * which setSelected also stores, and those whose number matches none, are added unchanged.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> selected = new ArrayList<>();
        if (map.isEmpty()) return selected;
        for (Map.Entry<Traveller, String> entry : map.entrySet()) {
            Traveller key = entry.getKey();
            if (key.getIdList() != null) {
                for (TravellerCertificates_V1 entity : key.getIdList()) {
                    if (entity.getIdNumber().equals(entry.getValue())) {
                        key.setIdNumber(entity.getIdNumber());
                        key.setName(entity.getName());
                        key.setIdType(TravellerCertificates_V1.getIdTypenNameByTraveller(entity.getIdType()));
                        break;
                    }
                }
            }
            // Result order follows HashMap iteration, not the order of rows in the list.
            selected.add(key);
        }
        return selected;
    }

    /**
     * True as soon as any stored flag is true; an empty array gives false.
     */
    public boolean hasSelected() {
        if (selectStates != null && selectStates.size() > 0) {
            for (int i = 0; i < selectStates.size(); i++) {
                if (selectStates.get(selectStates.keyAt(i))) {
                    return true;
                }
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

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores the type and inflates the same
     * layout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traveller_list3, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void setData(ArrayList<Traveller> data) {
        list = data;
        // Runs after list is assigned so that setSelected sees the new row count.
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }


    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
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
     * Clears map, then stores each traveller under its current idNumber: those with a null
     * certificate list and those with a non-empty one are kept, those with an empty list are
     * skipped. A null or empty argument leaves map empty, and mapContent is not cleared here. With
     * no rows yet the whole list goes to tmpSelected instead.
     */
    public void setSelected(ArrayList<Traveller> selected) {
        map.clear();
        if (selected != null && selected.size() > 0) {
            if (getItemCount() > 0) {
                Traveller traveller;
                for (Iterator<Traveller> iterator = selected.iterator(); iterator.hasNext(); ) {
                    traveller = iterator.next();
                    if (traveller.getIdList() == null) {
                        map.put(traveller, traveller.getIdNumber());
                        continue;
                    }
                    if (traveller.getIdList().size() > 0)
                        map.put(traveller, traveller.getIdNumber());
                }
            } else {
                tmpSelected = selected;
            }
        }
        // setData refreshes the list
    }

    /**
     * Each of these display setters redraws every row through notifyDataSetChanged.
     */
    public void setShowNext(boolean show) {
        showNext = show;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean b) {
        showRemove = b;
        notifyDataSetChanged();
    }

    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    /**
     * True only when isListEmpty reports staffIds as non-empty and it contains the given id; the
     * && keeps contains from running otherwise.
     */
    private boolean sameCompany(String travellerCompanyId) {
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(travellerCompanyId);
    }

    /**
     * After the base insert, a non-empty bind id moves to the front of staffIds. LinkedHashSet
     * keeps insertion order and drops later duplicates, so staffIds [b, a] with bind id a become
     * [a, b].
     */
    @Override
    public void addFirst(Traveller item) {
        super.addFirst(item);
        if (!TextUtils.isEmpty(item.getBindId())) {
            Set<String> set = new LinkedHashSet<>();
            set.add(item.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds))
                for (String staffId : staffIds) {
                    set.add(staffId);
                }
            staffIds = new ArrayList<>(set);
        }
    }

    /**
     * Each bind builds a fresh layout manager and nested certificate adapter for the row, fills
     * name, status and phone, then wires two handlers: ticks on a certificate in the nested list
     * and taps on the row itself.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Traveller item = list.get(position);
        //创建layoutManager
        holder.recycleview.setLayoutManager(new LinearLayoutManager(context));
        TravellerCredentialsBodyAdapter travellerCredentialsBodyAdapter = new TravellerCredentialsBodyAdapter(list.get(position), context);

        holder.recycleview.setAdapter(travellerCredentialsBodyAdapter);

        // Travellers without certificates (a null or empty list) show their own name marked with
        // "**"; others show the name on their first certificate.
        if (item.getIdList() == null || item.getIdList().isEmpty()) {
            String name = item.getName();
            // Slashes in names are shown as spaces, so A/B displays as A B.
            String displayName = name.replace("/", " ");
            String markedName = displayName + "**";
            holder.tv_item_traveller_list_name.setText(markedName);
        } else {
            String name = item.getIdList().get(0).getName();
            String displayName = name.replace("/", " ");
            holder.tv_item_traveller_list_name.setText(displayName);
        }
        // getTravellerType turns the numeric source into the status text.
        int source = item.getSource();
        holder.tv_status.setText(CommonUtils.INSTANCE.getTravellerType(source));
        holder.tv_phone.setText(item.getPhone());


        // On a certificate tick: if the stored box for this traveller is v, the traveller is
        // deselected; if another box is stored, that box is unticked and v and its number replace
        // it; if nothing is stored, the traveller is added. map and mapContent are always changed
        // together.
        travellerCredentialsBodyAdapter.setListener(new TravellerCredentialsBodyAdapter.ItemOnClickListener() {
            @Override
            public void OnViewListener(CheckBox v, TextView oldNumber, String newNumber) {
                System.out.println("每个子");
                if (mapContent.size() > 0) {
                    if (mapContent.containsKey(list.get(position))) {
                        if (mapContent.get(list.get(position)) == v) {
                            //原来的移除
                            holder.cb_item_traveller_list.setChecked(false);
                            mapContent.remove(list.get(position));
                            map.remove(list.get(position));
                            System.out.println("删除");
                        } else {
                            //切换
                            mapContent.get(list.get(position)).setChecked(false);
                            mapContent.put(list.get(position), v);
                            map.put(list.get(position), oldNumber.getText().toString());
                            holder.cb_item_traveller_list.setChecked(true);
                            // On a switch the name line shows newNumber in place of the
                            // traveller's name.
                            holder.tv_item_traveller_list_name.setText(newNumber);
                            System.out.println("切换");
                        }
                    } else {
                        System.out.println("非用户，选择");
                        mapContent.put(list.get(position), v);
                        map.put(list.get(position), oldNumber.getText().toString());
                        holder.cb_item_traveller_list.setChecked(true);
                    }
                } else {
                    System.out.println("添加");
                    mapContent.put(list.get(position), v);
                    map.put(list.get(position), oldNumber.getText().toString());
                    holder.cb_item_traveller_list.setChecked(true);
                }
                // Runs last in every branch, toggling v after the maps have been updated.
                v.setChecked(!v.isChecked());
            }
        });

        // Tapping an unchecked row selects it, and tapping a checked row deselects it; the row
        // checkbox is flipped at the end of whichever path ran.
        holder.ll_traveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.cb_item_traveller_list.isChecked()) {
                    //判断该证件有效期
                    String ID = item.getIdNumber();
                    boolean ID_ExpiredAt = false;
                    // A null certificate list is iterated as an empty one, so ID_ExpiredAt stays
                    // false and the first certificate gets ticked.
                    for (TravellerCertificates_V1 entity : item.getIdList() != null ? item.getIdList() : new ArrayList<TravellerCertificates_V1>()) {
                        if (entity.getIdNumber().equals(ID)) {
                            if (entity.getIdType().equals("PASSPORT")) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                try {
                                    String nowTime = sdf.format(new Date());// 当前时间
                                    Date now = sdf.parse(nowTime);
                                    Date expiredDate = sdf.parse(entity.getExpiredAt());
                                    //判断有效期时间是否小于当前时间
                                    if (expiredDate.before(now)) {
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(expiredDate);
                                        c.add(Calendar.MONTH, 6);
                                        ID_ExpiredAt = true;
                                        break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("时间传递有误" + e.getMessage());
                                }
                            }
                        }

                    }
                    // When the traveller's own idNumber belongs to a passport expired before
                    // today, the row box is ticked and then locked against further taps.
                    if (ID_ExpiredAt) {// passport already expired
                        holder.cb_item_traveller_list.setChecked(true);
                        holder.cb_item_traveller_list.setEnabled(false);
                        holder.cb_item_traveller_list.setClickable(false);
                    } else {//默认选中第一个
                        // findViewHolderForAdapterPosition returns null when position 0 is not
                        // laid out, so this path needs the nested list to already show its first
                        // certificate.
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder holder2 = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0);
                        holder2.ck_id_card.setChecked(true);
                        mapContent.put(list.get(position), holder2.ck_id_card);
                        map.put(list.get(position), holder2.tv_number_id_card.getText().toString());

                        // The row box was unchecked on this path, so this ticks it.
                        holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
                    }
                } else {
                    // Removal runs whenever mapContent has any entry, even one for another
                    // traveller; removing a missing key from either map does nothing.
                    if (mapContent.size() > 0) {
                        //原来的移除
                        if (mapContent.get(list.get(position)) != null) {
                            mapContent.get(list.get(position)).setChecked(false);
                        }
                        mapContent.remove(list.get(position));
                        map.remove(list.get(position));
                        System.out.println("删除");
                    } else {
                        // With mapContent empty only the first certificate box is cleared; this
                        // also needs position 0 of the nested list to be laid out.
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder myOtherViewHolder = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0);
                        myOtherViewHolder.ck_id_card.setChecked(false);
                    }
                    // The row box was checked on this path, so this clears it.
                    holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
                }
            }
        });

        // The base binding runs after both handlers are set and the row text is filled.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Looks up the row views once when a row is inflated, so binding does not search the view tree
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycleview;
        TextView tv_item_traveller_list_name;

        CheckBox cb_item_traveller_list;

        LinearLayout ll_traveller;
        TextView tv_status;
        TextView tv_phone;


        public MyViewHolder(View view) {
            super(view);
            recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
            tv_item_traveller_list_name = (TextView) view.findViewById(R.id.tv_item_traveller_list_name);
            cb_item_traveller_list = (CheckBox) view.findViewById(R.id.cb_item_traveller_list);

            ll_traveller = (LinearLayout) view.findViewById(R.id.ll_traveller);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }

    /**
     * Declares fields for certificate rows; its constructor only passes itemView to the base
     * holder and leaves viewText and every field untouched.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_id_card;
        private TextView idcardnumber;
        private LinearLayout ll_passport;
        private TextView passportnumber;
        private LinearLayout ll_tw_passport;
        private TextView twpassnumber;
        private LinearLayout ll_hkm_passport;
        private TextView hkmpassnumber;
        private CheckBox idcardtitle;
        private CheckBox passporttitle;
        private CheckBox twpasstitle;
        private CheckBox hkmpasstitle;
        private TextView name;
        private TextView tv_status;
        private TextView tv_phone;
        private CheckBox cb_item_traveller_list;
        private TextView tv_validity_of_id_card;
        private TextView tv_passport_term_of_validity;
        private TextView tv_tw_term_of_validity;
        private TextView tv_hkm_term_of_validity;
        private View view_driver1;
        private View view_driver2;
        private View view_driver3;
        private View view_driver4;


        public ViewHolder(View itemView, int viewText) {
            super(itemView);
        }

    }

    /**
     * The delete, click and long-click callbacks each receive the row position as their only
     * argument.
     */
    public interface OnTravellerDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    /**
     * Signals a selection change without passing data; a receiver reads the new state through
     * getSelected or hasSelected.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged();
    }
}
