/*
 * Runs the loading screen shown after login. It fetches the user's companies, then three
 * company-data queries (policies, city packages, exchange rates), caches the results, refreshes
 * the workday calendar when it is due, checks whether the city database must be rebuilt, and
 * finally opens MainReplaceActivity. Each stage writes its name through setLoadingProcess, and the
 * retry popup built in onCreate uses that name to pick where to resume. The three data queries
 * share queryState and finishCount, and checkAndTurn moves on only after all of them have
 * reported. When the city data is rebuilt from nothing, the screen waits for LoadCityEvent posts
 * on EventBus before it leaves.
 */
package com.obdevo.chailv.dataLoading;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.LoadCityEvent;
import com.obdevo.chailv.company.city.City;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.company.policy.ExpensePolicy;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.service.InitService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DialogUtil;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class DataLoadingActivity extends BaseActivity {

    private TextView tvStateShow, tvState;
    /**
     * Holds the start_type intent extra; any non-empty value makes setState show the city-loading
     * message instead of the company-query states.
     */
    private String loading;
    private ImageView iv_state, iv_loading_rf;
    /**
     * Set by queryCityPackages and cleared only when the retry button resumes the company-data
     * queries, so other repeated calls return before sending a request.
     */
    private boolean cityStarted = false;
    /**
     * Guards loadWorkDay so the workday request, and the city check that follows it, start at most
     * once per activity instance.
     */
    private boolean workDayStarted = false;
    /**
     * Counts the company-data queries that have reported back, whether or not they succeeded;
     * initQuery replaces it with a fresh counter at 0.
     */
    private AtomicInteger finishCount = new AtomicInteger(0);
    /**
     * Written in loadData with the time at which InitService was started for a city update.
     */
    private long cityHandleTime;
    /**
     * Maps each company-data query name to whether it got an answer it accepts. A false entry also
     * tells that query method it still has to run. Its size, 3 after initQuery, is the report
     * count checkAndTurn waits for.
     */
    private HashMap<String, Boolean> queryState = new HashMap<>();
    /**
     * Full-screen popup whose retry button resumes from the loading stage stored in preferences.
     */
    private PopupWindow retryPop;

    /**
     * Waits until every query in queryState has reported, then continues to loadWorkDay if all
     * flags are true and otherwise asks for a retry. Example: policies succeed (count 1, flag
     * true), the exchange rate request fails on the network (count 2, flag stays false), and city
     * packages succeed (count 3). The size 3 equals 3, but num is 2, so showRetry runs.
     */
    private void checkAndTurn() {
        int total = queryState.size();
        // Only the report that moves the counter from total to -1 goes on, so the decision below
        // runs once per round.
        if (finishCount.compareAndSet(total, -1)) {
            int num = 0;
            for (String item : queryState.keySet()) {
                if (queryState.get(item)) {
                    num++;
                }
            }
            // The true flags are compared with the report count, so any query that was counted
            // without being marked true sends the user down the retry path.
            if (num == total) {
                loadWorkDay();
            } else {
                showRetry();
            }
        }
    }

    /**
     * Starts the company request and, on its own thread, extracts the bundled bank icons; neither
     * waits for the other.
     */
    private void init() {
        setTitle(R.string.load_company_info);
        // 从数据迁移过来：先把个人数据转入所选的公司和项目，再加载公司数据
        Company company = (Company) getIntent().getSerializableExtra("delivery_entity");
        Project project = (Project) getIntent().getSerializableExtra("delivery_entity_sub");
        if (company != null && project != null) {
            setTitle(R.string.data_migration);
            subscriptions.add(NetUtils.getInstance(this).migrateData(company.getCompanyId(), project.getCpId(), new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement data) {
                    queryCompanyInfoWithPolicy();
                }

                @Override
                protected void onLogicError(int rc, String msg, JsonElement data) {
                    if (rc == 1001) {
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(DataLoadingActivity.this, R.string.no_permission_migrate, Toast.LENGTH_SHORT).show();
                    } else {
                        super.onLogicError(rc, msg, data);
                    }
                }
            }));
        } else {
            queryCompanyInfoWithPolicy();
        }
        Thread unzipThread = new Thread() {
            @Override
            public void run() {
                super.run();
                unzip();
            }
        };
        unzipThread.start();
    }

    /**
     * Last data step. It downloads the online key-value config and stores it, then uses the
     * config_location entry and the local city database to decide whether city data must be
     * rebuilt before moving on to the main screen.
     */
    private void initConfigCity() {
        NetUtils.getInstance(this).onlineKeyValues(new NetHandleSubscriber(actionHandler, this, false) {
            @Override
            protected void onSuccess(JsonElement data) {
                Type type = new TypeToken<ArrayList<KeyValue>>() {
                }.getType();
                ArrayList<KeyValue> values = gson.fromJson(data, type);
                // Stored first so that the config_location lookup below reads the values just
                // downloaded.
                PreferenceUtils.getInstance(DataLoadingActivity.this).setKeyValues(values);

                boolean needCityUpdate = false;

                KeyValue cityMeta = PreferenceUtils.getInstance(DataLoadingActivity.this).getKeyValue("config_location");
                if (cityMeta != null) {
                    // The entry value is JSON whose sha256 field is compared with the stored city
                    // pin. A different pin, a missing database file or an empty country table
                    // forces an update, and so does an empty new-city table.
                    try {
                        JsonObject jsonObject = new Gson().fromJson(cityMeta.getValue(), JsonObject.class);
                        String pin = jsonObject.get("sha256").getAsString();
                        if (!pin.equals(PreferenceUtils.getInstance(DataLoadingActivity.this).getCityPin()) || !getDatabasePath("cities_data.db").exists() || CityDBHelper.getInstance(DataLoadingActivity.this).getCountries().size() == 0) {
                            needCityUpdate = true;
                        } else if (CityDBHelper.getInstance(DataLoadingActivity.this).getNewCities().size() == 0) {
                            needCityUpdate = true;
                        }
                    } catch (Exception ignored) {
                        ignored.fillInStackTrace();
                    }
                } else {
                    // Without the config entry, the presence of the database file decides first;
                    // empty countries or new cities then force an update anyway.
                    needCityUpdate = !getDatabasePath("cities_data.db").exists();

                    if (CityDBHelper.getInstance(DataLoadingActivity.this).getCountries().size() == 0 || CityDBHelper.getInstance(DataLoadingActivity.this).getNewCities().size() == 0) {
                        needCityUpdate = true;
                    }
                }
                //修复数据库
                if (CityDBHelper.getInstance(DataLoadingActivity.this).needFix()) {
                    PreferenceUtils.getInstance(DataLoadingActivity.this).setCityFixed(false);
                    needCityUpdate = true;
                }
                if (CityDBHelper.getInstance(DataLoadingActivity.this).needCityMunicipal()) {
                    PreferenceUtils.getInstance(DataLoadingActivity.this).setCityMunicipal_Fixed(false);
                    needCityUpdate = true;
                }

                // InitService is started in every update case. If the database already holds some
                // data, the user moves on at once; otherwise the stage is set to city and the
                // screen stays until a LoadCityEvent reports the outcome.
                if (needCityUpdate) {
                    startService(new Intent(DataLoadingActivity.this, InitService.class));
                    if (CityDBHelper.getInstance(DataLoadingActivity.this).hasAnyData()) {
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("main");
                        turnToMain();
                    } else {
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("city");
                    }
                } else {
                    PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("main");
                    turnToMain();
                }
            }

            @Override
            protected void onNetworkError(Throwable throwable) {
                super.onNetworkError(throwable);
                PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("city");
                showRetry();
            }
        });
    }

    /**
     * Resumes the company-data stage: the counter restarts at the number of answered queries and
     * only the queries whose flag is still false run again.
     */
    private void retryCompanyData() {
        int done = 0;
        for (Boolean ok : queryState.values()) {
            if (ok) {
                done++;
            }
        }
        finishCount = new AtomicInteger(done);
        cityStarted = false;
        loadCompanyData();
    }

    /**
     * Resets the shared progress before loadCompanyData: a new counter at 0 and one false entry
     * per query, so checkAndTurn waits for exactly three reports. Calling it again discards an
     * earlier round's results.
     */
    private void initQuery() {
        finishCount = new AtomicInteger(0);
        queryState = new HashMap<>();
        queryState.put("cityPackage", false);
        queryState.put("exchangeRate", false);
        queryState.put("accountPolicy", false);
    }

    /**
     * Fires the three company-data queries without waiting between them; each one skips its
     * request when its queryState entry is absent or already true.
     */
    private void loadCompanyData() {
        queryPolicies();
        queryCityPackages();
        queryExchangeRate();
    }

    /**
     * Makes the same kind of city-update decision as initConfigCity, but only from the cached
     * preferences and without checking the country or new-city tables. It then either starts
     * InitService or goes straight to the main screen.
     */
    private void loadData() {
        KeyValue cityMeta = PreferenceUtils.getInstance(this).getKeyValue("config_location");
        boolean needCityUpdate = false;
        if (cityMeta != null) {
            JsonObject jsonObject = new Gson().fromJson(cityMeta.getValue(), JsonObject.class);
            String pin = jsonObject.get("sha256").getAsString();
            // Example: a stored pin that differs from the config's sha256 sets needCityUpdate even
            // when the database file exists.
            if (!pin.equals(PreferenceUtils.getInstance(this).getCityPin()) || !getDatabasePath("cities_data.db").exists()) {
                needCityUpdate = true;
            }
        } else {
            needCityUpdate = !getDatabasePath("cities_data.db").exists();
        }
        //修复数据库
        if (CityDBHelper.getInstance(this).needFix()) {
            PreferenceUtils.getInstance(this).setCityFixed(false);
            needCityUpdate = true;
        }
        //修复数据库
        if (CityDBHelper.getInstance(this).needCityMunicipal()) {
            PreferenceUtils.getInstance(this).setCityMunicipal_Fixed(false);
            needCityUpdate = true;
        }

        if (needCityUpdate) {
            startService(new Intent(this, InitService.class));
            if (CityDBHelper.getInstance(this).hasAnyData()) {
                PreferenceUtils.getInstance(this).setLoadingProcess("main");
                turnToMain();
            } else {
                PreferenceUtils.getInstance(this).setLoadingProcess("city");
            }
            cityHandleTime = System.currentTimeMillis();
        } else {
            PreferenceUtils.getInstance(this).setLoadingProcess("main");
            turnToMain();
        }
    }

    /**
     * Refreshes the cached workday calendar when CacheDB reports it is due, then always continues
     * to initConfigCity. Logic and network errors continue there too, so a failed calendar
     * download does not stop the loading.
     */
    private void loadWorkDay() {
        if (workDayStarted) return;
        workDayStarted = true;
        if (CacheDB.getInstance(this).shouldWorkdayUpdate()) {
            subscriptions.add(NetUtils.getInstance(this).getWorkday(new NetHandleSubscriber(actionHandler, this) {
                long originTime;

                @Override
                protected void onLogicError(int code, String msg, JsonElement data) {
                    super.onLogicError(code, msg, data);
                    initConfigCity();
                }

                @Override
                protected void onNetworkError(Throwable throwable) {
                    super.onNetworkError(throwable);
                    initConfigCity();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    originTime = System.currentTimeMillis();
                }

                @Override
                protected void onSuccess(@Nullable final JsonElement data) {
                    originTime = System.currentTimeMillis();
                    // The calendar is written on a separate thread, and initConfigCity is called
                    // without waiting for it, so the city check can run while that write is still
                    // in progress.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            CacheDB.getInstance(getApplicationContext()).putCalendar(data.getAsJsonArray());
                        }
                    };
                    thread.start();
                    initConfigCity();
                }
            }));
        } else {
            initConfigCity();
        }
    }

    /**
     * Fetches the company city packages and their cities. On success both lists are saved into
     * CacheDB on a background thread and the query counts as done.
     */
    private void queryCityPackages() {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----queryCityPackages()---");
        setUserEventLister("----" + getClass().getSimpleName() + "--queryCityPackages()----");
        // This guard runs before the queryState check, so once cityStarted is set, even a false
        // flag does not trigger a new request.
        if (cityStarted) return;
        cityStarted = true;
        if (queryState.containsKey("cityPackage") && queryState.get("cityPackage") == false) {
            PreferenceUtils.getInstance(this).setLoadingProcess("cityPackage");
            subscriptions.add(NetUtils.getInstance(this).
                    getRetrofit().
                    create(CompanyService.class).
                    companyCityPackage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false, "/rest/cityPackage/listed") {
                        long originTime;

                        @Override
                        protected void onLogicError(int code, String msg, JsonElement data) {
                            // A logic error still counts as an answer and marks the flag true, so
                            // the flow continues without the city packages.
                            super.onLogicError(code, msg, data);
                            queryState.put("cityPackage", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable throwable) {
                            super.onNetworkError(throwable);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        public void onStart() {
                            Log.d(TAG, "自定义选择器::" + "queryCityPackages----onStart()---");
                            setUserEventLister("----" + "queryCityPackages----onStart()---");
                            super.onStart();
                            originTime = System.currentTimeMillis();
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            Log.d(TAG, "自定义选择器::" + "queryCityPackages----onSuccess()---");
                            setUserEventLister("----" + "queryCityPackages----onSuccess()---");
                            originTime = System.currentTimeMillis();
                            // The counter and flag are updated before parsing, so checkAndTurn
                            // below treats this query as done even before the background inserts
                            // finish.
                            queryState.put("cityPackage", true);
                            finishCount.addAndGet(1);
                            JsonObject jsonObject = data.getAsJsonObject();
                            Type cityPackageType = new TypeToken<ArrayList<CityPackage>>() {
                            }.getType();
                            // The response object carries the packages under cityPackageList and
                            // the cities under cityList.
                            final ArrayList<CityPackage> cityPackages = gson.fromJson(jsonObject.get("cityPackageList"), cityPackageType);
                            Type cityType = new TypeToken<ArrayList<City>>() {
                            }.getType();
                            final ArrayList<City> cities = gson.fromJson(jsonObject.get("cityList"),
                                    cityType);
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    CacheDB.getInstance(getApplicationContext()).insertCityPackages(cityPackages);
                                    CacheDB.getInstance(getApplicationContext()).insertCities(cities);
                                }
                            };
                            thread.start();
                            checkAndTurn();
                        }
                    }));
        }
    }


    /**
     * First network step: fetches the user's companies and chooses the next step from the outcome.
     */
    private void queryCompanyInfoWithPolicy() {
        Log.d(BaseActivity.TAG, "自定义选择器::" + getClass().getSimpleName() + "----queryCompanyInfoWithPolicy()---");
        setUserEventLister("----" + getClass().getSimpleName() + "--queryCompanyInfoWithPolicy()----");
        // Resets the status views to the querying state on every call, including calls made from
        // the retry button.
        setState(0, 0);
        // Recorded as company so that the retry button calls this method again.
        PreferenceUtils.getInstance(getApplicationContext()).setLoadingProcess("company");
        subscriptions.add(NetUtils.getInstance(getApplicationContext()).
                getRetrofit().
                create(CompanyService.class).
                getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getApplicationContext(), false, "rest/company") {
                    long originTime;

                    @Override
                    protected void onLogicError(int errorCode, String msg, JsonElement data) {
                        // For code 2007 on a first login, a dialog offers to dial the customer
                        // service number or to cancel, and both choices close this activity. On a
                        // later login, the company data is skipped and the flow goes straight to
                        // the city check.
                        if (errorCode == 2007) {
                            if (PreferenceUtils.getInstance(DataLoadingActivity.this).isFirstLogin()) {
                                DialogUtil.showTip(DataLoadingActivity.this,
                                        "没有找到该公司，请联系客服人员 ",
                                        getString(R.string.zyrf_customer_service_tel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse(getString(R.string.zyrf_customer_service_tel)));
                                                startActivity(intent);
                                                dialogInterface.dismiss();
                                                DataLoadingActivity.this.finish();
                                            }
                                        }, true, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                DataLoadingActivity.this.finish();
                                            }
                                        });
                            } else {
                                initConfigCity();
                            }
                        } else {
                            // Any other logic error is passed to the base handler, and loading
                            // still continues with the company-data queries.
                            super.onLogicError(errorCode, msg, data);
                            initQuery();
                            loadCompanyData();
                        }
                    }

                    @Override
                    protected void onNetworkError(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;
                            int code = httpException.code();
                            // An HTTP 400 response is handled as an expired session and no retry
                            // is offered; every other failure goes to showRetry.
                            if (code == 400) {
                                onSessionExpired();
                                return;
                            }
                        }
                        super.onNetworkError(throwable);
                        showRetry();
                    }

                    @Override
                    public void onStart() {
                        Log.d(BaseActivity.TAG, "自定义选择器::" + "----queryCompanyInfoWithPolicy()--onStart()--");
                        setUserEventLister("-----" + "queryCompanyInfoWithPolicy()---onStart()----");
                        super.onStart();
                        originTime = System.currentTimeMillis();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        Log.d(BaseActivity.TAG, "自定义选择器::" + "----queryCompanyInfoWithPolicy()--onSuccess()--");
                        setUserEventLister("-----" + "queryCompanyInfoWithPolicy()---onSuccess()----");
                        originTime = System.currentTimeMillis();
                        Type type = new TypeToken<ArrayList<Company>>() {
                        }.getType();
                        final ArrayList<Company> companies = gson.
                                fromJson(data, type);

                        // The companies are saved before the data queries start; queryPayAccount
                        // reads them back from preferences.
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanies(companies);
                        // Only non-empty staff emails are kept, and the CacheDB write starts on
                        // its own thread only when at least one email exists.
                        final ArrayList<String> emails = new ArrayList<>();
                        for (Company company : companies) {
                            if (!TextUtils.isEmpty(company.getStaff().getStaffUserEmail())) {
                                emails.add(company.getStaff().getStaffUserEmail());
                            }
                        }
                        if (emails.size() > 0) {
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    CacheDB.getInstance(DataLoadingActivity.this).addEmails(emails);
                                }
                            };
                            thread.start();
                        }
                        // initQuery must run before loadCompanyData, because each query skips
                        // itself unless its queryState entry exists and is false.
                        initQuery();
                        loadCompanyData();
                    }
                }));

    }

    /**
     * Fetches the exchange rates and stores the raw response in preferences; it runs only while
     * its queryState flag is false.
     */
    private void queryExchangeRate() {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----queryExchangeRate()---");
        setUserEventLister("----" + getClass().getSimpleName() + "--queryExchangeRate()----");
        if (queryState.containsKey("exchangeRate") && queryState.get("exchangeRate") == false) {
            PreferenceUtils.getInstance(this).setLoadingProcess("exchangeRate");
            subscriptions.add(NetUtils.getInstance(this).
                    getRetrofit().
                    create(CompanyService.class).
                    exchangeRate().
                    subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false, "rest/exchangeRate") {
                        long originTime;

                        @Override
                        protected void onLogicError(int errorCode, String msg, JsonElement data) {
                            super.onLogicError(errorCode, msg, data);
                            // A logic error counts as answered with the flag set to true, the same
                            // as a success.
                            queryState.put("exchangeRate", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable throwable) {
                            super.onNetworkError(throwable);
                            // A network error counts toward finishCount but leaves the flag false,
                            // so once all three queries have reported, checkAndTurn takes the
                            // retry path.
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        public void onStart() {
                            Log.d(TAG, "自定义选择器::" + "queryExchangeRate----onStart()---");
                            setUserEventLister("----" + "queryExchangeRate--onStart()----");
                            super.onStart();
                            originTime = System.currentTimeMillis();
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            Log.d(TAG, "自定义选择器::" + "queryExchangeRate----onSuccess()---");
                            setUserEventLister("----" + "queryExchangeRate--onSuccess()----");
                            queryState.put("exchangeRate", true);
                            finishCount.addAndGet(1);
                            PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanyExchangeRate(data);
                            checkAndTurn();
                        }
                    }));
        }
    }

    /**
     * Requests the pay accounts of every saved company and stores each response under the company
     * id of its first account. Nothing happens when no companies are saved.
     */
    private void queryPayAccount() {
        final ArrayList<Company> companies = PreferenceUtils.getInstance(this).getCompanies();

        if (!CommonUtils.INSTANCE.isListEmpty(companies)) {
            PreferenceUtils.getInstance(this).setLoadingProcess("payAccount");

            // The callback turns each Company into a getPayAccounts request for its company id,
            // and every response reaches the same subscriber below.
            Observable.from(companies).flatMap(new Func1<Company, Observable<CommonBean>>() {
                @Override
                public Observable<CommonBean> call(Company company) {
                    return NetUtils.getInstance(DataLoadingActivity.this)
                            .getRetrofit()
                            .create(CompanyService.class)
                            .getPayAccounts(company.getCompanyId());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            Type type = new TypeToken<ArrayList<PayAccount>>() {
                            }.getType();
                            ArrayList<PayAccount> payAccounts = gson.fromJson(data, type);
                            PreferenceUtils.getInstance(DataLoadingActivity.this)
                                    .setPayAccount(payAccounts.get(0).getCompanyId(), payAccounts);
                        }
                    });
        }
    }

    /**
     * Fetches the expense and account policies and saves both lists into CacheDB on a background
     * thread.
     */
    private void queryPolicies() {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----queryPolicies()---");
        setUserEventLister("----" + getClass().getSimpleName() + "--queryPolicies()----");
        if (queryState.containsKey("accountPolicy") && queryState.get("accountPolicy") == false) {
            PreferenceUtils.getInstance(this).setLoadingProcess("accountPolicy");
            subscriptions.add(NetUtils.getInstance(this).
                    getRetrofit().
                    create(CompanyService.class).
                    companyPolicies().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false, "rest/reimbursePolicy/listed") {
                        long originTime;

                        @Override
                        protected void onLogicError(int code, String msg, JsonElement data) {
                            super.onLogicError(code, msg, data);
                            queryState.put("accountPolicy", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable throwable) {
                            super.onNetworkError(throwable);
                            // As with the exchange rate, a network error counts but keeps the flag
                            // false, which leads to the retry path once all queries have reported.
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        public void onStart() {
                            Log.d(TAG, "自定义选择器::" + "--queryPolicies----onStart()---");
                            setUserEventLister("------" + "queryPolicies----onStart()---");
                            super.onStart();
                            originTime = System.currentTimeMillis();
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            Log.d(TAG, "自定义选择器::" + "--queryPolicies----onSuccess()---");
                            setUserEventLister("------" + "queryPolicies----onSuccess()---");
                            originTime = System.currentTimeMillis();
                            queryState.put("accountPolicy", true);
                            finishCount.addAndGet(1);
                            JsonObject jsonObject = data.getAsJsonObject();
                            Type expensePolicyType = new TypeToken<ArrayList<ExpensePolicy>>() {
                            }.getType();
                            // Expense policies are read from reimbursePolicyList and account
                            // policies from accountPolicyList of the same response object.
                            final ArrayList<ExpensePolicy> expensePolicies = gson.fromJson(jsonObject.get("reimbursePolicyList"), expensePolicyType);
                            Type accountPolicyType = new TypeToken<ArrayList<AccountPolicy>>() {
                            }.getType();
                            final ArrayList<AccountPolicy> accountPolicies = gson.fromJson(jsonObject.get("accountPolicyList"),
                                    accountPolicyType);
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    CacheDB.getInstance(getApplicationContext()).insertExpensePolicies(expensePolicies);
                                    CacheDB.getInstance(getApplicationContext()).insertAccountPolicies(accountPolicies);
                                }
                            };
                            thread.start();
                            checkAndTurn();
                        }
                    }));
        }
    }

    /**
     * Updates the status text and icon: state 1 shows success, state 2 shows failure, and any
     * other value shows the spinning querying icon.
     */
    private void setState(int state, int stage) {
        // When the activity was opened with a start_type, the city loading message is shown
        // instead, whatever state is passed.
        if (!TextUtils.isEmpty(loading)) {
            tvState.setText("城市数据正在加载，请勿中断");
            tvState.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.autorenew_blue);
            iv_state.startAnimation(AnimationUtils.loadAnimation(this, R.anim.data_migrate_loading));
        } else {
            tvStateShow.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            // The separate loading image is hidden in every company-query state.
            iv_loading_rf.setVisibility(View.GONE);
            switch (state) {
                case 1:
                    // The animation is cleared so that the static check mark or cross is not left
                    // spinning.
                    iv_state.clearAnimation();
                    tvStateShow.setText(R.string.complete);
                    tvState.setText(R.string.get_company_info_success);
                    iv_state.setImageResource(R.drawable.check_green);
                    break;
                case 2:
                    tvStateShow.setText(R.string.complete);
                    tvState.setText(R.string.failed_to_get_company_info);
                    iv_state.setImageResource(R.drawable.cross_red);
                    iv_state.clearAnimation();
                    break;
                default:
                    tvStateShow.setText(R.string.wait_a_moment);
                    tvState.setText(R.string.querying_company_info);
                    iv_state.setImageResource(R.drawable.autorenew_blue);
                    iv_state.startAnimation(AnimationUtils.loadAnimation(this, R.anim.data_migrate_loading));
                    break;
            }
        }
    }

    /**
     * Posts message 600 to actionHandler; every path in this class that needs the user to retry
     * goes through here.
     */
    private void showRetry() {
        actionHandler.sendEmptyMessage(600);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 600) {
            retryPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return super.handleMessage(msg);
    }

    /**
     * Opens MainReplaceActivity and finishes this one, so pressing Back does not return to the
     * loading screen.
     */
    private void turnToMain() {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----turnToMain()---");
        setUserEventLister("----" + getClass().getSimpleName() + "--turnToMain()----");
        Intent turn = new Intent(this, MainReplaceActivity.class);
        startActivity(turn);
        finish();
    }

    /**
     * Extracts bank_icon.zip from the assets into a bank_icon folder under the app's files
     * directory, copying each entry in 10240-byte chunks.
     */
    private void unzip() {
        File file = new File(getFilesDir(), "bank_icon");
        // Extraction runs only when the folder does not exist yet and mkdirs succeeds, so once the
        // folder is present, later launches skip this step; a failed extraction removes the folder
        // so that the next launch tries again.
        if (!file.exists()) {
            if (file.mkdirs()) {
                ZipInputStream zipInputStream = null;
                FileOutputStream outputStream = null;
                try {
                    zipInputStream = new ZipInputStream(getAssets().open("bank_icon.zip"));
                    ZipEntry entry;
                    byte[] buffer = new byte[10240];
                    while ((entry = zipInputStream.getNextEntry()) != null) {
                        String name = entry.getName();
                        outputStream = new FileOutputStream(file.getAbsolutePath() + "/" + name);
                        int len;
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.close();
                        outputStream = null;
                        zipInputStream.closeEntry();
                    }
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    DBUtils.closeQuietly(outputStream);
                    DBUtils.closeQuietly(zipInputStream);
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Does nothing when a request starts or ends; progress is shown through setState and onEvent
     * instead.
     */
    @Override
    protected void onStartRequest(String extra) {

    }

    @Override
    protected void onEndRequest() {

    }

    /**
     * Binds the views, registers with EventBus, builds the retry popup and then starts loading
     * through init.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);
        // This registration pairs with the unregister in onDestroy; LoadCityEvent is delivered
        // only between the two.
        EventBus.getDefault().register(this);

        tvStateShow = (TextView) findViewById(R.id.tv_state_show);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tvState = (TextView) findViewById(R.id.tv_state);
        iv_loading_rf = (ImageView) findViewById(R.id.iv_loading_rf);
        loading = getIntent().getStringExtra("start_type");
        retryPop = new PopupWindow();
        View retryView = LayoutInflater.from(DataLoadingActivity.this).inflate(R.layout.layout_retry, null, false);
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button resumes from the stored stage: city reruns initConfigCity, data
                // and the per-query names written by the data queries rerun the unanswered
                // queries through retryCompanyData, and company reruns
                // queryCompanyInfoWithPolicy. Any other stored value only closes the popup.
                String loadingProcess = PreferenceUtils.getInstance(DataLoadingActivity.this).getLoadingProcess();
                switch (loadingProcess) {
                    case "city":
                        initConfigCity();
                        break;
                    case "cityPackage":
                    case "exchangeRate":
                    case "accountPolicy":
                    case "data":
                        retryCompanyData();
                        break;
                    case "company":
                        queryCompanyInfoWithPolicy();
                        break;
                    default:
                        break;
                }
                retryPop.dismiss();
            }
        });
        // The popup covers the whole screen, sized from the display metrics in pixels.
        retryPop.setOutsideTouchable(false);
        retryPop.setContentView(retryView);
        retryPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        retryPop.setWidth(dm.widthPixels);
        retryPop.setHeight(dm.heightPixels);
        // setState runs before init so the querying message is visible before the first request
        // goes out.
        setState(0, 0);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles progress reports of the city rebuild started through InitService. A finished,
     * successful rebuild goes to the main screen; a finished, failed one shows the failure and
     * offers a retry; an unfinished one shows the upgrading spinner.
     */
    @Subscribe
    public void onEvent(LoadCityEvent event) {
        // All view changes happen inside the call callback below; this method keeps no reference
        // to what the chain builds.
        Observable.just(event).flatMap(new Func1<LoadCityEvent, Observable<?>>() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public Observable<?> call(LoadCityEvent loadCityEvent) {
                if (loadCityEvent.isFinished()) {
                    tvStateShow.setText(R.string.complete);
                    if (loadCityEvent.isSuccess()) {
                        iv_state.setImageResource(R.drawable.check_green);
                        tvState.setText(R.string.city_data_upgrade_success);
                        turnToMain();
                    } else {
                        iv_state.setImageResource(R.drawable.cross_red);
                        tvState.setText(R.string.city_data_upgrade_failed);
                        showRetry();
                    }
                } else {
                    tvStateShow.setText(R.string.wait_a_moment);
                    tvState.setText(R.string.city_data_upgrading);
                    iv_state.setImageResource(R.drawable.autorenew_blue);
                    iv_state.startAnimation(AnimationUtils.loadAnimation(DataLoadingActivity.this, R.anim.data_migrate_loading));
                }
                return Observable.just(0);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
