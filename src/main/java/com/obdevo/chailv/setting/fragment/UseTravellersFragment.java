/*
 * Lists the travellers from a TravellerService endpoint built with Retrofit, fetched on the io
 * scheduler and delivered on the main thread. The add row and each row's callback open the same
 * add screen with start_type 0 and request 217. The row callback also passes that row's traveller.
 * A 217 result reloads the whole list, and a 215 result removes or replaces one traveller.
 */
package com.obdevo.chailv.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.adapter.UseTravellerListAdapter;
import com.obdevo.chailv.traveller.TravellerService;
import com.obdevo.chailv.traveller.activity.UseTravellerActivityReplace;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UseTravellersFragment extends BaseFragment {

    private UseTravellerListAdapter adapter;
    private LoadMoreRecyclerView rv;
    private RelativeLayout travellersAdd;

    /**
     * Each response fully replaces the rows: clear, add all, then a full notifyDataSetChanged.
     * Error handling is left to the base subscriber.
     */
    private void queryTraveller() {
        PreferenceUtils instance = PreferenceUtils.getInstance(getActivity());
        instance.getUserinfo();
        subscriptions.add(NetUtils.
                        getInstance(getActivity()).
                        getRetrofit().
                        create(TravellerService.class).
                        getTravellersNew().
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        ArrayList<Traveller> result = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                        }.getType());
                        adapter.clear();
                        adapter.addAll(result);
                        adapter.notifyDataSetChanged();

                    }

                }));

    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_usetravellers_list, container, false);
        travellersAdd = rootView.findViewById(R.id.ll_usetravellers_add);
        rv = rootView.findViewById(R.id.rv);
        rv.setEnableLoad(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This runs before the adapter is created below. onSuccess uses the adapter, and
        // observeOn(mainThread) delivers through the main looper, so the response is handled only
        // after initView has returned.
        queryTraveller();
        travellersAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UseTravellerActivityReplace.class);
                intent.putExtra("start_type", 0);
                startActivityForResult(intent, 217);
            }
        });

        // The row callback does not delete anything itself: it opens the add screen under request
        // 217 with the row's traveller as delivery_entity. The cast to Serializable is what lets
        // that traveller go into the intent.
        adapter = new UseTravellerListAdapter(getActivity(), null, new UseTravellerListAdapter.OnUseTravellerDeletedClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(getActivity(), UseTravellerActivityReplace.class);
                intent.putExtra("start_type", 0);
                intent.putExtra("delivery_entity", (Serializable) adapter.getItem(pos));
                startActivityForResult(intent, 217);
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 215:
                Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");
                int type = data.getIntExtra("start_type", 4);
                if (type == 4) {
                    adapter.remove(traveller);
                } else {
                    AlertDialog save = new AlertDialog.Builder(getActivity()).setTitle(R.string.important_hint)
                            .setMessage(R.string.traveller_added_in_will_not_change_with_save).setPositiveButton(R.string.i_see, null).show();
                    adapter.set(traveller);
                }
                break;

            case 217:
                //列表重新拉取数据
                queryTraveller();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
