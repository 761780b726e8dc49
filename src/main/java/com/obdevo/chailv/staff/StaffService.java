/*
 * Declares the Retrofit endpoints for searching and fetching staff, updating a staff record,
 * reading reimbursement rules, recording and listing sign-ins, and answering an invitation, plus
 * string keys for query and JSON fields. Every method returns an e_2 wrapping a CommonBean.
 * Callers build the service with create on a Retrofit instance and subscribe to the result.
 * StaffListActivity, for example, calls searchStaffs with a JSON body holding companyId and
 * AUTH_LOCKED set to false.
 */
package com.obdevo.chailv.staff;

import com.google.gson.JsonObject;

import rx.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface StaffService {

    /**
     * A key named queryType and three values for it; they can be put into the map given to
     * getStaff, whose entries Retrofit sends as query parameters.
     */
    String QUERY_TYPE = "queryType";
    String QUERY_TYPE_NORMAL = "normal";
    String QUERY_TYPE_AUTH = "auth";
    String QUERY_TYPE_INFO = "info";

    /**
     * Field names for staff permission flags, used as JSON body properties; the staff list search
     * sets AUTH_LOCKED to false next to companyId.
     */
    String AUTH_CHECK = "authCheck";
    String AUTH_APPROVAL = "authApproval";
    String AUTH_CREATER = "authCreator";
    String AUTH_BOSS = "authBoss";
    String AUTH_HR = "authHr";
    String AUTH_LOCKED = "authLocked";

    //根据条件查询员工列表
    @POST("v3/staff/search")
    @Headers("Content-Type: application/json")
    Observable<com.obdevo.chailv.net.CommonBean> searchStaffs(@retrofit2.http.Query("page") int page, @retrofit2.http.Query("size") int size, @retrofit2.http.Body JsonObject jsonObject);

    /**
     * Retrofit appends each QueryMap entry as an extra query parameter after page and size, so
     * filters can be added without changing this signature.
     */
    @GET("rest/company/{companyId}/staff")
    @Headers("Content-Type: text/plain")
    Observable<com.obdevo.chailv.net.CommonBean> getStaff(@retrofit2.http.Path("companyId") String companyId,
                                                       @retrofit2.http.Query("page") int page, @retrofit2.http.Query("size") int size,
                                                       @retrofit2.http.QueryMap Map<String, String> queryMap);

    /**
     * //根据员工用户名查询员工列表
     */
    @GET("rest/company/{companyId}/staff/staffUserName/{staffUserName}")
    @Headers("Content-Type: text/plain")
    Observable<com.obdevo.chailv.net.CommonBean> getStaffByName(@retrofit2.http.Path("companyId") String companyId,
                                                       @retrofit2.http.Path("staffUserName") String staffUserName,
                                                       @retrofit2.http.Query("page") int page);

    /**
     * 获取多个员工信息
     */
    @POST("rest/company/{companyId}/staff/batch")
    @Headers("Content-Type: application/json")
    Observable<com.obdevo.chailv.net.CommonBean> getStaffs(@retrofit2.http.Path("companyId") String companyId, @retrofit2.http.Body JsonObject jsonObject);

    /**
     * 更新员工信息
     */
    @PUT("rest/staff/{staffId}")
    @Headers("Content-Type: application/json")
    Observable<com.obdevo.chailv.net.CommonBean> update(@retrofit2.http.Path("staffId") String staffId, @retrofit2.http.Query("safeMode") boolean safeMode, @retrofit2.http.Body JsonObject jsonObject);

    /**
     * All ids travel in one staffIds query string, so the caller decides how several ids are
     * joined.
     */
    @GET("v3/staff/reimburseRule/findByStaffIds")
    Observable<com.obdevo.chailv.net.CommonBean> staffPolicies(@retrofit2.http.Query("staffIds") String staffIds);

    /**
     * 打卡
     */
    @POST("rest/signHistory")
    @Headers("Content-Type: application/json")
    Observable<com.obdevo.chailv.net.CommonBean> checkIn(@retrofit2.http.Body com.obdevo.chailv.toolkit.checkin.CheckIn checkIn);

    /**
     * The size=2000 in the relative URL is fixed, so every call asks for up to 2000 records, and
     * Retrofit appends startSignDate and endSignDate after it.
     */
    @GET("rest/signHistory/signTimeRange?size=2000")
    Observable<com.obdevo.chailv.net.CommonBean> checkInHistory(@retrofit2.http.Query("startSignDate") String startSignDate, @retrofit2.http.Query("endSignDate") String endSignDate);

    /**
     * Same date range as checkInHistory but limited to one company through the path, and with no
     * fixed size.
     */
    @GET("rest/signHistory/companyId/{companyId}")
    Observable<com.obdevo.chailv.net.CommonBean> companyCheckInHistory(@retrofit2.http.Path("companyId") String companyId, @retrofit2.http.Query("startSignDate") String startSignDate, @retrofit2.http.Query("endSignDate") String endSignDate);

    /**
     * The boolean isAccept query parameter carries the reply for the invitation identified by
     * staffPreId.
     */
    @GET("v3/staff/invitation/{staffPreId}")
    Observable<com.obdevo.chailv.net.CommonBean> join(@retrofit2.http.Path("staffPreId") String staffPreId, @retrofit2.http.Query("isAccept") boolean isAccept);


}
