/*
 * Shows the license list read from the assets file license.json. The file is parsed with Gson into
 * LicenseContent objects inside a chain given Schedulers.io, and the result goes to
 * LicenseAdapter. The adapter starts with null data and is attached to the RecyclerView only when
 * the chain completes, so the list appears in one step.
 */
package com.obdevo.chailv.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.setting.adapter.LicenseAdapter;
import com.obdevo.chailv.setting.entity.LicenseContent;
import com.obdevo.chailv.utils.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class LicenseActivity extends BaseActivity {

    private static final String TAG = LicenseActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        final RecyclerView rv = (RecyclerView)findViewById(R.id.rv_license);
        rv.setLayoutManager(new LinearLayoutManager(this));
        final LicenseAdapter adapter = new LicenseAdapter(this, null);

        Observable.just("license.json")
                .flatMap(new Func1<String, Observable<ArrayList<LicenseContent>>>() {
                    @Override
                    public Observable<ArrayList<LicenseContent>> call(String jsonName) {
                        // The name passed in is not used; the file name is given again here.
                        final String json = FileUtils.readAssetsFile(LicenseActivity.this, "license.json").replaceAll("\\n", "\n");
                        return Observable.just(gson.fromJson(json, new TypeToken<ArrayList<LicenseContent>>() {
                        }.getType()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LicenseContent>>() {
                    @Override
                    public void onCompleted() {
                        rv.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the adapter is then never attached and the list
                        // stays blank.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<LicenseContent> licenseContentArrayList) {
                        adapter.setData(licenseContentArrayList);
                    }
                });

    }
}
