/*
 * Shows a traveller's identity documents in a RecyclerView: position 0 is an empty header row and
 * each later position binds one entry of the traveller's idList. getItemCount builds a one-entry
 * idList from the legacy idType and idNumber fields when the list is missing, so it has to run
 * before binding reads that list. For each row, onBindViewHolder uses action, personnelType and
 * initCode to decide whether the document type, issue country, validity date and long-term
 * checkbox can be edited. Editable fields send taps to the three listener interfaces, passing the
 * TextView to update and the certificate to fill. The long-term checkbox writes the date
 * 3000-01-01 straight into the certificate, and that date is later shown as 长期.
 */
package com.obdevo.chailv.traveller.adapter;

import android.content.Context;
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
import com.obdevo.chailv.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * has to check and cast it to the certificate holder itself.
 */
public class TravellerDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Stored by reference, not copied. getItemCount and the checkbox listeners write into this
     * object and its certificates, so any holder of the same Traveller sees those edits.
     */
    private Traveller traveller;
    //页面跳转动作
    private int action = -100;
    //记录时候是第一次进行初始化
    private int initCode = 0;
    /**
     * View type codes. getItemViewType gives TYPE_HEADER for position 0 and TYPE_ITEM for every
     * other position.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    private final static int TYPE_HEADER = 2;
    private SelectCountryListener selectCountryListener;
    private SelectPassPortTypeListener selectPassPortTypeListener;
    private SelectPeriodOfValidityListener selectPeriodOfValidityListener;
    //调出人信息类型
    private Constant.PersonnelType personnelType;

    /**
     * Leaves traveller null, so getItemCount reports 0 rows until setAdapterData supplies a
     * traveller.
     */
    public TravellerDetailAdapter(Context mContext, int action,Constant.PersonnelType personnelType) {
        this.mContext = mContext;
        this.action = action;
        if(personnelType==null){
            this.personnelType = Constant.PersonnelType.GUEST;
        }else{
            this.personnelType = personnelType;
        }
    }

    /**
     * Same as the other constructor, but the list can show rows right away because the traveller
     * is supplied up front.
     */
    public TravellerDetailAdapter(Context mContext, Traveller traveller ,int action,Constant.PersonnelType personnelType) {
        this.mContext = mContext;
        this.traveller = traveller;
        this.action = action;
        if(personnelType==null){
            this.personnelType = Constant.PersonnelType.GUEST;
        }else{
            this.personnelType = personnelType;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header no matter how many certificates exist.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the whole traveller and rebinds every row. If the new traveller has a null idList,
     * the next getItemCount call fills it in.
     */
    public void setAdapterData(Traveller traveller) {
        this.traveller = traveller;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows that are already bound keep their old state until the
     * caller refreshes the list.
     */
    public void setInitCode(int initCode){
        this.initCode = initCode;
    }

    public int getInitCode(){
        return initCode;
    }

    @Override
    public int getItemCount() {
        // A null traveller gives no rows at all, not even the header.
        if (traveller == null) {
            return 0;
        } else {

            //有些第一次进行初始化，传递过来的traveller 里面并没有idList的情况
            if (traveller.getIdList() == null) {
                // Creating the list here changes the traveller itself, so this conversion runs
                // only once. Later calls see a non-null list and take the size-based path below.
                traveller.setIdList(new ArrayList<TravellerCertificates_V1>());

                //把之前的旧数据Travller 中的数据，转换到idList中
                if (traveller.getIdType() == 0) {
                    TravellerCertificates_V1 travellerCertificates_v1 = new TravellerCertificates_V1();
                    travellerCertificates_v1.setIdType("ID_CARD");
                    travellerCertificates_v1.setIdNumber(traveller.getIdNumber());
                    travellerCertificates_v1.setName(traveller.getName());
                    travellerCertificates_v1.setExpiredAt("");
                    travellerCertificates_v1.setIssueCountry("");
                    traveller.getIdList().add(travellerCertificates_v1);
                } else if (traveller.getIdType() == 1) {
                    TravellerCertificates_V1 travellerCertificates_v1 = new TravellerCertificates_V1();
                    travellerCertificates_v1.setIdType("PASSPORT");
                    travellerCertificates_v1.setIdNumber(traveller.getIdNumber());
                    travellerCertificates_v1.setName(traveller.getName());
                    travellerCertificates_v1.setExpiredAt("");
                    travellerCertificates_v1.setIssueCountry("");
                    traveller.getIdList().add(travellerCertificates_v1);
                } else if (traveller.getIdType() == 2) {
                    TravellerCertificates_V1 travellerCertificates_v1 = new TravellerCertificates_V1();
                    travellerCertificates_v1.setIdType("HK_AND_MACAO_PASSPORT");
                    travellerCertificates_v1.setIdNumber(traveller.getIdNumber());
                    travellerCertificates_v1.setName(traveller.getName());
                    travellerCertificates_v1.setExpiredAt("");
                    travellerCertificates_v1.setIssueCountry("");
                    traveller.getIdList().add(travellerCertificates_v1);
                } else if (traveller.getIdType() == 3) {
                    TravellerCertificates_V1 travellerCertificates_v1 = new TravellerCertificates_V1();
                    travellerCertificates_v1.setIdType("TW_PASSPORT");
                    travellerCertificates_v1.setIdNumber(traveller.getIdNumber());
                    travellerCertificates_v1.setName(traveller.getName());
                    travellerCertificates_v1.setExpiredAt("");
                    travellerCertificates_v1.setIssueCountry("");
                    traveller.getIdList().add(travellerCertificates_v1);
                }

                // Either the header plus the one converted certificate, or nothing. For example,
                // idType 1 produces one PASSPORT entry and the adapter shows 2 rows.
                return traveller.getIdList().isEmpty() ? 0 : 2;
            }

            // An empty list hides the header too. Otherwise one extra row is added for the header:
            // three certificates give 4 rows, and positions 1 to 3 read idList indexes 0 to 2.
            if (traveller.getIdList().size() == 0) {
                return 0;
            } else if (traveller.getIdList().size() > 0) {
                return traveller.getIdList().size() + 1;
            }
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the default id; this adapter assigns no stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header rows inflate traveller_detail_adapter_top into a holder with no fields. Every
        // other type gets the certificate item layout.
        if (viewType == TYPE_HEADER) {
            return new MyTraverllerDetailHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.traveller_detail_adapter_top, viewGroup, false));
        } else {
            return new MyTravellerDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.traveller_detail_adapter_item, viewGroup, false));
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int posion) {
        // The header at position 0 has nothing to bind. Every other position is shifted down by
        // one to index into idList.
        if (posion != 0) {
            if (viewHolder instanceof MyTravellerDetailViewHolder) {
                final MyTravellerDetailViewHolder holder = (MyTravellerDetailViewHolder) viewHolder;
                final TravellerCertificates_V1 travellerCertificates = traveller.getIdList().get(posion - 1);
                // A null entry skips the rest of the binding for this row.
                if (travellerCertificates == null) {
                    return;
                }

                //证件类型的展示规则
                if (travellerCertificates.getIdType().equals("ID_CARD")) {
                    if(action==0) {
                        holder.ll_select_long_term.setVisibility(View.GONE);
                    }else{
                        if(personnelType == Constant.PersonnelType.OWNER){
                            holder.ll_select_long_term.setVisibility(View.GONE);
                        }else {
                            holder.ll_select_long_term.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.ll_select_long_term.setVisibility(View.GONE);
                }


                if (travellerCertificates.getIdType().equals("PASSPORT")) {
                    //第一次初始化的时候的展示逻辑
                    if(initCode==0){
                        holder.view_line.setVisibility(View.VISIBLE);
                        String passPortType = travellerCertificates.getPassportType();
                        // When action is 0 the passport subtype is display-only. An empty subtype
                        // shows the generic label, and the two known subtype codes show the
                        // public-affairs or private passport label.
                        if(action==0){
                            if(TextUtils.isEmpty(passPortType)){
                                holder.tv_traveller_id_type.setText("护照");
                            }else{
                                if(passPortType.equals("PASSPORT_FOR_PUBLIC_AFFAIRS")){
                                    holder.tv_traveller_id_type.setText("因公护照");
                                }else if(passPortType.equals("PASSPORT")){
                                    holder.tv_traveller_id_type.setText("因私护照");
                                }
                            }
                        }else{
                            // OWNER gets the same display-only rendering as action 0.
                            if(personnelType == Constant.PersonnelType.OWNER){
                                if(TextUtils.isEmpty(passPortType)){
                                    holder.tv_traveller_id_type.setText("护照");
                                }else{
                                    if(passPortType.equals("PASSPORT_FOR_PUBLIC_AFFAIRS")){
                                        holder.tv_traveller_id_type.setText("因公护照");
                                    }else if(passPortType.equals("PASSPORT")){
                                        holder.tv_traveller_id_type.setText("因私护照");
                                    }
                                }
                            }else{
                                //护照类型可以点击选择
                                if (TextUtils.isEmpty(passPortType)) {
                                    //护照
                                    holder.tv_traveller_id_type.setText("");
                                    // With a non-zero action and a non-owner, an empty subtype
                                    // shows a prompt. A tap passes the TextView and the
                                    // certificate on to selectPassPortTypeListener.
                                    holder.tv_traveller_id_type.setHint("请选择");
                                    holder.tv_traveller_id_type.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (selectPassPortTypeListener != null) {
                                                //前一个TextView 控件:类型选择的控件,TravellerCertificates_V1 :回传数据
                                                selectPassPortTypeListener.onSelectValidity(holder.tv_traveller_id_type, travellerCertificates);
                                            }
                                        }
                                    });
                                } else {
                                    //护照
                                    holder.tv_traveller_id_type.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (selectPassPortTypeListener != null) {
                                                //前一个TextView 控件:类型选择的控件,TravellerCertificates_V1 :回传数据
                                                selectPassPortTypeListener.onSelectValidity(holder.tv_traveller_id_type, travellerCertificates);
                                            }
                                        }
                                    });

                                    if (passPortType.equals("PASSPORT_FOR_PUBLIC_AFFAIRS")) {
                                        holder.tv_traveller_id_type.setText("因公护照");
                                    } else if (passPortType.equals("PASSPORT")) {
                                        holder.tv_traveller_id_type.setText("因私护照");
                                    }
                                }
                            }
                        }
                    }else if(initCode == 1){
                        // Here the divider is hidden and the listener removed, so the subtype is
                        // display-only. Calling equals on the constant means a null subtype shows
                        // no label instead of throwing.
                        holder.view_line.setVisibility(View.GONE);
                        String passPortType = travellerCertificates.getPassportType();
                        holder.tv_traveller_id_type.setOnClickListener(null);

                        if ("PASSPORT_FOR_PUBLIC_AFFAIRS".equals(passPortType)) {
                            holder.tv_traveller_id_type.setText("因公护照");
                        } else if ("PASSPORT".equals(passPortType)) {
                            holder.tv_traveller_id_type.setText("因私护照");
                        }
                    }
                } else {
                    // Non-passport types get their label from the static
                    // TravellerCertificates_V1.getIdType mapping and never get a chooser. Clearing
                    // the listener matters because a holder may be reused from a passport row that
                    // had one.
                    holder.tv_traveller_id_type.setText(TravellerCertificates_V1.getIdType(travellerCertificates.getIdType()));
                    holder.tv_traveller_id_type.setOnClickListener(null);
                    holder.view_line.setVisibility(View.GONE);
                }


                holder.tv_traveller_id.setText(travellerCertificates.getIdNumber());

                //签发国家的逻辑条件
                if (TextUtils.isEmpty(travellerCertificates.getIssueCountry())) {
                    if(action==0){
                        holder.tv_issuing_country_of_id_card.setText("");
                        holder.tv_issuing_country_of_id_card.setHint("");
                    }else{
                        if(personnelType == Constant.PersonnelType.OWNER){
                            holder.tv_issuing_country_of_id_card.setText("");
                            holder.tv_issuing_country_of_id_card.setHint("");
                        }else{
                            holder.tv_issuing_country_of_id_card.setText("");
                            holder.tv_issuing_country_of_id_card.setHint(mContext.getString(R.string.traveler_country_default));
                            holder.tv_issuing_country_of_id_card.setEnabled(true);
                            holder.tv_issuing_country_of_id_card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (selectCountryListener != null) {
                                        //前一个TextView 控件:国家选择的控件,TravellerCertificates_V1 :回传数据
                                        selectCountryListener.onSelectCountry(holder.tv_issuing_country_of_id_card, travellerCertificates);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A country that is already present is shown and disabled, so this row cannot
                    // change it.
                    holder.tv_issuing_country_of_id_card.setText(travellerCertificates.getIssueCountry());
                    holder.tv_issuing_country_of_id_card.setEnabled(false);
                }


                // Resets the reused checkbox. The old listener is removed first so that
                // setChecked(false) cannot fire a previous row's listener and overwrite that row's
                // expiry.
                holder.cb_id_select.setOnCheckedChangeListener(null);
                holder.cb_id_select.setChecked(false);
                holder.tv_validity_of_id_card.setEnabled(true);
                holder.tv_validity_of_id_card.setOnClickListener(null);
                holder.tv_is_invalid.setVisibility(View.GONE);

                if (TextUtils.isEmpty(travellerCertificates.getExpiredAt())) {

                    //第一次初始化的时候判断
                    if(initCode==0) {
                        // Only editable rows, meaning a non-zero action and a person who is not
                        // OWNER, get the checkbox handler and the date chooser.
                        if(action!=0 && personnelType != Constant.PersonnelType.OWNER){
                            holder.tv_validity_of_id_card.setHint("请选择");
                            // Checking the box writes 3000-01-01 into the certificate and locks
                            // the date field. Unchecking sets the expiry back to empty and unlocks
                            // the field, so the certificate changes as soon as the box is toggled.
                            holder.cb_id_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (isChecked) {
                                    holder.tv_validity_of_id_card.setText("");
                                    holder.tv_validity_of_id_card.setHint("不可选择");
                                    holder.tv_validity_of_id_card.setEnabled(false);
                                    travellerCertificates.setExpiredAt("3000-01-01");
                                } else {
                                    holder.tv_validity_of_id_card.setText("");
                                    holder.tv_validity_of_id_card.setHint("请选择");
                                    holder.tv_validity_of_id_card.setEnabled(true);
                                    travellerCertificates.setExpiredAt("");
                                }
                            });

                            // No expired label is passed here, because a certificate with an empty
                            // expiry cannot be expired.
                            holder.tv_validity_of_id_card.setOnClickListener(view -> selectValidityPeriod(holder, travellerCertificates, view));
                        }
                    }else{
                        // With any non-zero initCode, an empty expiry shows blank, with no
                        // long-term option and no chooser.
                        holder.tv_validity_of_id_card.setText("");
                        holder.ll_select_long_term.setVisibility(View.GONE);
                        holder.tv_validity_of_id_card.setOnClickListener(null);
                    }
                } else {
                    // 3000-01-01 is shown as 长期. Any other value is shown exactly as stored.
                    if (travellerCertificates.getExpiredAt().equals("3000-01-01")) {
                        holder.tv_validity_of_id_card.setText("长期");
                    } else {
                        holder.tv_validity_of_id_card.setText(travellerCertificates.getExpiredAt());
                    }
                }


                //证件的有效期的判断
                if (!TextUtils.isEmpty(travellerCertificates.getExpiredAt())) {

                    //初始化时候的判断
                    if(initCode==0){

                        // Expiry is checked only when a date exists, initCode is 0 and the row is
                        // editable. The pattern matches the yyyy-MM-dd form of 3000-01-01.
                        if(action!=0 && personnelType != Constant.PersonnelType.OWNER){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            try {
                                //开始时间
                                Date beginDate = format.parse(format.format(new Date()));
                                Date endDate = format.parse(travellerCertificates.getExpiredAt());
                                if (endDate.before(beginDate)) {
                                    //显示已经过期
                                    holder.tv_is_invalid.setVisibility(View.VISIBLE);
                                    //只有身份证才显示长期
                                    if (travellerCertificates.getIdType().equals("ID_CARD")) {
                                        // For an expired ID card the long-term option is offered
                                        // again so it can be switched to 长期.
                                        holder.ll_select_long_term.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.ll_select_long_term.setVisibility(View.GONE);
                                    }
                                    if(action!=0) {
                                        // Checking long-term hides the expired label and stores
                                        // 3000-01-01. Unchecking restores endDate as yyyy-MM-dd
                                        // and shows the label again. endDate is captured when the
                                        // row is bound, so unchecking restores the date the row
                                        // had at that moment.
                                        holder.cb_id_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                            if (isChecked) {
                                                holder.tv_validity_of_id_card.setText("");
                                                holder.tv_validity_of_id_card.setHint("不可选择");
                                                holder.tv_validity_of_id_card.setEnabled(false);
                                                holder.tv_is_invalid.setVisibility(View.GONE);
                                                travellerCertificates.setExpiredAt("3000-01-01");
                                            } else {
                                                holder.tv_validity_of_id_card.setText(format.format(endDate));
                                                holder.tv_is_invalid.setVisibility(View.VISIBLE);
                                                holder.tv_validity_of_id_card.setEnabled(true);
                                                travellerCertificates.setExpiredAt(format.format(endDate));
                                            }
                                        });
                                    }
                                    if(action!=0) {
                                        // This version also passes tv_is_invalid, so the receiver
                                        // of a newly picked date has the expired label and can
                                        // change it.
                                        holder.tv_validity_of_id_card.setOnClickListener(view -> selectValidityPeriodWithInvalid(holder, travellerCertificates, view));
                                    }
                                    if(action!=0) {
                                        // Tapping the expired label opens the same date chooser
                                        // that the date field uses.
                                        holder.tv_is_invalid.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectPeriodOfValidityListener != null) {
                                                    selectPeriodOfValidityListener.onSelectValidity(holder.tv_validity_of_id_card, travellerCertificates, holder.tv_is_invalid);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    System.out.println("隐藏");
                                    // A certificate that is still valid needs neither the
                                    // long-term option nor the expired label.
                                    holder.ll_select_long_term.setVisibility(View.GONE);
                                    holder.tv_is_invalid.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // An expiry string that parse rejects ends up here. The row keeps
                                // the visibility it was given earlier in this bind.
                                System.out.println("时间传递有误" + e.getMessage());
                            }
                        }
                    }else{
                        // Once initCode is non-zero, a dated certificate never offers the
                        // long-term option.
                        holder.ll_select_long_term.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Passes null as the expired-label view; this path is used when the certificate had no expiry
     * at bind time.
     */
    private void selectValidityPeriod(MyTravellerDetailViewHolder holder, TravellerCertificates_V1 travellerCertificates, View v) {
        if (selectPeriodOfValidityListener != null) {
            selectPeriodOfValidityListener.onSelectValidity(holder.tv_validity_of_id_card, travellerCertificates, null);
        }
    }

    /**
     * Same as selectValidityPeriod, but hands over tv_is_invalid, for certificates already shown
     * as expired.
     */
    private void selectValidityPeriodWithInvalid(MyTravellerDetailViewHolder holder, TravellerCertificates_V1 travellerCertificates, View v) {
        if (selectPeriodOfValidityListener != null) {
            selectPeriodOfValidityListener.onSelectValidity(holder.tv_validity_of_id_card, travellerCertificates, holder.tv_is_invalid);
        }
    }

    /**
     * Receives the date TextView to fill, the certificate to update, and the expired label. The
     * label is null when the row had no date at bind time.
     */
    public interface SelectPeriodOfValidityListener {
        void onSelectValidity(TextView validityTextView, TravellerCertificates_V1 travellerCertificates, TextView invalidTextView);
    }

    public interface SelectCountryListener {
        /**
         * Called from the issue country TextView, only while that row's country is empty and
         * editable.
         */
        void onSelectCountry(TextView selectTextView, TravellerCertificates_V1 travellerCertificates);
    }

    public interface SelectPassPortTypeListener {
        /**
         * Shares the method name onSelectValidity with the validity listener, but is called from
         * the passport subtype TextView.
         */
        void onSelectValidity(TextView validityTextView, TravellerCertificates_V1 travellerCertificates);
    }

    public SelectPassPortTypeListener getSelectPassPortTypeListener() {
        return selectPassPortTypeListener;
    }

    public void setSelectPassPortTypeListener(SelectPassPortTypeListener selectPassPortTypeListener) {
        this.selectPassPortTypeListener = selectPassPortTypeListener;
    }

    public void setSelectCountryListener(SelectCountryListener selectCountryListener) {
        this.selectCountryListener = selectCountryListener;
    }

    public void setSelectPeriodOfValidityListener(SelectPeriodOfValidityListener selectPeriodOfValidityListener) {
        this.selectPeriodOfValidityListener = selectPeriodOfValidityListener;
    }

    public SelectPeriodOfValidityListener getSelectPeriodOfValidityListener() {
        return selectPeriodOfValidityListener;
    }

    /**
     * Holds a certificate row's views, looked up once when the layout is inflated. Instances are
     * reused across positions, which is why bind clears listeners and visibility before setting
     * new ones.
     */
    static class MyTravellerDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_traveller_id_type;
        TextView tv_traveller_id;
        TextView tv_issuing_country_of_id_card;
        TextView tv_validity_of_id_card;
        LinearLayout ll_select_long_term;
        CheckBox cb_id_select;
        TextView tv_is_invalid;
        View view_line;

        public MyTravellerDetailViewHolder(View itemView) {
            super(itemView);
            tv_traveller_id_type = (TextView) itemView.findViewById(R.id.tv_traveller_id_type);
            tv_traveller_id = (TextView) itemView.findViewById(R.id.tv_traveller_id);
            tv_issuing_country_of_id_card = (TextView) itemView.findViewById(R.id.tv_issuing_country_of_id_card);
            tv_validity_of_id_card = (TextView) itemView.findViewById(R.id.tv_validity_of_id_card);
            ll_select_long_term = (LinearLayout) itemView.findViewById(R.id.ll_select_long_term);
            cb_id_select = (CheckBox) itemView.findViewById(R.id.cb_id_select);
            tv_is_invalid = (TextView) itemView.findViewById(R.id.tv_is_invalid);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    static class MyTraverllerDetailHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binds nothing; onBindViewHolder returns at position 0 without touching this holder.
         */
        public MyTraverllerDetailHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
