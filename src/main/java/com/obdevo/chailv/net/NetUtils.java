/*
 * Central network layer of the app: a lazily created singleton builds one shared Gson, an
 * interceptor-equipped OkHttp client and several Retrofit instances for different backend hosts,
 * then exposes one method per backend call. Almost every call method creates the needed service
 * proxy from one of those Retrofit instances, subscribes on the io scheduler, delivers results on
 * the Android main thread and returns the Subscription so callers can unsubscribe when their
 * screen goes away. Static helpers build JSON request bodies for batch create, update and delete
 * operations and join id lists into comma-separated strings. The static Gson is assigned only in
 * init, so getInstance must have run before any static helper that serializes with it.
 */
package com.obdevo.chailv.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.coder.zzq.smartshow.a.SmartShow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.ApplyForService;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.approval.ApprovalService;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.keyValue.OnlineKeyService;
import com.obdevo.chailv.net.interceptor.BasicAuthenticatorInterceptor;
import com.obdevo.chailv.net.interceptor.FileInterceptor;
import com.obdevo.chailv.net.interceptor.GsonInterceptor;
import com.obdevo.chailv.net.interceptor.HeaderIntercept;
import com.obdevo.chailv.net.interceptor.LoggingInterceptor;
import com.obdevo.chailv.net.interceptor.RequestAuthInterceptor;
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;
import com.obdevo.chailv.net.interceptor.UrlFormatInterceptor;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.net.subscriber.NetSubscriber;
import com.obdevo.chailv.order.OrderService;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.setting.entity.UserAccount;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.thirdPart.ThirdPartService;
import com.obdevo.chailv.traveller.TravellerService;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.UserService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.NotEmptyStringSerializer;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.workDay.WorkDayService;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * 网络工具类
 */
public class NetUtils {
    /**
     * Assigned once by the constructor; getInstance always passes CustomApplication.instance, so
     * this holds the application context rather than an Activity. prolongSession hands it to its
     * NetSubscriber.
     */
    private Context context;
    /**
     * Static so the static batch helpers can use it; it stays null until the first getInstance
     * call runs init. Its NotEmptyStringSerializer for String and its lenient setting apply to
     * every Retrofit built in init.
     */
    private static Gson gson;
    /**
     * Main client shared by every Retrofit except authRetrofit; downloadApk and downloadLoc derive
     * their download clients from it with newBuilder, so they inherit its interceptors and
     * timeouts.
     */
    private OkHttpClient client;
    private OkHttpClient downloadClient;
    /**
     * Retrofit on the platform host; the apply and expense operator calls, rollBackApprovalNew,
     * submitApprovalNew and every booking submit, search and validate call below go through it.
     */
    private Retrofit platformClient;
    /**
     * Default Retrofit used by most call methods; orderRetrofit and getRetrofit both return this
     * same instance.
     */
    private Retrofit retrofit;
    /**
     * Only Retrofit built on the basic-auth client; token, refreshToken and signOut use it, so
     * those requests skip the request-auth, Gson and logging interceptors of the main client.
     */
    private Retrofit authRetrofit;
    /**
     * Uses the main client with a different base URL; in this class it is only handed out through
     * getPlatformRetrofitTemp.
     */
    private Retrofit platformClientTemp;
    /**
     * Uses the main client with a different base URL; in this class it is only handed out through
     * getRetrofitTemp.
     */
    private Retrofit retrofitTemp;

    /**
     * Hotel Retrofit pair; unlike the others both register NullOnEmptyConverterFactory. The Temp
     * one can be replaced through setHotelPlatformRetrofitTemp.
     */
    private Retrofit hotelPlatformRetrofit, hotelPlatformRetrofitTemp;
    /**
     * Retrofit on the receipts host, reachable only through getReceiptsRetrofit.
     */
    private Retrofit receiptsRetrofit;

    /**
     * Page size sent by applyNewList, both applyList paths, expenseList and orderList; 30 fits
     * easily in a byte, whose maximum is 127.
     */
    private final byte COMMON_SIZE = 30;//默认分页加载个数为30个


    /**
     * Operator names become the single top-level key of the batch bodies built below; only
     * OPERATOR_DELETE changes how batchTravelParam and batchAccountParam fill the array.
     */
    public static final String OPERATOR_CREATE = "create";
    public static final String OPERATOR_UPDATE = "update";
    public static final String OPERATOR_DELETE = "delete";
    public static final String OPERATOR_SELECT = "select";

    /**
     * Builds a body with one key holding the ids as a JSON string array; for example "delete" with
     * ids a and b gives {"delete":["a","b"]}. Ids keep list order and duplicates are kept.
     */
    public static JsonObject simpleBatchParam(String operator, List<String> ids) {
        JsonObject params = new JsonObject();
        JsonArray idArray = new JsonArray();
        // The list must not be null, or the for-each throws NullPointerException; an empty list
        // gives an empty array under the operator key.
        for (String id : ids)
            idArray.add(id);
        params.add(operator, idArray);
        return params;

    }

