/*
 * Binds a list of ReimburseSubsidyPromise items into RecyclerView rows, with one extra trailing
 * add row when editing is on and editPosition is -1. getItemCount and getItemViewType agree on
 * that extra slot, onCreateViewHolder inflates a detail or add layout for the type, and onLayout
 * fills the row. Detail rows show a numbered title, start and end dates, and four yes/no radio
 * pairs that read the item's Boolean fields and, when editing, write them. Deleting, picking dates
 * and adding are not done here; taps are forwarded to the OnItemListener that the host sets
 * through setOnItemListener.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;

import java.util.ArrayList;

public class ReimburseSubsidyPromiseDetailAdapter extends BaseArrayAdapter<ReimburseSubsidyPromise, ReimburseSubsidyPromiseDetailAdapter.ViewHolder> {

    /**
     * Holds the views of either row type, but the constructor looks up only the views of its
     * viewType, so in an add-row holder every detail field stays null and in a detail holder v_add
     * stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_delete;
        public TextView tv_start_time;
        public TextView tv_end_time;
        public View v_add;
        private View layout_company_inner_business;
        public RadioButton cb_inner_yes;
        public RadioButton cb_inner_no;
        public RadioButton cb_car_yes;
        public RadioButton cb_car_no;
        public RadioButton cb_meal_yes;
        public RadioButton cb_meal_no;
        public RadioButton cb_hotel_yes;
        public RadioButton cb_hotel_no;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Type 0 is a detail row and any other value is the add row, matching what
            // getItemViewType returns.
            if (viewType == 0) {
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_delete = itemView.findViewById(R.id.tv_delete);
                tv_start_time = itemView.findViewById(R.id.tv_start_time);
                tv_end_time = itemView.findViewById(R.id.tv_end_time);
                layout_company_inner_business = itemView.findViewById(R.id.layout_company_inner_business);
                cb_inner_yes = itemView.findViewById(R.id.cb_inner_yes);
                cb_inner_no = itemView.findViewById(R.id.cb_inner_no);
                cb_car_yes = itemView.findViewById(R.id.cb_car_yes);
                cb_car_no = itemView.findViewById(R.id.cb_car_no);
                cb_meal_yes = itemView.findViewById(R.id.cb_meal_yes);
                cb_meal_no = itemView.findViewById(R.id.cb_meal_no);
                cb_hotel_yes = itemView.findViewById(R.id.cb_hotel_yes);
                cb_hotel_no = itemView.findViewById(R.id.cb_hotel_no);
            } else {
                v_add = itemView.findViewById(R.id.v_add);
            }
        }
    }

    /**
     * Boxed flag that is unboxed in getItemCount, getItemViewType and onLayout, so it must not be
     * null; the shown code sets it only in the constructor.
     */
    private Boolean editing = true;
    /**
     * Only -1, together with editing, lets the add row appear; any other value hides it, and it is
     * read nowhere else here.
     */
    private int editPosition = -1;

    public ReimburseSubsidyPromiseDetailAdapter(Context context, ArrayList<ReimburseSubsidyPromise> list, Boolean editing, int editPosition) {
        super(context, list);
        this.editing = editing;
        this.editPosition = editPosition;
    }

    @Override
    public int getItemCount() {
        // With three items, editing on and editPosition -1, this returns 4, and position 3 becomes
        // the add row.
        if (editing && editPosition == -1) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last item, index list.size(), exists only under the same
        // condition that getItemCount uses to add it.
        if (editing && editPosition == -1 && position == list.size()) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Callbacks through which rows ask the host to act; the adapter itself never adds or removes
     * items, so after delete or addMore the list changes only if the listener changes it.
     */
    public interface OnItemListener {
        /**
         * Receives the tapped TextView, start or end, so the listener can tell which of the two
         * dates is being picked.
         */
        void pickDate(int position, TextView tv_time);

        void delete(int position);

        void addMore();
    }

    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Returns null at the add row's position, so any caller asking for the item there must handle
     * null.
     */
    @Override
    public ReimburseSubsidyPromise getItem(int position) {
        if (getItemViewType(position) == 0) {
            return list.get(position);
        } else {
            return null;
        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row view to itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.layout_remiburse_subsidy_promise_detail,
                            parent, false), viewType);
        } else {
            return new ViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.layout_remiburse_subsidy_promise_add,
                            parent, false), viewType);
        }
    }

    /**
     * For a detail row, every click and check listener set below captures position and item as
     * they are at this bind, so a tap reports the index from the most recent bind.
     */
    @Override
    protected void onLayout(final ViewHolder holder, final int position, final ReimburseSubsidyPromise item) {
        if (getItemViewType(position) == 0) {
            // Numbering is one-based: position 0 shows "承诺详情-1".
            holder.tv_title.setText("承诺详情-" + (position + 1));
            // Delete appears only while editing and with at least two items, so a lone remaining
            // item cannot be removed from this row.
            holder.tv_delete.setVisibility(editing && list.size() > 1 ? View.VISIBLE : View.GONE);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.delete(position);
                    }
                }
            });

            holder.tv_start_time.setText(item.getStartDate());
            // When not editing, no date click listener is set, so the dates are display-only.
            if (editing) {
                holder.tv_start_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.pickDate(position, holder.tv_start_time);
                        }
                    }
                });
            }

            holder.tv_end_time.setText(item.getEndDate());
            if (editing) {
                holder.tv_end_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.pickDate(position, holder.tv_end_time);
                        }
                    }
                });
            }

            // Listeners are detached before the setChecked calls below; otherwise a recycled
            // holder's old listener would fire on these programmatic changes and write values into
            // the item it was bound to before.
            holder.cb_inner_yes.setOnCheckedChangeListener(null);
            holder.cb_inner_no.setOnCheckedChangeListener(null);
            holder.cb_car_yes.setOnCheckedChangeListener(null);
            holder.cb_car_no.setOnCheckedChangeListener(null);
            holder.cb_meal_yes.setOnCheckedChangeListener(null);
            holder.cb_meal_no.setOnCheckedChangeListener(null);
            holder.cb_hotel_yes.setOnCheckedChangeListener(null);
            holder.cb_hotel_no.setOnCheckedChangeListener(null);
            // A null answer leaves the pair untouched and only a non-null Boolean is unboxed; for
            // example, false checks the no button and unchecks the yes button.
            if (item.getParentCompanyBussiness() != null) {
                holder.cb_inner_yes.setChecked(item.getParentCompanyBussiness());
                holder.cb_inner_no.setChecked(!item.getParentCompanyBussiness());
            }

            if (item.getOfferCar() != null) {
                holder.cb_car_yes.setChecked(item.getOfferCar());
                holder.cb_car_no.setChecked(!item.getOfferCar());
            }

            if (item.getOfferMeal() != null) {
                holder.cb_meal_yes.setChecked(item.getOfferMeal());
                holder.cb_meal_no.setChecked(!item.getOfferMeal());
            }

            if (item.getOfferAccommodation() != null) {
                holder.cb_hotel_yes.setChecked(item.getOfferAccommodation());
                holder.cb_hotel_no.setChecked(!item.getOfferAccommodation());
            }

            if (editing) {
                // Only the button becoming checked updates the item
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // One listener serves all eight buttons: the view id picks the field, and
                        // a yes id writes true while a no id writes false into the item captured
                        // at this bind.
                        switch (buttonView.getId()) {
                            case R.id.cb_car_no:
                                if (isChecked) {
                                    item.setOfferCar(false);
                                }
                                break;
                            case R.id.cb_car_yes:
                                if (isChecked) {
                                    item.setOfferCar(true);
                                }
                                break;
                            case R.id.cb_hotel_no:
                                if (isChecked) {
                                    item.setOfferAccommodation(false);
                                }
                                break;
                            case R.id.cb_hotel_yes:
                                if (isChecked) {
                                    item.setOfferAccommodation(true);
                                }
                                break;
                            case R.id.cb_inner_no:
                                if (isChecked) {
                                    item.setParentCompanyBussiness(false);
                                }
                                break;
                            case R.id.cb_inner_yes:
                                if (isChecked) {
                                    item.setParentCompanyBussiness(true);
                                }
                                break;
                            case R.id.cb_meal_no:
                                if (isChecked) {
                                    item.setOfferMeal(false);
                                }
                                break;
                            case R.id.cb_meal_yes:
                                if (isChecked) {
                                    item.setOfferMeal(true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Attached only after the checked states were restored above, so restoring never
                // writes back into the item.
                holder.cb_inner_yes.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_inner_no.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_car_yes.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_car_no.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_meal_yes.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_meal_no.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_hotel_yes.setOnCheckedChangeListener(onCheckedChangeListener);
                holder.cb_hotel_no.setOnCheckedChangeListener(onCheckedChangeListener);
            } else {
                // Read-only mode blocks taps on the buttons, so taps cannot change the state set
                // from the item.
                holder.cb_inner_yes.setClickable(false);
                holder.cb_inner_no.setClickable(false);
                holder.cb_car_yes.setClickable(false);
                holder.cb_car_no.setClickable(false);
                holder.cb_meal_yes.setClickable(false);
                holder.cb_meal_no.setClickable(false);
                holder.cb_hotel_yes.setClickable(false);
                holder.cb_hotel_no.setClickable(false);
            }

        } else {
            // The add row only forwards the tap; creating the new item is left to addMore.
            holder.v_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.addMore();
                    }
                }
            });
        }


    }
}
