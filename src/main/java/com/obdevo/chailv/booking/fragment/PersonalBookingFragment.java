/*
 * Lists booking channels and opens the chosen channel's web page in SimpleWebPageActivity. A click
 * first looks for the booking_channels key value cached by PreferenceUtils. If it is missing,
 * queryKeyValue fetches all key values online and caches them, and both paths end in processBook.
 * processBook picks a URL out of that JSON object by bookType and the clicked position, then
 * passes it as simple_data. The list is static, with refresh and paging both switched off.
 */
package com.obdevo.chailv.booking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.booking.adapter.PersonalBookingAdapter;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.web.SimpleWebPageActivity;

import java.util.ArrayList;

public class PersonalBookingFragment extends BaseFragment {

    /**
     * Comes from the BOOK_TYPE argument. The value 0 lets the clicked position choose the channel,
     * while 1 to 4 each fix one channel.
     */
    private int bookType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private PersonalBookingAdapter personalBookingAdapter;

    /**
     * Fallback when no cached booking_channels entry exists. It fetches every key value, opens the
     * page for each matching entry, and then caches the whole list so later clicks skip the
     * request.
     */
    private void queryKeyValue(final int position) {
        subscriptions.add(NetUtils.getInstance(getActivity()).onlineKeyValues(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<KeyValue> keyValues = gson.fromJson(data, new TypeToken<ArrayList<KeyValue>>() {
                }.getType());
                for (KeyValue keyValue : keyValues) {
                    // The name match ignores case. Each matching entry opens its own page, so a
                    // duplicate key would start the page twice.
                    if ("booking_channels".equalsIgnoreCase(keyValue.getKeyName())) {
                        JsonObject objects = gson.fromJson(keyValue.getValue(), JsonObject.class);
                        processBook(position, objects);
                    }
                }
                // The cache is written after processing, so the key values are stored even when no
                // booking_channels entry was found.
                PreferenceUtils.getInstance(getActivity()).setKeyValues(keyValues);
            }
        }));
    }

    /**
     * For example, bookType 0 with position 2 uses the "hotel" URL, while bookType 2 uses "flight"
     * whatever the position.
     */
    private void processBook(int position, JsonObject objects) {
        Intent intent = new Intent(getActivity(), SimpleWebPageActivity.class);
        // 类型0按点击位置选择渠道，其他类型各自对应一个渠道
        switch (bookType) {
            // Positions map as 0 flight, 1 train, 2 hotel, 3 taxi and 4 bus; any other position
            // adds no URL.
            case 0:
                switch (position) {
                    case 0:
                        intent.putExtra("simple_data", objects.get("flight").getAsString());
                        break;

                    case 1:
                        intent.putExtra("simple_data", objects.get("train").getAsString());
                        break;

                    case 2:
                        intent.putExtra("simple_data", objects.get("hotel").getAsString());
                        break;

                    case 3:
                        intent.putExtra("simple_data", objects.get("taxi").getAsString());
                        break;

                    case 4:
                        intent.putExtra("simple_data", objects.get("bus").getAsString());
                        break;
                }
                break;

            case 1:
                intent.putExtra("simple_data", objects.get("train").getAsString());
                break;

            case 2:
                intent.putExtra("simple_data", objects.get("flight").getAsString());
                break;

            case 3:
                intent.putExtra("simple_data", objects.get("hotel").getAsString());
                break;

            case 4:
                intent.putExtra("simple_data", objects.get("taxi").getAsString());
                break;
        }

        // The page is started even when no case matched and simple_data was never set.
        startActivity(intent);
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when BOOK_TYPE is missing, which selects the position-based mode.
            bookType = bundle.getInt("BOOK_TYPE");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is off and load-more is disabled below, so the list is never refreshed
        // or paged.
        swipeRefreshLayout.setEnabled(false);

        loadMoreRecyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        loadMoreRecyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, getResources().getDimensionPixelSize(R.dimen.common_layout_size_large), 0));
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadMoreRecyclerView.setEnableLoad(false);

        // Created with null data plus bookType, so the adapter decides the list contents.
        personalBookingAdapter = new PersonalBookingAdapter(getActivity(), null, bookType);
        personalBookingAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Taps are ignored unless RepeatedlyClickUtils.isNotFastClick() returns true.
                if (RepeatedlyClickUtils.isNotFastClick()) {

                    // The cached value is preferred. A network request runs only when it is
                    // absent, and the page then opens once the response arrives.
                    KeyValue keyValue = PreferenceUtils.getInstance(getActivity()).getKeyValue("booking_channels");

                    if (keyValue != null) {
                        JsonObject objects = gson.fromJson(keyValue.getValue(), JsonObject.class);
                        processBook(position, objects);
                    } else {
                        queryKeyValue(position);
                    }


                }
            }
        });
        loadMoreRecyclerView.setAdapter(personalBookingAdapter);
    }
}
