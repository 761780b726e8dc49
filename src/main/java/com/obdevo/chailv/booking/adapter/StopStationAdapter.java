/*
 * Renders a train's timetable as one RecyclerView row per stop, with station name, arrival time,
 * departure time and stop duration. onLayout picks the row's shape from its place in the list: the
 * first stop has no arrival or duration, the last has no departure or duration, and each stop
 * between shows all four values; absent values show as the dash string. A stop whose name matches
 * the Train's from or to station has its name drawn in the primary colour, so those two stations
 * stand out.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;

import java.util.ArrayList;

public class StopStationAdapter extends BaseArrayAdapter<StopStation, StopStationAdapter.ViewHolder> {

    /**
     * May be null, in which case no stop is highlighted.
     */
    private Train train;
    /**
     * Holds a resolved colour value, not a resource id, read once in the constructor from
     * colorPrimary.
     */
    private int colorId;

    public StopStationAdapter(Context context, ArrayList<StopStation> data, Train train) {
        super(context, data);
        this.train = train;
        colorId = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_train_schedule, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, StopStation stopStation) {
        // The first-row test runs before the last-row test, so in a one-stop list that single row
        // is drawn as a departure-only first stop.
        if (position == 0) {
            // Stations are compared by exact String equality with the train's from and to
            // stations; getFromStation and getToStation must not be null when train is set.
            if (train != null && (train.getFromStation().equals(stopStation.getStation()) || train.getToStation().equals(stopStation.getStation()))) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(stopStation.getStation());
                // Colour is applied as a span on this builder, and the same builder is then
                // cleared and refilled for the other three fields instead of building new strings.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvTrainStation.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append("- - - -");
                holder.tvArrivalTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append(stopStation.getDepartureTime());
                holder.tvDepartureTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append("- - - -");
                holder.tvStationDuration.setText(spannableStringBuilder);
            } else {
                // Plain first row: the same columns as the highlighted case, without colour.
                holder.tvTrainStation.setText(stopStation.getStation());
                holder.tvArrivalTime.setText("- - - -");
                holder.tvDepartureTime.setText(stopStation.getDepartureTime());
                holder.tvStationDuration.setText("- - - -");
            }

        } else if (getItemCount() - 1 == position) {
            if (train != null && (train.getFromStation().equals(stopStation.getStation()) || train.getToStation().equals(stopStation.getStation()))) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(stopStation.getStation());
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvTrainStation.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append(stopStation.getArrivalTime());
                holder.tvArrivalTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append("- - - -");
                holder.tvDepartureTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append("- - - -");
                holder.tvStationDuration.setText(spannableStringBuilder);
            } else {
                holder.tvTrainStation.setText(stopStation.getStation());
                holder.tvArrivalTime.setText(stopStation.getArrivalTime());
                holder.tvDepartureTime.setText("- - - -");
                holder.tvStationDuration.setText("- - - -");
            }
        } else {
            if (train != null && (train.getFromStation().equals(stopStation.getStation()) || train.getToStation().equals(stopStation.getStation()))) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(stopStation.getStation());
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvTrainStation.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append(stopStation.getArrivalTime());
                holder.tvArrivalTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append(stopStation.getDepartureTime());
                holder.tvDepartureTime.setText(spannableStringBuilder);
                spannableStringBuilder.clear();
                spannableStringBuilder.append(stopStation.getStayTimeSpan());
                holder.tvStationDuration.setText(spannableStringBuilder);
            } else {
                holder.tvTrainStation.setText(stopStation.getStation());
                holder.tvArrivalTime.setText(stopStation.getArrivalTime());
                holder.tvDepartureTime.setText(stopStation.getDepartureTime());
                holder.tvStationDuration.setText(stopStation.getStayTimeSpan());
            }
        }
    }

    /**
     * Looks up the four column TextViews once, so each bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTrainStation;
        public TextView tvArrivalTime;
        public TextView tvDepartureTime;
        public TextView tvStationDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTrainStation = (TextView) itemView.findViewById(R.id.tv_train_station);
            tvArrivalTime = (TextView) itemView.findViewById(R.id.tv_arrival_time);
            tvDepartureTime = (TextView) itemView.findViewById(R.id.tv_departure_time);
            tvStationDuration = (TextView) itemView.findViewById(R.id.tv_station_duration);
        }
    }
}
