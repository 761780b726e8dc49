/*
 * Runs the loading screen shown after sign-in, which fetches company data and city data and then
 * opens MainActivity. Depending on the "simple_data" extra, it either migrates personal data into
 * a company first or goes straight to the company-info request. On success, the company-info
 * request starts three parallel queries: policies, city packages and exchange rates. The
 * finishCount counter and the queryState map gate a single move on to work-day and city loading.
 * The stage stored through setLoadingProcess decides what the full-screen retry popup re-runs.
 * City loading is done by InitService, which reports back through LoadCityEvent on the EventBus.
 */
package com.obdevo.chailv.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.city.City;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.company.policy.ExpensePolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.service.InitService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataLoadingActivity extends BaseActivity {

    private static final String TAG = "DataLoadingActivity";

    private TextView tvState, tvStateShow;
    private ImageView iv, ivRf;
    /**
     * 0 means the migration flow and is the default when the "simple_data" extra is absent; it is
     * switched to 1 after a successful migration so that init re-runs as the company-info flow.
     */
    private int type;
    private PopupWindow retryPop;
    /**
     * Set when queryCityPackages runs and cleared by initQuery and by retry, so the city-package
     * request is issued at most once per round of queries.
     */
    private boolean cityStarted = false;

    //计数和状态
    private AtomicInteger finishCount = new AtomicInteger(0);
    //初始化查询状态
    private HashMap<String, Boolean> queryState = new HashMap<>();

    /**
     * Start time in milliseconds for the duration that logEvent reports; reset by
     * queryCompanyInfoWithPolicy and after every logged event.
     */
    private long originTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_data_loading);
        // Registered before init so that a LoadCityEvent posted while loading is already delivered
        // to onEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvStateShow = (TextView) findViewById(R.id.tv_state_show);
        iv = (ImageView) findViewById(R.id.iv_state);
        ivRf = (ImageView) findViewById(R.id.iv_loading_rf);
        type = getIntent().getIntExtra("simple_data", 0);

        retryPop = new PopupWindow();
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_retry, null, false);
        popView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stage last written through setLoadingProcess picks what to re-run. The stages
                // of the three company queries re-run them as "data" does; any other stored value
                // matches no case, and the popup only closes.
                String status = PreferenceUtils.getInstance(DataLoadingActivity.this).getLoadingProcess();
                switch (status) {
                    case "company":
                        queryCompanyInfoWithPolicy();
                        break;
                    case "accountPolicy":
                    case "cityPackage":
                    case "exchangeRate":
                    case "data":
                        // Re-issues only the queries whose queryState entry is still false;
                        // queries already marked true skip their request.
                        finishCount.set(Collections.frequency(queryState.values(), true));
                        cityStarted = false;
                        loadCompanyData();
                        break;
                    case "city":
                        // "city" is stored by loadData while waiting for InitService, so this
                        // re-runs the city check and may start the service again.
                        loadData();
                        break;
                }
                retryPop.dismiss();
            }
        });
        retryPop.setOutsideTouchable(false);
        retryPop.setContentView(popView);
        retryPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The popup covers the whole screen, so the user cannot reach the page beneath it while a
        // retry is pending.
        retryPop.setWidth(displayMetrics.widthPixels);
        retryPop.setHeight(displayMetrics.heightPixels);
        // Shows the spinning "wait a moment" state before any request starts.
        setState(0, 0);
        init();
    }

    /**
     * 根据类型显示当前迁移进度、异常提示等
     */
    private void init() {
        if (type == 0) {
            //从数据迁移过来
            setTitle(R.string.data_migration);
            Company currCompany = ((Company) getIntent().getSerializableExtra("delivery_entity"));
            Project project = ((Project) getIntent().getSerializableExtra("delivery_entity_sub"));
            // If either migration extra is missing, migration is skipped and only the city-data
            // check runs, without any company-info query.
            if (currCompany == null || project == null) {
                loadData();
            } else {
                subscriptions.add(NetUtils.getInstance(this).migrateData(currCompany.getCompanyId(), project.getCpId(), new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The migrated item count comes from the "count" field of the response
                        // object and fills the success text through setState(1, count).
                        setState(1, data.getAsJsonObject().get("count").getAsInt());
                        EventBus.getDefault().post(new CompanyFinishEvent());
                        // The success result stays on screen for 2 s; then the flow continues as
                        // type 1, which runs init again and queries company info.
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                type = 1;
                                setState(0, 0);
                                init();
                            }
                        }, 2000);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        if (rc == 1001) {
                            // Message 1001 is not handled in this class's handleMessage, so it
                            // goes straight to the base handler.
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(DataLoadingActivity.this, R.string.no_permission_migrate, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(rc, msg, data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        setState(2, 0);
                        // After any migration error the failure state shows for 2 s, and then the
                        // user is logged out.
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 数据迁移失败，退出登录
                                CommonUtils.INSTANCE.logout(DataLoadingActivity.this);
                            }
                        }, 2000);
                    }
                }));
            }
            // Runs right after the migration request is subscribed, not after it completes, so the
            // first-login flag is cleared whatever the migration outcome.
            PreferenceUtils.getInstance(this).setFirstLogin(false);
        } else {
            setTitle(R.string.load_company_info);
            queryCompanyInfoWithPolicy();
        }
        //解压图标
        unzip();
    }

    /**
     * Fans out the three company queries that checkAndTurn waits on. Each one runs only if
     * initQuery has put its key into queryState with the value false.
     */
    private void loadCompanyData() {
        queryPolicies();
        queryCityPackages();
        queryExchangeRate();
    }

    /**
     * Acts once when every key in queryState has reported, that is, when finishCount equals the
     * map size (3 after initQuery); the counter then moves past the size so later calls do nothing.
     * It moves on only if every entry is true. For example, if
     * policies succeed, city packages hit a network error and rates succeed, finishCount is 3 but
     * only 2 entries are true, so the retry popup shows.
     */
    private void checkAndTurn() {
        //路由
        if (finishCount.compareAndSet(queryState.size(), queryState.size() + 1)) {
            //可以判断了
            int count = 0;
            for (String key : queryState.keySet()) {
                if (queryState.get(key)) {
                    count++;
                }
            }
            if (count == queryState.size()) {
                loadWorkDay();
            } else {
                //重试
                showRetry();
            }
        }
    }

    /**
     * Extracts the bundled bank_icon.zip asset into files/bank_icon. Extraction happens only when
     * that directory does not exist yet and mkdirs succeeds.
     */
    private void unzip() {
        File dir = new File(getFilesDir(), "bank_icon");
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (success) {
                ZipInputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = new ZipInputStream(getAssets().open("bank_icon.zip"));
                    ZipEntry ze;
                    ze = is.getNextEntry();
                    byte[] buffer = new byte[1024 * 10];
                    int count;
                    while (ze != null) {
                        String filename = ze.getName();
                        // Each entry is written straight under the target directory using the
                        // entry's own name, so the zip is expected to hold flat file names.
                        fos = new FileOutputStream(dir.getAbsolutePath() + "/" + filename);
                        // Copies the current entry in chunks of up to 10 KB until read reports the
                        // end of that entry with -1.
                        while ((count = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        fos.close();
                        fos = null;
                        is.closeEntry();
                        ze = is.getNextEntry();
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                    dir.delete();
                } finally {
                    closeQuietly(fos);
                    closeQuietly(is);
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void queryPayAccount() {
        final ArrayList<Company> companies = PreferenceUtils.getInstance(DataLoadingActivity.this).getCompanies();

        // With no cached companies there is nothing to request, and the stage is left unchanged.
        if (CommonUtils.INSTANCE.isListEmpty(companies)) {
            return;
        }

        PreferenceUtils.getInstance(this).setLoadingProcess("payAccount");
        // Sends one pay-account request per cached company. Each response is stored under the
        // company id taken from its first account.
        Observable.from(companies)
                .flatMap(new Func1<Company, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(Company company) {
                        return NetUtils.getInstance(DataLoadingActivity.this).getRetrofit()
                                .create(CompanyService.class)
                                .getPayAccounts(company.getCompanyId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<PayAccount> payAccounts = gson.fromJson(data, new TypeToken<ArrayList<PayAccount>>() {
                        }.getType());
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setPayAccount(payAccounts.get(0).getCompanyId(), payAccounts);
                    }
                });

    }

    private void queryCompanyInfoWithPolicy() {

        // Restarts the duration clock so that the first logged event measures only the
        // company-info request.
        originTime = System.currentTimeMillis();

        setState(0, 0);
        PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("company");
        NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        logEvent("queryCompanyInfo");
                        //保存基础公司信息
                        ArrayList<Company> companies = gson.fromJson(data, new TypeToken<ArrayList<Company>>() {
                        }.getType());
                        // Caches the company list before the follow-up queries, which run after it
                        // is saved.
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanies(companies);

                        ArrayList<String> mails = new ArrayList<>();
                        // Collects the non-empty staff e-mail from each company and writes them to
                        // the cache DB in one call, skipping the DB write when there are none.
                        for (Company company : companies) {
                            // 保存员工邮箱到DB
                            String userEmail = company.getStaff().getStaffUserEmail();
                            if (!TextUtils.isEmpty(userEmail)) {
                                mails.add(userEmail);
                            }
                        }
                        if (mails.size() > 0) {
                            CacheDB.getInstance(DataLoadingActivity.this).addEmails(mails);
                        }

                        // Must run before loadCompanyData: the query methods issue requests only
                        // for keys present and false in the fresh queryState.
                        initQuery();
                        logEvent("queryCompanyInfoDeal");
                        loadCompanyData();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        // HTTP 400 is treated as an expired session. Every other network failure
                        // shows the retry popup, and the stage "company" makes retry repeat this
                        // request.
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            onSessionExpired();
                        } else {
                            super.onNetworkError(e);

                            //有任何error均重试
                            showRetry();
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Logic code 2007 sends a first-time user to GuideHomeActivity and closes
                        // this screen. Otherwise it skips the company queries and goes straight to
                        // the city-data check.
                        if (rc == 2007) {
                            if (PreferenceUtils.getInstance(DataLoadingActivity.this).isFirstLogin()) {
                                startActivity(new Intent(DataLoadingActivity.this, GuideHomeActivity.class));
                                finish();
                            } else {
                                loadData();
                            }
                        } else {
                            super.onLogicError(rc, msg, data);

                            //其他原因下，置0
                            initQuery();
                            loadCompanyData();
                        }
                    }
                });
    }

    /**
     * Replaces the counter and the map rather than clearing them, and seeds three keys with false.
     * The map size, 3, is the number of completions checkAndTurn waits for.
     */
    private void initQuery() {
        finishCount = new AtomicInteger(0);
        queryState = new HashMap<>();
        cityStarted = false;
        queryState.put("cityPackage", false);
        queryState.put("exchangeRate", false);
        queryState.put("accountPolicy", false);
    }

    private void showRetry() {
        // Message 600 is turned into the popup by handleMessage on the handler's thread.
        actionHandler.sendEmptyMessage(600);
    }


    /**
     * Skips the request if "accountPolicy" is missing, which happens before initQuery, or already
     * true. The response is observed on an io thread, so the DB writes below stay off the main
     * thread.
     */
    private void queryPolicies() {
        if (queryState.containsKey("accountPolicy") && !queryState.get("accountPolicy")) {
            PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("accountPolicy");
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                    .companyPolicies()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            logEvent("queryPolicies");
                            // Counts the completion and marks it true before the DB writes, but
                            // checkAndTurn runs only after both policy lists are stored.
                            queryState.put("accountPolicy", true);
                            finishCount.addAndGet(1);

                            // The response object carries both lists, under "reimbursePolicyList"
                            // and "accountPolicyList".
                            ArrayList<ExpensePolicy> expensePolicies = gson.fromJson(data.getAsJsonObject().get("reimbursePolicyList"), new TypeToken<ArrayList<ExpensePolicy>>() {
                            }.getType());
                            ArrayList<AccountPolicy> accountPolicies = gson.fromJson(data.getAsJsonObject().get("accountPolicyList"), new TypeToken<ArrayList<AccountPolicy>>() {
                            }.getType());
                            CacheDB.getInstance(DataLoadingActivity.this).insertExpensePolicies(expensePolicies);
                            CacheDB.getInstance(DataLoadingActivity.this).insertAccountPolicies(accountPolicies);
                            logEvent("queryPoliciesDeal");

                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable e) {
                            super.onNetworkError(e);
                            // A network failure counts as finished but leaves the entry false, so
                            // once all three report, checkAndTurn shows the retry popup instead of
                            // moving on.
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement data) {
                            super.onLogicError(rc, msg, data);
                            // A server logic error is marked true, so it does not block progress;
                            // the flow continues without this data.
                            queryState.put("accountPolicy", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }
                    }));
        }
    }

    private void queryCityPackages() {
        if (cityStarted) {
            return;
        } else {
            cityStarted = true;
        }
        // Same gate as the other queries; it is reached only on the first call of each round
        // because of cityStarted above.
        if (queryState.containsKey("cityPackage") && !queryState.get("cityPackage")) {
            PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("cityPackage");
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                    .companyCityPackage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            logEvent("queryCityPackages");
                            queryState.put("cityPackage", true);
                            finishCount.addAndGet(1);
                            // Both the packages and the city list come from the same response,
                            // under "cityPackageList" and "cityList".
                            ArrayList<CityPackage> packages = gson.fromJson(data.getAsJsonObject().get("cityPackageList"), new TypeToken<ArrayList<CityPackage>>() {
                            }.getType());
                            ArrayList<City> cities = gson.fromJson(data.getAsJsonObject().get("cityList"), new TypeToken<ArrayList<City>>() {
                            }.getType());
                            CacheDB.getInstance(DataLoadingActivity.this).insertCityPackages(packages);
                            CacheDB.getInstance(DataLoadingActivity.this).insertCities(cities);
                            logEvent("queryCityPackagesDeal");
                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable e) {
                            super.onNetworkError(e);
                            // As with policies, a network failure is counted but left false, which
                            // forces the retry popup.
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement data) {
                            super.onLogicError(rc, msg, data);
                            // A logic error is accepted as done so that the flow can still reach
                            // loadWorkDay.
                            queryState.put("cityPackage", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }
                    }));
        }
    }

    private void queryExchangeRate() {
        if (queryState.containsKey("exchangeRate") && !queryState.get("exchangeRate")) {
            PreferenceUtils.getInstance(DataLoadingActivity.this).setLoadingProcess("exchangeRate");
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                    .exchangeRate()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            logEvent("queryExchangeRate");
                            queryState.put("exchangeRate", true);
                            finishCount.addAndGet(1);
                            // The raw response element is stored as is, without parsing.
                            PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanyExchangeRate(data);
                            logEvent("queryExchangeRateDeal");
                            checkAndTurn();
                        }

                        @Override
                        protected void onNetworkError(Throwable e) {
                            super.onNetworkError(e);
                            // Counted but left false, so this query blocks progress and triggers
                            // retry.
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement data) {
                            super.onLogicError(rc, msg, data);
                            queryState.put("exchangeRate", true);
                            finishCount.addAndGet(1);
                            checkAndTurn();
                        }
                    }));
        }
    }

    /**
     * state 1 shows success and state 2 shows failure; any other value, including 0, shows the
     * spinning progress view. count is used only for state 1 in the migration flow, so setState(1,
     * 25) with type 0 shows the migration message formatted with 25.
     */
    private void setState(int state, int count) {
        tvStateShow.setVisibility(View.VISIBLE);
        tvState.setVisibility(View.VISIBLE);
        iv.setVisibility(View.VISIBLE);
        // Hides the refresh image in every state; only the main state image is used.
        ivRf.setVisibility(View.GONE);
        switch (state) {
            default:
                tvStateShow.setText(R.string.wait_a_moment);
                tvState.setText(type == 0 ? R.string.migrating_personal_data : R.string.querying_company_info);
                iv.setImageResource(R.drawable.autorenew_blue);
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.data_migrate_loading);
                iv.startAnimation(rotate);
                break;
            case 1:
                // Stops the rotation started in the progress state before showing the static check
                // mark.
                iv.clearAnimation();
                tvStateShow.setText(R.string.complete);
                if (type == 0) {
                    tvState.setText(getString(R.string.format_data_migration_num, count));
                } else {
                    tvState.setText(R.string.get_company_info_success);
                }
                iv.setImageResource(R.drawable.check_green);
                break;
            case 2:
                tvStateShow.setText(R.string.complete);
                if (type == 0) {
                    tvState.setText(R.string.failed_to_migration);
                } else {
                    tvState.setText(R.string.failed_to_get_company_info);
                }
                iv.setImageResource(R.drawable.cross_red);
                iv.clearAnimation();
                break;
        }
    }

    /**
     * 加载工作日数据，之后加载城市数据
     */
    private void loadWorkDay() {
        // Fetches the work-day calendar only when the cache says it needs updating. Every outcome,
        // whether success, network error or logic error, continues to loadData, so this step never
        // blocks loading.
        if (CacheDB.getInstance(this).shouldWorkdayUpdate()) {
            subscriptions.add(NetUtils.getInstance(this).getWorkday(new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(@Nullable JsonElement data) {
                    logEvent("loadWorkDay");
                    // Expects the response to be a JSON array of calendar entries.
                    CacheDB.getInstance(DataLoadingActivity.this).putCalendar(data.getAsJsonArray());
                    logEvent("loadWorkDayDeal");
                    loadData();
                }

                @Override
                protected void onNetworkError(Throwable e) {
                    super.onNetworkError(e);
                    loadData();
                }

                @Override
                protected void onLogicError(int rc, String msg, JsonElement data) {
                    super.onLogicError(rc, msg, data);
                    loadData();
                }
            }));
        } else {
            loadData();
        }
    }

    /**
     * Decides whether the city database must be rebuilt. A rebuild is needed when the stored
     * "config_location" sha256 differs from the saved city pin, when the cities_data.db file is
     * missing, or when CityDBHelper reports that a fix is needed.
     */
    private void loadData() {
        boolean start = false;
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("config_location");
        if (keyValue != null) {
            String json = keyValue.getValue();
            Gson gson = new Gson();
            JsonObject configLocation = gson.fromJson(json, JsonObject.class);
            // The "config_location" value is parsed as a JSON object and must contain a "sha256"
            // string.
            String sha256 = configLocation.get("sha256").getAsString();
            // 判断sha256值是否相等
            if (!sha256.equals(PreferenceUtils.getInstance(this).getCityPin())) {
                start = true; // 重新加载数据
            } else {
                // 数据库文件是否存在
                File file = getDatabasePath("cities_data.db");
                if (!file.exists()) {
                    start = true; // 重新加载数据
                }
            }
        } else {
            // 判断数据库文件是否存在
            File file = getDatabasePath("cities_data.db");
            // Without a stored "config_location" entry, only a missing database file forces a
            // rebuild.
            if (!file.exists()) {
                start = true;
            }
        }

        if (CityDBHelper.getInstance(this).needFix()) {
            start = true;
            // Clears the stored fixed flag whenever a fix is needed, and forces a rebuild.
            PreferenceUtils.getInstance(this).setCityFixed(false);
        }

        if (start) {
            // 判断city数据库是否已有数据
            if (CityDBHelper.getInstance(this).hasAnyData()) {
                PreferenceUtils.getInstance(this).setLoadingProcess("main");
                turnToMain();
            } else {
                PreferenceUtils.getInstance(this).setLoadingProcess("city");
            }
            // Started in both rebuild cases; its result arrives through onEvent only while this
            // activity is still registered.
            startService(new Intent(this, InitService.class));
        } else {
            PreferenceUtils.getInstance(this).setLoadingProcess("main");
            turnToMain();
        }
    }

    /**
     * Clears the task so that Back from MainActivity cannot return to this loading screen.
     */
    private void turnToMain() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Reflects InitService progress on screen. An unfinished event shows the spinner; a finished
     * success opens the main screen; a finished failure shows the retry popup, which re-runs
     * loadData because the stage is still "city".
     */
    @Subscribe
    public void onEvent(LoadCityEvent event) {
        Observable.just(event).flatMap(new Func1<LoadCityEvent, Observable<?>>() {
            @Override
            public Observable<?> call(LoadCityEvent loadCityEvent) {
                if (loadCityEvent.isFinished()) {
                    tvStateShow.setText(R.string.complete);
                    if (loadCityEvent.isSuccess()) {
                        iv.setImageResource(R.drawable.check_green);
                        tvState.setText(R.string.city_data_upgrade_success);
                        turnToMain();
                        logEvent("loadData");
                    } else {
                        iv.setImageResource(R.drawable.cross_red);
                        tvState.setText(R.string.city_data_upgrade_failed);
                        showRetry();
                    }
                } else {
                    tvStateShow.setText(R.string.wait_a_moment);
                    tvState.setText(R.string.city_data_upgrading);
                    iv.setImageResource(R.drawable.autorenew_blue);
                    Animation rotate = AnimationUtils.loadAnimation(DataLoadingActivity.this, R.anim.data_migrate_loading);
                    iv.startAnimation(rotate);
                }
                // Emits a dummy value; the mapping function exists only for its UI side effects.
                return Observable.just(0);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 600:
                retryPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onStartRequest(String message) {

    }

    @Override
    protected void onEndRequest() {

    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so that LoadCityEvent is no longer delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Logs the event with the time since originTime and then restarts the clock, so each duration
     * covers only the step since the previous event. For example, "queryCompanyInfo" logged 1200
     * ms after the request started reports "1200", and "queryCompanyInfoDeal" then reports only
     * the save time.
     */
    private void logEvent(String event) {
        FlurryAgent.logEvent(event, getTimeMap());
        originTime = System.currentTimeMillis();
    }

    private Map<String, String> getTimeMap() {
        Map<String, String> m = new HashMap<>();
        // Reported in milliseconds, converted to a string because the map holds string values.
        m.put("duration", String.valueOf(System.currentTimeMillis() - originTime));
        return m;
    }
}