    /**
     * Returns null when travels is null, otherwise a body keyed by operator. Delete sends only
     * travel ids, while any other operator sends the full serialized Travel objects.
     */
    public static JsonObject batchTravelParam(ArrayList<Travel> travels, String operator) {
        JsonObject params = null;
        if (travels != null) {
            params = new JsonObject();
            // For delete the server only needs identifiers, so two travels with ids t1 and t2
            // yield {"delete":["t1","t2"]}.
            if (OPERATOR_DELETE.equals(operator)) {
                JsonArray array = new JsonArray();
                for (Travel travel : travels) {
                    array.add(travel.getTravelId());
                }
                params.add(operator, array);
                return params;
            }

            // Serializing to text and parsing back yields a JsonArray that can be embedded with
            // params.add; the shared gson is used, so its String serializer applies and it must
            // already be initialized.
            String s = gson.toJson(travels);
            JsonArray travelArray = gson.fromJson(s, JsonArray.class);
            params.add(operator, travelArray);
        }
        return params;
    }

    /**
     * Same shape as batchTravelParam but without the null guard: accounts must be non-null, or the
     * loop or the Gson round trip fails.
     */
    public static JsonObject batchAccountParam(ArrayList<Account> accounts, String operator) {
        JsonObject params = new JsonObject();
        if (OPERATOR_DELETE.equals(operator)) {
            JsonArray array = new JsonArray();
            for (Account account : accounts) {
                array.add(account.getAccountsId());
            }
            params.add(operator, array);
            return params;
        }
        // Same text round trip as for travels, turning the Account list into a JsonArray under the
        // operator key.
        params.add(operator, gson.fromJson(gson.toJson(accounts), JsonArray.class));
        return params;
    }

    /**
     * 拼接出行人id,以", "分隔
     */
    public static String createTravellerIds(ArrayList<Traveller> travellers) {
        // Collected as Object so Arrays.toString renders each id with its own toString.
        ArrayList<Object> ids = new ArrayList<>();
        // A null list gives the same empty string that an empty list produces further down.
        if (travellers == null)
            return "";
        for (Traveller traveller : travellers) {
            ids.add(traveller.getTravellerId());
        }
        // Arrays.toString wraps the ids in brackets, for example "[a, b]"; cutting the first and
        // last character leaves "a, b". An empty list gives "[]", which becomes "". A null id
        // appears as the text null.
        String s = Arrays.toString(ids.toArray());
        return s.substring(1, s.length() - 1);
    }


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NetUtils INSTANCE;

