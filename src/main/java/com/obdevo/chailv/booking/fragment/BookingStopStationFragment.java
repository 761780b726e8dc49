/*
 * Shows a train's stop stations as a list in a full-width dialog. onCreate reads the station list
 * and train from the arguments and builds the adapter. onCreateView inflates the layout and binds
 * that adapter in initView, and onActivityCreated then sizes the window from the adapter's item
 * count. Tapping any item, or touching the dialog's root view, dismisses it.
 */
package com.obdevo.chailv.booking.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.adapter.StopStationAdapter;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;

import java.util.ArrayList;

public class BookingStopStationFragment extends DialogFragment implements View.OnTouchListener {
    private static final String TAG = BookingStopStationFragment.class.getSimpleName();
    private ArrayList<StopStation> stopStations;
    private Train train;
    private StopStationAdapter adapter;

    private RecyclerView lrTrainStopstations;

    /**
     * Argument keys used by both factories: ENTITY holds the station list and ENTITY_SUB holds the
     * train.
     */
    public static final String ENTITY = "ENTITY";
    public static final String ENTITY_SUB = "ENTITY_SUB";

    public BookingStopStationFragment() {

    }

    private void initView(View view) {
        lrTrainStopstations = (RecyclerView) view.findViewById(R.id.lr_train_stopstations);
        lrTrainStopstations.setLayoutManager(new LinearLayoutManager(getActivity()));
        lrTrainStopstations.setAdapter(adapter);
        // Selecting any station only closes the dialog; the position is not used.
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                dismiss();
            }
        });
    }

    public static BookingStopStationFragment newInstance(ArrayList<StopStation> stopStations, Train train) {
        BookingStopStationFragment fragment = new BookingStopStationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY, stopStations);
        args.putSerializable(ENTITY_SUB, train);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds exactly the same arguments as newInstance, and returns a new fragment instead of
     * changing an existing one.
     */
    public static BookingStopStationFragment updateInstance(ArrayList<StopStation> stopStations, Train train) {
        BookingStopStationFragment fragment = new BookingStopStationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY, stopStations);
        args.putSerializable(ENTITY_SUB, train);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizing happens here, once the dialog exists. It copies the window's current attributes
        // and overrides only width and height.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // More than 15 stations caps the height at 80% of the screen, so 1920 px gives 1536 px
            // and the list scrolls. With 15 or fewer stations the dialog wraps its content.
            if (null != adapter && adapter.getItemCount() > 15) {
                layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
            } else {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(layoutParams);
            // Replaces the window's default background with a transparent one, so only the
            // layout's own drawing shows.
            window.getDecorView().setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The cast is unchecked. The adapter is created only when arguments exist, so initView
            // depends on one of the factories having been used.
            stopStations = (ArrayList<StopStation>) args.getSerializable(ENTITY);
            train = (Train) args.getSerializable(ENTITY_SUB);
            adapter = new StopStationAdapter(getActivity(), stopStations, train);
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_stopstation, container);
        initView(view);
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * Returning true consumes the touch, so the first touch event anywhere on the root dismisses
     * the dialog.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        dismiss();
        return true;
    }
}
