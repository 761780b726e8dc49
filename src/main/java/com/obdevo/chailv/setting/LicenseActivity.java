/*
 * Lists entries parsed from the license.json asset in a RecyclerView. An Observable reads and
 * parses the file on an IO thread into LicenseContent items. On the main thread it then hands them
 * to the adapter and attaches the adapter only once the stream completes.
 */
package com.obdevo.chailv.setting;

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

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LicenseActivity extends BaseActivity {

    private static final String TAG = "LicenseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        final RecyclerView rv = (RecyclerView) findViewById(R.id.rv_license);
        assert rv != null;
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data; onNext fills it and onCompleted attaches it, so the
        // list appears only after loading finishes, and an error leaves the RecyclerView without
        // an adapter.
        final LicenseAdapter adapter = new LicenseAdapter(this,null);

        final String file = "license.json";

        // The mapping function ignores the emitted name and reads the captured file constant
        // instead.
        Observable.just(file)
                .flatMap(new Func1<String, Observable<ArrayList<LicenseContent>>>() {
                    @Override
                    public Observable<ArrayList<LicenseContent>> call(String s) {
                        String json = FileUtils.readAssetsFile(LicenseActivity.this, file).replaceAll("\\n","\n");
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds LicenseContent objects rather than maps.
                        ArrayList<LicenseContent> data = gson.fromJson(json, new TypeToken<ArrayList<LicenseContent>>(){}.getType());
                        return Observable.just(data);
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
                        // Read or parse failures are only printed, and nothing is shown to the
                        // user.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<LicenseContent> licenseContents) {
                        adapter.setData(licenseContents);
                    }
                });
    }

}
