/*
 * A RecyclerView adapter that lists a traveller's identity documents as editable rows, with one
 * header row above them and one footer row below. Adapter positions are offset by one from indices
 * in list: position 0 is the header, positions 1 to n are the items, and n + 1 is the footer. Each
 * item row writes the user's edits straight back into its IdType: the number, the long-term flag
 * stored in lifeTime, and the passport type. Picking a date or a country is handed to outside
 * listeners, which get the TextView to fill and the item to update. setData and removeData change
 * list and list_temp together, so both always hold the same number of entries in the same order.
 */
package com.obdevo.chailv.traveller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.traveller.bean.IdType;

import java.util.ArrayList;
import java.util.List;

public class UseTravellerReplaceAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;// item数据类型
    private static final int TYPE_FOOTER = 1;// 底部footview类型
    private static final int TYPE_HEADER = 2;// 头部headerview类型

    /**
     * Click handler for the footer's add button. It is attached only while binding the footer, and
     * only when non-null, so a handler set after the footer is bound takes effect only after a
     * rebind.
     */
    private View.OnClickListener listener;
    private Context context;

    private UseTravellerReplaceAdapter.onRemoveClickListener removeClickListener;
    private UseTravellerReplaceAdapter.onTravellerValidUntilListener onTravellerValidUntilListener;
    private UseTravellerReplaceAdapter.selectCountryListener selectCountryListener;

    /**
     * Documents shown as item rows. Index i appears at adapter position i + 1.
     */
    private List<IdType> list = new ArrayList<>();
    /**
     * Type names kept parallel to list, index for index. setData searches it to refuse a second
     * 身份证 entry.
     */
    private List<String> list_temp = new ArrayList<>();

    public UseTravellerReplaceAdapter(Context context) {
        this.context = context;
    }

    public void setOnTravellerValidUntilListener(UseTravellerReplaceAdapter.onTravellerValidUntilListener onTravellerValidUntilListener) {
        this.onTravellerValidUntilListener = onTravellerValidUntilListener;
    }


    public void setRemoveClickListener(UseTravellerReplaceAdapter.onRemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    public void setSelectCountryListener(UseTravellerReplaceAdapter.selectCountryListener selectCountryListener) {
        this.selectCountryListener = selectCountryListener;
    }

    public interface onRemoveClickListener {
        void onClickListener(int position);
    }

    /**
     * Converts the adapter position to a list index before reporting it. For example, the first
     * item, at position 1, is reported as 0, which is the form removeData expects.
     */
    private void onDeletePassportClick(int position, View view) {
        if (removeClickListener != null) removeClickListener.onClickListener(position -1);
    }


    public interface onTravellerValidUntilListener {
        void onClickListener(View view, IdType item);
    }

    /**
     * Hands over the date TextView together with the item, so the listener can both show the
     * picked date and store it.
     */
    private void onValidUntilClick(MyViewHolder holder, int position, View view) {
        if (onTravellerValidUntilListener != null)
            onTravellerValidUntilListener.onClickListener(holder.tv_traveller_valid_until,
                    list.get(position-1));
    }

    public interface selectCountryListener {
        void onClickListener(View view, IdType item);
    }


    /**
     * Same pattern as onValidUntilClick, but for the issuing-country field.
     */
    private void onIssuingCountryClick(MyViewHolder holder, int position, View view) {
        if (selectCountryListener != null)
            selectCountryListener.onClickListener(holder.tv_traveller_passport_issuing_country_tips,
                    list.get(position -1));
    }


    /**
     * Takes a list index, not an adapter position. getItem(0) is the item drawn at position 1.
     */
    public IdType getItem(int pos) {
        return list.get(pos);
    }


    /**
     * The id is just the adapter position, so a row's id changes whenever rows before it are added
     * or removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * With two items the count is 4: position 0 is the header, 3 is the footer, and 1 and 2 are
     * items. With an empty list the count is 2, giving only a header at 0 and a footer at 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position ==0) {
            return TYPE_HEADER;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Never below 2, because the header and footer rows are always present.
        return list.size() + 2;//添加头部和尾部
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {
        if (holders instanceof  MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder)holders;
            // getItemCount() - 2 is the last item row, so the most recently added document's
            // number field takes focus. With an empty list that position is the header, which is
            // not a MyViewHolder, so nothing happens.
            if (position == getItemCount() - 2) {// 判断是否获取焦点
                holder.tv_traveller_passport_number.requestFocus();
            }

            String titles = list.get(position - 1).getIdTypeName();
            // A reused holder still shows the entries of the item it held before, so this item's
            // own long-term state, date, country and passport type are shown before its listeners
            // are set.
            boolean longTerm = "3000-01-01".equals(list.get(position - 1).getLifeTime());
            // The listener is cleared before setChecked. Otherwise restoring the state could fire
            // the listener left from the holder's previous item and overwrite that item's
            // lifeTime.
            holder.cb_id_select.setOnCheckedChangeListener(null);
            holder.cb_id_select.setChecked(longTerm);
            holder.tv_traveller_valid_until.setText(longTerm ? "" : list.get(position - 1).getLifeTime());
            holder.tv_traveller_valid_until.setHint(longTerm ? "不可选择" : "请选择");
            holder.tv_traveller_valid_until.setEnabled(!longTerm);
            holder.tv_traveller_passport_issuing_country_tips.setText(list.get(position - 1).getCountryOfValidity());
            // Only the option matching the stored passport type is highlighted. When passportType
            // is null, neither option is highlighted.
            holder.tv_on_business.setBackground(IdType.PassportType.PASSPORT_FOR_PUBLIC_AFFAIRS.equals(list.get(position - 1).getPassportType()) ? context.getResources().getDrawable(R.drawable.ic_expense_approval_item_bg) : null);
            holder.tv_personal_reasons.setBackground(IdType.PassportType.PASSPORT.equals(list.get(position - 1).getPassportType()) ? context.getResources().getDrawable(R.drawable.ic_expense_approval_item_bg) : null);
            // ID card rows show the long-term checkbox and hide the passport-type choice. For
            // every other type the checkbox keeps the null listener set above.
            if (titles.equals("身份证")) {
                holder.ll_select_types.setVisibility(View.GONE);
                holder.ll_select_long_term.setVisibility(View.VISIBLE);

                holder.cb_id_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking stores the sentinel date 3000-01-01 and locks the date field.
                        // Unchecking clears lifeTime, so a real date has to be picked again.
                        if (isChecked) {
                            holder.tv_traveller_valid_until.setText("");
                            holder.tv_traveller_valid_until.setHint("不可选择");
                            holder.tv_traveller_valid_until.setEnabled(false);
                            list.get(position - 1).setLifeTime("3000-01-01");
                        } else {
                            list.get(position - 1).setLifeTime("");
                            holder.tv_traveller_valid_until.setText("");
                            holder.tv_traveller_valid_until.setHint("请选择");
                            holder.tv_traveller_valid_until.setEnabled(true);
                        }

                    }
                });
            }else if (titles.equals("护照")) {
                // Passport rows offer a choice between the two passport types. Tapping an option
                // highlights it, clears the other, and writes the matching PassportType constant
                // into the item.
                holder.ll_select_types.setVisibility(View.VISIBLE);
                holder.ll_select_long_term.setVisibility(View.GONE);

                holder.tv_on_business.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.tv_on_business.setBackground(context.getResources().getDrawable(R.drawable.ic_expense_approval_item_bg));
                        holder.tv_personal_reasons.setBackground(null);
                        list.get(position - 1).setPassportType(IdType.PassportType.PASSPORT_FOR_PUBLIC_AFFAIRS);

                    }
                });

                holder.tv_personal_reasons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.tv_personal_reasons.setBackground(context.getResources().getDrawable(R.drawable.ic_expense_approval_item_bg));
                        holder.tv_on_business.setBackground(null);
                        list.get(position - 1).setPassportType(IdType.PassportType.PASSPORT);
                    }
                });

            } else {
                // Other document types get neither the long-term checkbox nor the passport-type
                // choice.
                holder.ll_select_types.setVisibility(View.GONE);
                holder.ll_select_long_term.setVisibility(View.GONE);
            }

            holder.title_passport.setText(titles);

            // Reports the position that was captured at bind time. removeData's
            // notifyDataSetChanged rebinds every row, which refreshes these captured positions.
            holder.delete_passport.setOnClickListener(view -> this.onDeletePassportClick(position, view));
            // The old watcher has to come off before setText. Otherwise setText would fire it and
            // copy this item's number into the holder's previous item. Each holder keeps only one
            // watcher attached.
            if (holder.numberWatcher != null) {
                holder.tv_traveller_passport_number.removeTextChangedListener(holder.numberWatcher);
            }
            holder.tv_traveller_passport_number.setText(list.get(position - 1).getIdNumber());
            holder.numberWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit writes the field's full current text into the item, so the item
                    // never lags behind what is shown.
                    list.get(position - 1).setIdNumber(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.tv_traveller_passport_number.addTextChangedListener(holder.numberWatcher);


            //有效期至
            holder.tv_traveller_valid_until.setOnClickListener(view -> this.onValidUntilClick(holder,position, view));
            //签发国家或地区
            holder.tv_traveller_passport_issuing_country_tips.setOnClickListener(view -> this.onIssuingCountryClick(holder,position, view));

        } else if (holders instanceof FooterViewHolder) {
            // The footer only wires its add button. The header binds nothing.
            FooterViewHolder holder2 = (FooterViewHolder) holders;
            if (listener != null) {
                holder2.add_certificate.setOnClickListener(listener);
            }
        }
    }

    /**
     * holder class
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title_passport;
        EditText tv_traveller_passport_number;
        ImageView delete_passport;
        TextView tv_traveller_valid_until;
        TextView tv_traveller_passport_issuing_country_tips;
        LinearLayout ll_select_long_term;
        CheckBox cb_id_select;
        TextView tv_on_business;
        TextView tv_personal_reasons;
        LinearLayout ll_select_types;
        /**
         * The watcher currently attached to tv_traveller_passport_number. It is kept so the next
         * bind can detach it.
         */
        TextWatcher numberWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            title_passport = itemView.findViewById(R.id.title_passport);
            tv_traveller_passport_number = itemView.findViewById(R.id.tv_traveller_passport_number);
            delete_passport = itemView.findViewById(R.id.delete_passport);
            tv_traveller_valid_until = itemView.findViewById(R.id.tv_traveller_valid_until);
            tv_traveller_passport_issuing_country_tips =
                    itemView.findViewById(R.id.tv_traveller_passport_issuing_country_tips);
            ll_select_long_term = itemView.findViewById(R.id.ll_select_long_term);
            cb_id_select = itemView.findViewById(R.id.cb_id_select);

            tv_on_business = itemView.findViewById(R.id.tv_on_business);
            tv_personal_reasons = itemView.findViewById(R.id.tv_personal_reasons);
            ll_select_types = itemView.findViewById(R.id.ll_select_types);


        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView add_certificate;

        public FooterViewHolder(View itemView) {
            super(itemView);
            add_certificate = itemView.findViewById(R.id.add_certificate);
        }
    }
    /**
     * Has no views of its own to bind; it just shows the inflated header layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Handles the three types that getItemViewType produces. Any other value gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.commonuser_traveller_item, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.commonuser_traveller_tail, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.commonuser_traveller_header, parent,false));
        }
        return null;
    }

    /**
     * Takes a list index, as reported through onRemoveClickListener. Removing from both lists
     * keeps them aligned. An index outside 0 to size - 1 throws IndexOutOfBoundsException from the
     * list.
     */
    public void removeData(int position) {
        list_temp.remove(position);
        list.remove(position);
        // A full refresh instead of a single-row removal, so every row's captured position and
        // focus handling is redone.
        notifyDataSetChanged();
    }

    /**
     * A repeated 身份证 is silently ignored: calling setData("身份证") twice leaves one row. Any other
     * name, including a repeated 护照, adds a new empty item every time.
     */
    public void setData(String object) {
        if (list_temp.contains("身份证") && object.equals("身份证")) {
            return;
        }
        IdType item = new IdType();
        item.setIdTypeName(object);
        list_temp.add(object);
        list.add(item);
        notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