    /**
     * The context argument is not used; the singleton is always built with
     * CustomApplication.instance, so it never holds on to an Activity passed in here.
     */
    public static NetUtils getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = new NetUtils(CustomApplication.instance);
        }
        return INSTANCE;
    }

    /**
     * Private so getInstance is the only way to build one; every client and Retrofit is created
     * eagerly here through init.
     */
    private NetUtils(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Builds Gson first because every Retrofit below takes it through GsonConverterFactory, then
     * the main client, then each Retrofit. The basic-auth client is a local used only by
     * authRetrofit.
     */
    private void init(Context context) {
        gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new NotEmptyStringSerializer())
                .setLenient()
                .create();
        // Application interceptors run in the order they are added: header, URL format, request
        // auth, Gson, logging, then redirect, so each one sees the changes made by those before
        // it. The client speaks only HTTP/1.1 and does not retry on connection failure, so a
        // dropped connection surfaces as an error to the subscriber instead of being silently
        // resent.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new HeaderIntercept(context))
                .addInterceptor(new UrlFormatInterceptor())
                .addInterceptor(new RequestAuthInterceptor(context))
                .addInterceptor(new GsonInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new ServerRedirectInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(false)
                .build();

        // Retrofit consults converter factories in the order they are added, so StringFactory gets
        // the first look at each body type and GsonConverterFactory, which accepts any type, comes
        // last. Putting Gson first would let it claim every type before StringFactory is asked.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Same converters and client as retrofit; only the base URL differs.
        retrofitTemp = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://192.168.31.51:8081/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // A separate client for the auth host: it keeps header, URL format and redirect handling
        // but adds BasicAuthenticatorInterceptor with the client id and secret instead of the
        // request-auth interceptor. Unlike the main client it retries on connection failure and
        // uses OkHttp's default protocols.
        OkHttpClient basicAuthClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new HeaderIntercept(context))
                .addInterceptor(new UrlFormatInterceptor())
                .addInterceptor(new BasicAuthenticatorInterceptor("YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET"))
                .addInterceptor(new ServerRedirectInterceptor())
                .retryOnConnectionFailure(true)
                .build();

        // Every request built from this Retrofit goes through basicAuthClient instead of the main
        // client.
        authRetrofit = new Retrofit.Builder()
                .client(basicAuthClient)
                .baseUrl("https://auth.api.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Same client and converter setup as retrofit, pointed at the platform host.
        platformClient = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://platform.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Same setup as platformClient with a different base URL.
        platformClientTemp = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://192.168.31.51:8181/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // NullOnEmptyConverterFactory sits after StringFactory and before Gson, so it is asked
        // about every type StringFactory declines before Gson gets it. The call adapter factory is
        // kept in a separate list, so its position among the converter calls has no effect.
        hotelPlatformRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://hotel.travel.example/")
                .addConverterFactory(new StringFactory())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Same converter order as hotelPlatformRetrofit, with a different base URL.
        hotelPlatformRetrofitTemp = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://192.168.31.60:8080")
                .addConverterFactory(new StringFactory())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Same client and converters as retrofit on its own base URL.
        receiptsRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://docRobot.dataview.live/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public Retrofit getReceiptsRetrofit() {
        return receiptsRetrofit;
    }

    /**
     * Sends COMMON_SIZE as the page size; this call delivers a raw JsonObject instead of
     * CommonBean, so the subscriber parses the envelope itself.
     */
    public Subscription applyNewList(String status, String startDate, String endDate, String sort, int page, Subscriber<JsonObject> subscriber) {
        Observable<JsonObject> observable = retrofit.create(ApplyForService.class).getNewList(status, startDate, endDate, sort, page, COMMON_SIZE);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Retrofit getHotelPlatformRetrofit() {
        return hotelPlatformRetrofit;
    }

    public void setHotelPlatformRetrofitTemp(Retrofit hotelPlatformRetrofitTemp) {
        this.hotelPlatformRetrofitTemp = hotelPlatformRetrofitTemp;
    }

    /**
     * Returns the same instance as getRetrofit; order services share the default host.
     */
    public Retrofit orderRetrofit() {
        return retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getRetrofitTemp() {
        return retrofitTemp;
    }

    public Retrofit getPlatformRetrofit() {
        return platformClient;
    }

    public Retrofit getPlatformRetrofitTemp() {
        return platformClientTemp;
    }

    /**
     * 使用格式化输出并序列化null值的Gson创建Retrofit
     */
    public Retrofit getRetrofitaddConverterFactory() {
        // Builds a fresh Gson and Retrofit on every call. This Gson has neither the
        // NotEmptyStringSerializer nor lenient parsing of the shared one; it writes null fields
        // and pretty-prints. The main client is reused, so every interceptor still applies.
        Gson gson = new GsonBuilder().setPrettyPrinting()
                .serializeNulls()
                .create();
        return new Retrofit.Builder().client(client).baseUrl("https://api.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public Subscription signOut(final Handler handler, final Activity context) {
        // Uses authRetrofit, so the request travels through the basic-auth client.
        Observable<CommonBean> observable = authRetrofit.create(UserService.class).signOut();
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, context) {
                    @Override
                    protected void onLogicError(int error, String message, JsonElement data) {
                        // Only logic error code 2000 triggers the success path: message 1001 to
                        // the handler, a toast and the local logout. Every other code falls back
                        // to NetHandleSubscriber's default handling.
                        if (error == 2000) {
                            handler.sendEmptyMessage(1001);
                            SmartShow.show("退出成功");
                            CommonUtils.INSTANCE.localLogout(context);
                        } else {
                            super.onLogicError(error, message, data);
                        }
                    }

                    // Left empty, so a response that ends up in onSuccess does not clear the local
                    // session here.
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {

                    }
                });
    }

    /**
     * 延长会话有效期,结果不做处理
     */
    public Subscription prolongSession() {
        // All four callbacks are empty, so success and every kind of failure are dropped; it uses
        // the default retrofit, so the request passes the request-auth interceptor of the main
        // client.
        return retrofit.create(UserService.class).prolongSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber(context) {
                    @Override
                    protected void onFatalError(int code, String message, JsonElement data, String msg) {
                    }

                    @Override
                    protected void onLogicError(int code, String message, JsonElement data) {
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                    }
                });
    }

    /**
     * 获取用户token
     *
     * @param username
     * @param password
     * @return
     */
    public rx.Observable<JsonObject> token(String username, String password) {
        // Returns the Observable without subscribing, so nothing is sent until the caller
        // subscribes, and the caller chooses the schedulers. The first argument is always the
        // literal "password".
        rx.Observable<JsonObject> token = authRetrofit.create(UserService.class).token("password", username, password);
        return token;
    }

    /**
     * 刷新token
     *
     * @param refresh
     */
    public retrofit2.Response<String> refreshToken(String refresh) {
        // Runs synchronously with execute, blocking the calling thread; Android throws
        // NetworkOnMainThreadException if this runs on the main thread. The response is returned
        // even for HTTP error statuses, where isSuccessful is false.
        retrofit2.Call<String> call = authRetrofit.create(UserService.class).refreshToken("refresh_token", refresh);
        retrofit2.Response<String> response = null;
        // On IOException the exception is dropped and null is returned, so callers must check for
        // null before reading the response.
        try {
            response = call.execute();
        } catch (IOException e) {

        }
        return response;
    }

    public Subscription reset(String param, Subscriber<CommonBean> subscriber) {
        // The param string is passed through unchanged; the UserService reset call defines how it
        // is sent.
        return retrofit.create(UserService.class).reset(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取公司接口
     *
     * @param subscriber
     * @return
     */
    public Subscription getCompanies(Subscriber<CommonBean> subscriber) {
        // Returns immediately; the subscriber receives the company info on the main thread.
        Observable<CommonBean> observable = retrofit.create(CompanyService.class).getCompanyInfo();
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getCompanyContract(String companyId, Subscriber<CommonBean> subscriber) {
        Observable<CommonBean> observable = retrofit.create(CompanyService.class).companyContract(companyId);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 加入公司
     *
     * @param companyId
     * @param param
     * @param subscriber
     * @return
     */
    public Subscription joinCompany(String companyId, JsonObject param, Subscriber<CommonBean> subscriber) {
        Observable<CommonBean> observable = retrofit.create(CompanyService.class).joinCompany(companyId, param);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 绑定或解绑
     *
     * @param subscriber
     * @return
     */
    public Subscription bind(boolean isBind, String code, Subscriber<CommonBean> subscriber) {
        Observable<CommonBean> observable;
        // The same code string goes to either bind or unBind; only the service method changes with
        // isBind.
        if (isBind)
            observable = retrofit.create(UserService.class).bind(code);
        else
            observable = retrofit.create(UserService.class).unBind(code);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取公司信息
     *
     * @param companyId
     * @param subscriber
     * @return
     */
    public Subscription getCompany(String companyId, Subscriber<CommonBean> subscriber) {
        Observable<CommonBean> observable = retrofit.create(CompanyService.class).getCompany(companyId);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getProjects(int page, String companyId, Subscriber<CommonBean> subscriber) {
        // The constant true flag is always sent with the company id and page number.
        return retrofit.create(ProjectService.class).getProjects(companyId, true, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public Subscription getProjectsById(Subscriber<CommonBean> subscriber, String companyId, String... projectIds) {
        // Joins the ids the same way createTravellerIds does: ids p1 and p2 give "[p1, p2]", which
        // is trimmed to "p1, p2"; passing no ids gives "".
        String s = Arrays.toString(projectIds);
        return retrofit.create(ProjectService.class)
                .getProjectByCompanyIdAndProjectId(companyId, s.substring(1, s.length() - 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchProject(String companyId, String key, int page, Subscriber<CommonBean> subscriber) {
        // Same fixed true flag as getProjects, with the search key added.
        return retrofit.create(ProjectService.class).getProjectByKey(companyId, key, true, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getTravellers(String companyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(TravellerService.class).getTravellers(companyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getWorkday(Subscriber<CommonBean> subscriber) {
        // TimeZone.setDefault changes the default for the whole process, so later Calendar and
        // date formatting elsewhere also use GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));//时区设置为东八区
        // set changes only year, month and day and keeps the current time of day; in current year
        // Y this gives December 31 of Y as the end of the range.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        String end = DateUtils.getAccountDate(calendar.getTimeInMillis());
        // Reads the year again after the first set, which is still Y, so the start is January 1 of
        // Y-1 and the requested range covers two full calendar years.
        calendar.set(calendar.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        String start = DateUtils.getAccountDate(calendar.getTimeInMillis());

        return retrofit.create(WorkDayService.class).getWorkday(start, end).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription checkInvoiceByOCR(final Map<String, Object> map, Subscriber<JsonObject> subscriber) {
        // Two requests in sequence: the token call runs first and flatMap starts the OCR check
        // only after a token arrives. An error in either one ends the stream through the
        // subscriber's onError.
        Observable<JsonObject> getToken = retrofit.create(ThirdPartService.class).getToken();
        return getToken.flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> call(JsonObject jsonObject) {
                // Writes into the caller's map, so the token stays in it after the call; the token
                // is stored as a JsonElement, not a String.
                map.put("token", jsonObject.get("token"));
                return retrofit.create(ThirdPartService.class).checkImagByOCR(map);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription checkInvoiceQR(final String code, Subscriber<JsonObject> subscriber) {
        Observable<JsonObject> getToken = retrofit.create(ThirdPartService.class).getToken();
        return getToken.flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> call(JsonObject jsonObject) {
                // The token response object itself becomes the request body with scanStr added, so
                // every field the token call returned is sent along with the code.
                jsonObject.addProperty("scanStr", code);
                return retrofit.create(ThirdPartService.class).checkInvoiceQR(jsonObject);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发票查验
     *
     * @param params
     * @return
     */
    public Subscription checkInvoice(final JsonObject params, Subscriber<JsonObject> subscriber) {
        //查询token
        Observable<JsonObject> getToken = retrofit.create(ThirdPartService.class).getToken();
        return getToken.flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> call(JsonObject jsonObject) {
                // Mutates the caller's params; calling again with the same object replaces the
                // previous token, because JsonObject.add overwrites an existing member.
                params.add("token", jsonObject.get("token"));
                return retrofit.create(ThirdPartService.class).checkInvoice(params);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription queryInvoice(JsonObject params, Subscriber<JsonObject> subscriber) {
        // Two fixed strings select the remote operation and params is passed as given; no token
        // step precedes this call.
        return retrofit.create(ThirdPartService.class).checkInvoice("fpyz.api", "queryFp", params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription queryInvoiceList(Subscriber<JsonObject> subscriber) {
        // The literal "{}" is sent as an empty JSON parameter alongside the same fixed service
        // string.
        return retrofit.create(ThirdPartService.class).getInvoiceList("fpyz.api", "getSimpleDataModel", "{}").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getStaffs(String companyId, JsonObject params, Subscriber<CommonBean> subscriber) {
        return retrofit.create(StaffService.class).getStaffs(companyId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription updateStaff(String companyId, JsonObject params, Subscriber<CommonBean> subscriber) {
        // Always passes true as the flag next to the company id and body.
        return retrofit.create(StaffService.class).update(companyId, true, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription join(String companyId, boolean staffOrCommon, Subscriber<CommonBean> subscriber) {
        // The boolean from the caller is forwarded as is.
        return retrofit.create(StaffService.class).join(companyId, staffOrCommon).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription companyContact(String companyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class).companyContact(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription checkUpdate(Subscriber<CommonBean> subscriber) {
        // Observes on the io scheduler instead of the main thread, so the subscriber's callbacks
        // run off the main thread and must post to it before touching views.
        return retrofit.create(OnlineKeyService.class).getSingleKeyValue("android_update")
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public Subscription cTripCallback(String cTripCode, Subscriber<CommonBean> subscriber) {
        // Also observes on io, so the subscriber runs on a background thread.
        return retrofit.create(BookingService.class).callback(cTripCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 携程登录授权
     *
     * @param params
     * @param subscriber
     * @return
     */
    public Subscription ctripLogin(HashMap<String, String> params, Subscriber<String> subscriber) {
        // The result is delivered as a raw String rather than CommonBean; the subscriber parses it
        // itself.
        Observable<String> observable = retrofit.create(BookingService.class).ctripLogin(params);

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription ctripBizCallback(String cTripCode, Subscriber<CommonBean> subscriber) {
        // Observes on io like cTripCallback, so callbacks run on a background thread.
        return retrofit.create(BookingService.class).bizCallback(cTripCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 携程商旅登录授权
     *
     * @param params
     * @param subscriber
     * @return
     */
    public Subscription ctripBizLogin(HashMap<String, String> params, Subscriber<String> subscriber) {
        Observable<String> observable = retrofit.create(BookingService.class).ctripBizLogin(params);

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription xltkjLogin(String token, int businessType, String applyId, Subscriber<CommonBean> subscriber) {
        // Builds the JSON body: the business type and apply id from the caller plus isPhone, while
        // the token travels as a separate argument.
        JsonObject params = new JsonObject();

        params.addProperty("businessType", businessType);
        params.addProperty("applyId", applyId);
        params.addProperty("isPhone", true);
        return retrofit.create(BookingService.class).xltkjLogin(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller builds the whole body; the result arrives as a String.
     */
    public Subscription zhxLogin(JsonObject params, Subscriber<String> subscriber) {
        return retrofit.create(BookingService.class).zhxLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription sgglLogin(String token, int businessType, String applyId, Subscriber<CommonBean> subscriber) {
        // Same body shape as xltkjLogin: businessType, applyId and isPhone set to true.
        JsonObject params = new JsonObject();

        params.addProperty("businessType", businessType);
        params.addProperty("applyId", applyId);
        params.addProperty("isPhone", true);
        return retrofit.create(BookingService.class).sgglLogin(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription szzcLogin(String token, Subscriber<CommonBean> subscriber) {
        // Only the token is sent; there is no body here.
        return retrofit.create(BookingService.class).szzcLogin(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription accountsType(Subscriber<CommonBean> subscriber) {
        return retrofit.create(AccountService.class).accountsType().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getAccounts(String companyId, final ArraySubscriber subscriber) {
        // Uses ArraySubscriber instead of Subscriber<CommonBean>; the same applies to both PDF
        // download calls and getReimburseIds below.
        return retrofit.create(ApplyForService.class).getAccounts(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getApplyDownload(String applyId, final ArraySubscriber subscriber) {
        return retrofit.create(ApplyForService.class).getApplyPdfDownload(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getReimburseDownload(String reimburseId, final ArraySubscriber subscriber) {
        return retrofit.create(ReimburseService.class).getReimbursePdfDownload(reimburseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void downloadApk(String path, FileResponseBody.ProgressListener listen) {
        // A new client is derived per download with newBuilder, sharing the main client's
        // connection pool and interceptors. FileInterceptor is added as a network interceptor, so
        // it sees the raw response and can report progress to the listener.
        OkHttpClient downloadClient = client.newBuilder().addNetworkInterceptor(new FileInterceptor(listen)).build();

        final Request request = new Request.Builder()
                .url(path)
                .header("contentType", "Content-Type: application/vnd.android.package-archive")
                .build();
        Call call = downloadClient.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher thread and returns at once; there is no
        // Subscription to cancel this download.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only printed; neither the listener nor any caller is told that
                // the download failed.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse is called for any HTTP status, so the body saved is whatever the
                // server returned; saveApk runs on OkHttp's background thread.
                FileUtils.saveApk(response.body().byteStream());
            }
        });
    }

    public void downloadLoc(String path, FileResponseBody.ProgressListener listen, Callback callback) {
        // Same derived download client as downloadApk, but the caller's Callback handles both
        // success and failure.
        OkHttpClient downloadClient = client.newBuilder().addNetworkInterceptor(new FileInterceptor(listen)).build();
        final Request request = new Request.Builder()
                .url(path)
                .header("contentType", "Content-Type: application/json")
                .build();
        Call call = downloadClient.newCall(request);
        // The callback runs on OkHttp's background thread, so it must switch to the main thread
        // before updating views.
        call.enqueue(callback);
    }

    //待审核型票据,包含报账和申请单
    public Subscription getExpenseCheckList(String type, boolean isReimburse, int page, int size, Subscriber<CommonBean> subscriber) {
        // Unlike the other list calls the caller supplies the page size, and isReimburse is
        // forwarded unchanged.
        return retrofit.create(ReimburseService.class).getExpenseCheckList(type, isReimburse, page, size).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription getReimburseIds(String applyId, final ArraySubscriber subscriber) {
        return retrofit.create(ApplyForService.class).getReimburseIds(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查看票据详情
     *
     * @param id
     * @param subscriber
     * @return
     */
    public Subscription getApply(String id, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ApplyForService.class).getByApplyId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription applyList(String page, int companyId, String sign, Subscriber<CommonBean> subscriber) {
        // Page is sent as a String and COMMON_SIZE as the page size, next to the company id and
        // sign.
        Observable<CommonBean> observable = retrofit.create(ApplyForService.class).getList(page, companyId, COMMON_SIZE, sign);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription applyList(String approvalState, int page, Subscriber<CommonBean> subscriber) {
        // Delegates to the four-argument overload, passing null as the sign.
        return applyList(approvalState, page, null, subscriber);
    }

    public Subscription expenseList(String page, int sign, Subscriber<CommonBean> subscriber) {
        // Page travels as a String, and COMMON_SIZE is sent as the page size.
        Observable<CommonBean> observable = retrofit.create(ReimburseService.class).getExpenseList(page, sign, COMMON_SIZE);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription scanExpense(String reimburseId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ReimburseService.class).scan(reimburseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription deleteTraveller(String travellerId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(TravellerService.class).delete(travellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription applyEmail(final Subscriber<CommonBean> subscriber, final String applyId, final String... to) {

        // Recipients are joined like the project ids: addresses x and y give "[x, y]", trimmed to
        // "x, y"; no recipients give "".
        String recipients = Arrays.toString(to);
        return retrofit.create(ApplyForService.class).email(applyId, recipients.substring(1, recipients.length() - 1)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription expenseEmail(final Subscriber<CommonBean> subscriber, final Reimburse reimburse, final String... to) {
        String recipients = Arrays.toString(to);
        // Needs a non-null reimburse because its id is read here; recipients are joined the same
        // way as in applyEmail.
        return retrofit.create(ReimburseService.class).email(reimburse.getReimburseId(), recipients.substring(1, recipients.length() - 1)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 订单列表,paidOrUnpaid为true时查询未关联订单
     *
     * @param subscriber
     * @return
     */
    public Subscription orderList(boolean paidOrUnpaid, boolean showAll, int page, byte size, Subscriber<CommonBean> subscriber) {
        // True picks the unlinked-order call and false the regular one; showAll becomes 1 or 0,
        // and COMMON_SIZE is the last argument in both cases.
        Observable<CommonBean> observable = paidOrUnpaid ? retrofit.create(OrderService.class).getUnlinkedOrderWithSource(size, showAll ? 1 : 0, page, COMMON_SIZE)
                : retrofit.create(OrderService.class).getOrderWithSource(size, showAll ? 1 : 0, page, COMMON_SIZE);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription orderInfo(String oid, Subscriber<CommonBean> subscriber) {

        // The order id is passed through unchanged.
        return retrofit.create(OrderService.class).orderInfo(oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 按公司逐个查询最近两周的携程订单
     */
    public Subscription searchCTrip(ArrayList<Company> companies, Subscriber<CommonBean> subscriber) {
        // Read once so every company's request uses the same end instant and the same window.
        final long current = System.currentTimeMillis();
        // just emits the whole list once and the first flatMap turns it into one emission per
        // company; an empty list completes without calling onNext.
        return Observable.just(companies).flatMap(new Func1<ArrayList<Company>, Observable<Company>>() {
            @Override
            public Observable<Company> call(ArrayList<Company> list) {
                return Observable.from(list);
            }
        }).flatMap(new Func1<Company, Observable<CommonBean>>() {
            @Override
            public Observable<CommonBean> call(Company company) {
                // The start is current minus 1209600000 ms, which is 14 × 24 × 3600 × 1000, so
                // each request covers the 14 days up to the shared current instant.
                return retrofit.create(OrderService.class)
                        .searchCTrip(DateUtils.getNidingFormat(current - 1209600000L),
                                DateUtils.getNidingFormat(current), company.getCompanyId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public Subscription operatorApplyApprovalNew(String id, final String reason, HashMap<String, Object> params, Subscriber<CommonBean> subscriber) {
        // Goes to the platform host; id, reason and the extra params are forwarded unchanged.
        return platformClient.create(ApplyForService.class)
                .operatorApply(id, reason, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription operatorExpenseApprovalNew(String id, final String reason, HashMap<String, Object> params, Subscriber<CommonBean> subscriber) {
        // Same host and argument pattern as operatorApplyApprovalNew, for expenses.
        return platformClient.create(ReimburseService.class)
                .operatorExpense(id, reason, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription approvalNew(boolean buIsFinally, String rejectReason, String documentId, Subscriber<CommonBean> subscriber) {
        JsonObject params = new JsonObject();
        // True becomes state 1 and false becomes state 2.
        params.addProperty("state", (buIsFinally ? 1 : 2));
        // The reason is added only when non-empty, so null and "" both leave out the content
        // field.
        if (!TextUtils.isEmpty(rejectReason))
            params.addProperty("content", rejectReason);
        return retrofit.create(ApprovalService.class)
                .apply(documentId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription rollBackApprovalNew(String id, String businessCode, String businessId, Subscriber<CommonBean> subscriber) {
        // Platform host; the three identifiers are forwarded unchanged.
        return platformClient.create(ApprovalService.class)
                .rollBackNew(id, businessCode, businessId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public Subscription submitApprovalNew(String documentId, String targetId, Subscriber<CommonBean> subscriber) {
        // Platform host, unlike sendApproval, which submits through the default host.
        return platformClient.create(ApprovalService.class)
                .submitNew(documentId, targetId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription sendApproval(boolean saveStatus, String documentId, JsonArray target, Subscriber<CommonBean> subscriber) {
        JsonObject params = new JsonObject();
        params.addProperty("documentId", documentId);
        // When saveStatus is true only documentId is sent; targetList is added only when it is
        // false.
        if (!saveStatus)
            params.add("targetList", target);

        return retrofit.create(ApprovalService.class)
                .submit(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public Subscription sendToPartner(String orderId, Subscriber<CommonBean> subscriber) {
        // The order id is the only argument sent.
        return retrofit.create(BookingService.class).send(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription deleteApplyAttachment(String applyId, JsonObject images, Subscriber<CommonBean> subscriber) {
        // The caller builds the JSON describing which images to remove.
        return retrofit.create(ApplyForService.class).deleteAttachment(applyId, images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription deleteExpenseAttachment(String reimburseId, JsonObject images, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ReimburseService.class).deleteAttachment(reimburseId, images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription uploadApplyAttachment(String applyId, List<MultipartBody.Part> images, Subscriber<CommonBean> subscriber) {
        // Parts are sent as multipart; the caller builds each MultipartBody.Part.
        return retrofit.create(ApplyForService.class).uploadAttachment(applyId, images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription uploadExpenseAttachment(String reimburseId, List<MultipartBody.Part> images, Subscriber<CommonBean> subscriber) {
        // Same multipart upload as the apply attachment, keyed by reimburse id.
        return retrofit.create(ReimburseService.class).uploadAttachment(reimburseId, images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription refreshCtrip(String orderId, Subscriber<CommonBean> subscriber) {
        // The order id is the only argument sent.
        return retrofit.create(BookingService.class).refresh(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription scanCompanyCarQRCode(String agentId, JsonObject body, Subscriber<CommonBean> subscriber) {
        // agentId and the caller's body are forwarded to the order service.
        return retrofit.create(OrderService.class).createCompanyCarOrder(agentId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteOrder(JsonObject order,
                                       Subscriber subscriber) {
        // The subscriber is raw, so its items are whatever the BookingService method declares,
        // without a compile-time type check; the same holds for every platform booking call below.
        return platformClient.create(BookingService.class).submitZteOrder(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription validateZtePrice(Map validatePriceRequest,
                                         Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).validateZtePrice(validatePriceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteFlights(Map searchFlightRequest,
                                         Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).searchZteFlights(searchFlightRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteCabins(Map searchCabinRequest,
                                        Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).searchZteCabins(searchCabinRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteSingChanges(Map singChangeValidateRequest,
                                             Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).searchZteSingChanges(singChangeValidateRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteSingChangeCarbins(Map cabinSearchSingChangeRequest,
                                                   Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).searchZteSingChangeCarbins(cabinSearchSingChangeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription validateZteSingChange(Map singChangeValidateRequest,
                                              Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).validateZteSingChange(singChangeValidateRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteSingChange(Map singChangeSubmitRequest,
                                            Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).submitZteSingChange(singChangeSubmitRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription validateZteRefund(Map validateRefundRequest,
                                          Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).validateZteRefund(validateRefundRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteRefund(Map refundRequest,
                                        Subscriber subscriber) {
        // The request map is forwarded unchanged to the platform host.
        return platformClient.create(BookingService.class).submitZteRefund(refundRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getAllAccounts(Subscriber<CommonBean> subscriber) {
        // getLoginAccountByType sends this same request and filters its result.
        return retrofit.create(UserService.class).getAllAccounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription migrateData(String from, String to, Subscriber<CommonBean> subscriber) {
        // from and to are forwarded unchanged.
        return retrofit.create(UserService.class).migrate(from, to)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription updateInfo(String id, JsonObject param) {
        // Fire and forget: the subscriber has empty callbacks, so the result and any error are
        // dropped, and callers only get the Subscription back.
        return retrofit.create(UserService.class).updateUserinfo(id, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    public Subscription onlineKeyValues(Subscriber<CommonBean> subscriber) {
        // unsubscribeOn moves the unsubscribe work to io, so cancelling the underlying call does
        // not run on the main thread.
        return retrofit.create(OnlineKeyService.class).getKeyValue().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription onlineKeyValue(String key, Subscriber<CommonBean> subscriber) {
        // Same scheduler setup as onlineKeyValues, for a single key.
        return retrofit.create(OnlineKeyService.class).getSingleKeyValue(key).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void uploadUserConfig() {
        // Reads everything from local preferences; nothing here waits for a network result.
        PreferenceUtils utils = PreferenceUtils.getInstance(CustomApplication.instance);
        User userinfo = utils.getUserinfo();
        // Without a stored user nothing is sent.
        if (userinfo == null)
            return;
        JsonObject info = new JsonObject();
        info.addProperty("nickname", userinfo.getNickname());
        // Starts from the stored appConfig, so keys not set here are sent with their stored
        // values; a missing config starts empty.
        JsonObject config = userinfo.getAppConfig();
        if (config == null)
            config = new JsonObject();
        // companyId is written only when a current company exists; otherwise any stored companyId
        // stays as it was.
        if (utils.getCurrentCompany() != null)
            config.addProperty("companyId", utils.getCurrentCompanyId());
        // The mode is mapped for the server: local 0 is sent as 1, local 1 as 0, and any other
        // value such as 2 or 3 is sent unchanged.
        int startMode = utils.getAccountMode();

        /**
         * 服务端与本地的0和1含义相反,需要转换一下,其余值原样上传
         */
        config.addProperty("accountFilterType", startMode != 0 ? (startMode == 1 ? 0 : startMode) : 1);
        // Only mode 3 also sends the stored start and end of the account filter, formatted by
        // DateUtils.getNidingFormat.
        if (startMode == 3) {
            config.addProperty("accountFilterStartTime", DateUtils.getNidingFormat(utils.getAccountStart()));
            config.addProperty("accountFilterEndDate", DateUtils.getNidingFormat(utils.getAccountEnd()));
        }
        // Sends the order source filter as 1 or 0, and the other filter and push flags as JSON
        // booleans.
        config.addProperty("orderSource", utils.isOrderFilerSource() ? 1 : 0);
        config.addProperty("orderIsNoAccount", utils.isOrderFilter());
        config.addProperty("reviewIsHistory", utils.isCheckFilter());
        config.addProperty("pushSwitch", utils.pushEnable());
        config.addProperty("pushSoundSwitch", utils.messageEnable());

        /**
         * 更新服务端短信通知配置
         */
        JsonObject smsConfig = new JsonObject();
        // Builds a nested smsNotify object from the two local preference flags, replacing any
        // stored smsNotify in the config.
        smsConfig.addProperty("applyfor_submit", utils.getCustomBoolean("setting_sms_apply"));
        smsConfig.addProperty("reimburse_submit", utils.getCustomBoolean("setting_sms_expense"));

        config.add("smsNotify", smsConfig);

        info.add("appConfig", config);
        // Sent through updateInfo, so the upload's result and any failure are ignored.
        updateInfo(userinfo.getUserId(), info);
    }

    public Subscription getPayAccount(String agentId, Subscriber<CommonBean> subscriber) {
        // agentId is forwarded unchanged.
        return retrofit.create(CompanyService.class).getPayAccounts(agentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getLoginAccountByType(final int type, Subscriber<CommonBean> subscriber) {
        Observable<CommonBean> observable = retrofit.create(UserService.class).getAllAccounts();
        // Fetches all accounts, flattens the data array into single UserAccount items, keeps those
        // of the requested type and wraps each match into its own CommonBean.
        return observable.subscribeOn(Schedulers.io()).flatMap(new Func1<CommonBean, Observable<UserAccount>>() {
            @Override
            public Observable<UserAccount> call(CommonBean commonBean) {
                if (commonBean != null && commonBean.getData() != null) {
                    // Parses the data element as a UserAccount list with the shared gson, so the
                    // shared Gson settings apply.
                    ArrayList<UserAccount> userAccountArrayList = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<UserAccount>>() {
                    }.getType());
                    return Observable.from(userAccountArrayList);
                } else {
                    return null;
                }
            }
        }).filter(new Func1<UserAccount, Boolean>() {
            @Override
            public Boolean call(UserAccount userAccount) {
                // Null entries are dropped, and the type must match exactly; with no match the
                // subscriber sees only onCompleted.
                return userAccount != null && userAccount.getType() == type;
            }
        }).flatMap(new Func1<UserAccount, Observable<CommonBean>>() {
            @Override
            public Observable<CommonBean> call(UserAccount userAccount) {
                // Each matching account is rewrapped so the subscriber receives one CommonBean per
                // match with the account as a JsonObject in data.
                CommonBean commonBean = new CommonBean();
                commonBean.setData(gson.fromJson(gson.toJson(userAccount), JsonObject.class));
                return Observable.just(commonBean);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
