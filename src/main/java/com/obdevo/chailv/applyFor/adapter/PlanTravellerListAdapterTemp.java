/*
 * Lists travellers in a RecyclerView, where each row nests a TravellerCredentialsBodyAdapter of
 * that traveller's certificates, and records each selection in two shared maps: `map` links the
 * traveller to the chosen certificate number and `mapContent` links it to the nested CheckBox that
 * is checked. setSelected preselects from a given list, or holds the list in tmpSelected until
 * setData brings rows. onLayout re-checks rows found in `map`, and getSelected copies each chosen
 * certificate back onto its Traveller. A row tap is refused when the traveller's current
 * certificate is a passport that has expired or expires within six months.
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

import com.coder.zzq.smartshow.a.c_2;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.activity.sscl.plane.PlanTravellerListActivity;
import com.obdevo.chailv.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlanTravellerListAdapterTemp extends BaseArrayAdapter<Traveller, PlanTravellerListAdapterTemp.MyViewHolder> {
    /**
     * Per-position flags read by isSelected and hasSelected; a position with no entry reads as
     * false.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    private boolean showNext;
    private boolean showRemove = false;
    /**
     * Staff ids that sameCompany checks against; addFirst puts a new traveller's bindId at the
     * front.
     */
    private ArrayList<String> staffIds;
    private boolean singleMode;
    private PlanTravellerListAdapterTemp.OnTravellerDeleteClickListener onDeleteClickListener;
    /**
     * Static, so every instance of this adapter shares one value, which getMeasuredHeight returns.
     */
    public static int measuredHeight;
    private PlanTravellerListAdapterTemp.OnItemClickListener onItemClickListener;
    private PlanTravellerListAdapterTemp.OnItemLongClickListener onItemLongClickListener;
    private PlanTravellerListAdapterTemp.OnCheckChangeListener onCheckChangeListener;
    /**
     * Selected traveller mapped to the id number of its chosen certificate; keys match through
     * Traveller's equals and hashCode, and iteration order is not list order.
     */
    public HashMap<Traveller, String> map = new HashMap<>();
    /**
     * The nested certificate CheckBox currently checked for each selected traveller, kept so a
     * later tap can uncheck it or compare against it by identity.
     */
    public HashMap<Traveller, CheckBox> mapContent = new HashMap<>();
    /**
     * Selection passed to setSelected while the list was still empty; setData replays it once and
     * then drops it.
     */
    private ArrayList<Traveller> tmpSelected;


    public PlanTravellerListAdapterTemp(Context context, ArrayList<Traveller> data, boolean singleMode) {
        super(context, data, false, true);
        this.singleMode = singleMode;
    }

    /**
     * True only when staffIds is non-empty by isListEmpty and contains the given id.
     */
    private boolean sameCompany(String staffId) {
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(staffId);
    }

    @Override
    public int getItemCount() {
        // Reads `list` directly, so the count follows whatever setData last assigned.
        return list.size();
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Copies the chosen certificate's number, name and type onto each selected Traveller, changing
     * those objects in place. Travellers with a null id list, which setSelected also stores, are
     * returned as they are.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> selected = new ArrayList<>();
        if (!map.isEmpty()) {
            // Result order follows HashMap iteration, so it can differ from the order the rows are
            // shown in.
            for (Map.Entry<Traveller, String> entry : map.entrySet()) {
                Traveller traveller = entry.getKey();
                if (traveller.getIdList() != null) {
                    for (TravellerCertificates_V1 TravellerCertificates_V1 : traveller.getIdList()) {
                        // The first certificate whose number equals the stored number wins; if
                        // none matches, the traveller is added with its fields unchanged.
                        if (TravellerCertificates_V1.getIdNumber().equals(entry.getValue())) {
                            traveller.setIdNumber(TravellerCertificates_V1.getIdNumber());
                            traveller.setName(TravellerCertificates_V1.getName());
                            traveller.setIdType(TravellerCertificates_V1.getIdTypenNameByTraveller(TravellerCertificates_V1.getIdType()));
                            break;
                        }
                    }
                }
                selected.add(traveller);
            }
        }
        return selected;
    }

    /**
     * Counts any selection in map, then falls back to selectStates, which nothing in this class
     * ever writes.
     */
    public boolean hasSelected() {
        if (!map.isEmpty()) {
            return true;
        }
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
    public void setData(ArrayList<Traveller> data) {
        // The list is assigned before the replay so getItemCount inside setSelected sees the new
        // rows and fills `map` rather than deferring again.
        this.list = data;
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(PlanTravellerListAdapterTemp.OnCheckChangeListener l) {
        this.onCheckChangeListener = l;
    }

    public void setOnDeleteClickListener(PlanTravellerListAdapterTemp.OnTravellerDeleteClickListener l) {
        this.onDeleteClickListener = l;
    }

    public void setOnItemClickListener(PlanTravellerListAdapterTemp.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(PlanTravellerListAdapterTemp.OnItemLongClickListener l) {
        this.onItemLongClickListener = l;
    }

    /**
     * Clears `map` first, so each call replaces the previous selection; a null or empty argument
     * just leaves nothing selected.
     */
    public void setSelected(ArrayList<Traveller> tmpSelected) {
        map.clear();
        if (tmpSelected != null && tmpSelected.size() > 0) {
            if (getItemCount() > 0) {
                for (Traveller traveller : tmpSelected) {
                    // Travellers without a certificate list are stored with their own id number
                    // and get no expiry check.
                    if (traveller.getIdList() == null) {
                        map.put(traveller, traveller.getIdNumber());
                        continue;
                    }
                    // A traveller with an empty certificate list is not preselected.
                    if (traveller.getIdList().size() > 0) {
                        String idNumber = map.get(traveller);
                        int size = traveller.getIdList().size();
                        boolean bool = true;

                        // a traveller whose only certificate is an expired passport is not preselected
                        if (size == 1) {
                            for (TravellerCertificates_V1 TravellerCertificates_V1 : traveller.getIdList()) {
                                if (TravellerCertificates_V1.getIdType().equals("PASSPORT")) {
                                    // Formatting today and parsing it back drops the time of day,
                                    // so a passport expiring today is not before today and still
                                    // counts as valid.
                                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    try {
                                        String nowStr = simpleFormat.format(new Date());
                                        Date nowDate = simpleFormat.parse(nowStr);
                                        Date oDate = simpleFormat.parse(TravellerCertificates_V1.getExpiredAt());
                                        if (oDate.before(nowDate)) {
                                            bool = false;
                                            break;
                                        }

                                    } catch (Exception e) {
                                        // An unparsable expiry date leaves bool true, so the
                                        // traveller is still preselected; travellers with two or
                                        // more certificates skip this check entirely.
                                        System.out.println("时间传递有误" + e.getMessage());
                                    }
                                }
                            }
                        }

                        if (bool) {
                            map.put(traveller, traveller.getIdNumber());
                        }
                    }
                }
            } else {
                this.tmpSelected = tmpSelected;
            }
        }
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }

    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    @Override
    public void addFirst(Traveller traveller) {
        super.addFirst(traveller);
        if (!TextUtils.isEmpty(traveller.getBindId())) {
            // LinkedHashSet drops duplicates but keeps insertion order, so the bindId comes first;
            // with staffIds [a, b] and bindId b, the result is [b, a].
            Set<String> ids = new LinkedHashSet<>();//去重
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
    public void onBindViewHolder(PlanTravellerListAdapterTemp.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Each bind builds a fresh LayoutManager and certificate adapter for the nested list, so
        // nested state comes only from `map` and mapContent, not from the previous binding.
        Traveller ticket = list.get(position);

        //创建LinearLayoutManager 对象，这里使用 LinearLayoutManager 是线性布局的意思
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置RecyclerView 布局,绑定线性布局对象
        holder.recycleview.setLayoutManager(layoutManager);

        TravellerCredentialsBodyAdapter adapter = new TravellerCredentialsBodyAdapter(list.get(position), context);
        holder.recycleview.setAdapter(adapter);

        // With no certificates the traveller's own name is shown followed by "**"; otherwise the
        // first certificate's name is shown; "/" becomes a space, so "ZHANG/SAN" shows as "ZHANG
        // SAN".
        if (ticket.getIdList() == null || ticket.getIdList().isEmpty()) {
            holder.tv_item_traveller_list_name.setText(ticket.getName().replace("/", " ") + "**");
        } else {
            holder.tv_item_traveller_list_name.setText(ticket.getIdList().get(0).getName().replace("/", " "));
        }
        holder.tv_status.setText(CommonUtils.INSTANCE.getTravellerType(ticket.getSource()));

        holder.tv_phone.setText(ticket.getPhone());
        // Called by the nested adapter with the tapped certificate's CheckBox, its number TextView
        // and its name; the outer branch only separates an empty mapContent from a non-empty one,
        // and both add the traveller when it is absent.
        adapter.setListener(new TravellerCredentialsBodyAdapter.ItemOnClickListener() {
            @Override
            public void OnViewListener(CheckBox checkBox, TextView textView, String name) {
                if (mapContent.size() > 0) {
                    if (mapContent.containsKey(list.get(position))) {
                        // Identity check: tapping the already-chosen certificate again deselects
                        // the whole traveller, while tapping another one unchecks the old box and
                        // switches the stored number and shown name.
                        if (mapContent.get(list.get(position)) == checkBox) {
                            holder.cb_item_traveller_list.setChecked(false);
                            mapContent.remove(list.get(position));
                            map.remove(list.get(position));
                            System.out.println("删除");
                        } else {
                            mapContent.get(list.get(position)).setChecked(false);
                            mapContent.put(list.get(position), checkBox);
                            map.put(list.get(position), textView.getText().toString());
                            holder.cb_item_traveller_list.setChecked(true);

                            holder.tv_item_traveller_list_name.setText(name);
                            System.out.println("切换");
                        }
                    } else {
                        System.out.println("非用户，选择");
                        mapContent.put(list.get(position), checkBox);
                        map.put(list.get(position), textView.getText().toString());
                        holder.cb_item_traveller_list.setChecked(true);
                    }
                } else {
                    System.out.println("添加");
                    mapContent.put(list.get(position), checkBox);
                    map.put(list.get(position), textView.getText().toString());
                    holder.cb_item_traveller_list.setChecked(true);
                }
                // On every path the tapped box is flipped last, after both maps and the row
                // checkbox have been updated.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        holder.ll_traveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked row is being selected: first check whether the traveller's current
                // certificate is a passport near or past expiry.
                if (!holder.cb_item_traveller_list.isChecked()) {
                    boolean isDate = false;
                    boolean isSix = false;

                    String idNumber = ticket.getIdNumber();

                    // A null getIdList is treated as empty. Only a
                    // certificate that matches the traveller's current idNumber and is a passport
                    // gets checked.
                    for (TravellerCertificates_V1 TravellerCertificates_V1 : ticket.getIdList() != null ? ticket.getIdList() : new ArrayList<TravellerCertificates_V1>()) {
                        if (TravellerCertificates_V1.getIdNumber().equals(idNumber) && TravellerCertificates_V1.getIdType().equals("PASSPORT")) {
                            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                String nowStr = simpleFormat.format(new Date());
                                Date nowDate = simpleFormat.parse(nowStr);

                                Date oDate = simpleFormat.parse(TravellerCertificates_V1.getExpiredAt());

                                // Reached for a passport that expires within six months of
                                // today. For example, on 2020-01-10 the limit is 2020-07-10; a
                                // passport still valid today sets isSix, so the six-month dialog
                                // is shown, and one already expired gets the expired toast.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(nowDate);
                                calendar.add(Calendar.MONTH, 6);//增加6个月
                                Date newDate = calendar.getTime();
                                if (oDate.before(newDate)) {
                                    if (!oDate.before(nowDate)) {
                                        System.out.println("超过六个月");
                                        isSix = true;
                                    } else {
                                        System.out.println("没有超过");
                                        isSix = false;
                                    }
                                    isDate = true;

                                    break;
                                }

                            } catch (Exception e) {
                                System.out.println("时间传递有误" + e.getMessage());
                            }
                        }
                    }

                    // A passport expired or expiring within six months disables the row
                    // checkbox and leaves the traveller unselected.
                    if (isDate) {
                        if (isSix) {
                            ((PlanTravellerListActivity) context).showAlertDialog("您的护照有效期小于6个月，请及时更换，否则出票可能失败");
                        } else {
                            c_2.j("证件已过期！");
                        }
                        holder.cb_item_traveller_list.setEnabled(false);
                        holder.cb_item_traveller_list.setClickable(false);
                    } else {
                        // With no blocking passport, the first certificate in the nested list is
                        // chosen automatically and recorded in both maps.
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder viewHolder1 = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0);
                        viewHolder1.ck_id_card.setChecked(true);

                        mapContent.put(list.get(position), viewHolder1.ck_id_card);
                        map.put(list.get(position), viewHolder1.tv_number_id_card.getText().toString());
                        // This branch runs only when the row was unchecked, so the flip always
                        // checks it.
                        holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
                    }
                } else {
                    // Deselecting: the recorded certificate box for this traveller is unchecked
                    // and the traveller is removed from both maps; if mapContent is empty, only
                    // the first nested box is unchecked.
                    if (mapContent.size() > 0) {
                        mapContent.get(list.get(position)).setChecked(false);
                        mapContent.remove(list.get(position));
                        map.remove(list.get(position));

                        System.out.println("删除");
                    } else {
                        TravellerCredentialsBodyAdapter.MyOtherViewHolder viewHolder1 = (TravellerCredentialsBodyAdapter.MyOtherViewHolder) holder.recycleview.findViewHolderForAdapterPosition(0);
                        viewHolder1.ck_id_card.setChecked(false);
                    }
                    // This branch runs only when the row was checked, so the flip always unchecks
                    // it.
                    holder.cb_item_traveller_list.setChecked(!holder.cb_item_traveller_list.isChecked());
                }
            }
        });

        super.onBindViewHolder(holder, position);
    }

    @Override
    public PlanTravellerListAdapterTemp.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, leaving attachment to RecyclerView while still
        // using the parent's layout params.
        return new PlanTravellerListAdapterTemp.MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_traveller_list3_temp, parent, false));
    }

    /**
     * Re-applies selection from `map` to a row; a traveller absent from `map` keeps whatever
     * checkbox state the row already has.
     */
    @Override
    protected void onLayout(PlanTravellerListAdapterTemp.MyViewHolder holder, int position, Traveller ticket) {
        if (ticket.getIdList() == null) {
            if (!map.isEmpty()) {
                boolean isPass = map.containsKey(ticket);
            }
        } else {
            boolean isPass = false;

            if (!map.isEmpty()) {
                isPass = map.containsKey(ticket);

                if (isPass) {
                    String idNumber = map.get(ticket);

                    for (TravellerCertificates_V1 TravellerCertificates_V1 : ticket.getIdList()) {
                        // Only a passport whose number equals the stored choice is date-checked;
                        // other certificate types pass straight through.
                        if (TravellerCertificates_V1.getIdNumber().equals(idNumber) && TravellerCertificates_V1.getIdType().equals("PASSPORT")) {
                            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                String nowStr = simpleFormat.format(new Date());
                                Date nowDate = simpleFormat.parse(nowStr);
                                Date oDate = simpleFormat.parse(TravellerCertificates_V1.getExpiredAt());
                                // Same day-precision comparison as in setSelected; an expired
                                // chosen passport unchecks the row and returns before the nested
                                // list is told about the choice.
                                if (oDate.before(nowDate)) {
                                    holder.cb_item_traveller_list.setChecked(false);
                                    return;
                                }

                            } catch (Exception e) {
                                System.out.println("时间传递有误" + e.getMessage());
                            }
                        }
                    }


                    // Also reached when the expiry date fails to parse or no certificate matches
                    // the stored number.
                    holder.cb_item_traveller_list.setChecked(true);
                    String pass = map.get(ticket);
                    ((TravellerCredentialsBodyAdapter) holder.recycleview.getAdapter()).setSelectTraveller(ticket, pass, mapContent);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position and never hands one row's nested list to another row.
        return position;
    }

    /**
     * Looks up the row's views once by id so binding does not repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_traveller_list_name;
        CheckBox cb_item_traveller_list;
        LinearLayout ll_traveller;
        RecyclerView recycleview;
        TextView tv_status;
        TextView tv_phone;

        public MyViewHolder(View inflate) {
            super(inflate);
            recycleview = (RecyclerView) inflate.findViewById(R.id.recycleview);
            tv_item_traveller_list_name = (TextView) inflate.findViewById(R.id.tv_item_traveller_list_name);
            cb_item_traveller_list = (CheckBox) inflate.findViewById(R.id.cb_item_traveller_list);
            ll_traveller = (LinearLayout) inflate.findViewById(R.id.ll_traveller);
            tv_status = (TextView)inflate.findViewById(R.id.tv_status);
            tv_phone = (TextView)inflate.findViewById(R.id.tv_phone);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_passport, ll_id_card, ll_hkm_passport, ll_tw_passport;
        private View view_driver1, view_driver2, view_driver3, view_driver4;
        private TextView passportnumber, hkmpassnumber, twpassnumber, idcardnumber,tv_validity_of_id_card,
                tv_passport_term_of_validity,tv_hkm_term_of_validity,tv_tw_term_of_validity, name, tv_status, tv_phone;
        private CheckBox passporttitle, hkmpasstitle, twpasstitle, idcardtitle, cb_item_traveller_list;
        public ViewHolder(View convertView, int viewType) {
            super(convertView);
        }
    }


    public interface OnTravellerDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCheckChangeListener {
        void onCheckChanged();
    }

}
