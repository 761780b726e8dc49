/*
 * Declares the Retrofit HTTP endpoints for company staff, staff invitations, reimbursement rules
 * and check-in history. Retrofit builds the implementation from these annotations, and every call
 * returns an RxJava Observable<CommonBean> that sends the request when it is subscribed. Path
 * parameters fill the URL template and query parameters are appended to it.
 */
package com.obdevo.chailv.apply;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.toolkit.checkin.CheckIn;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface StaffService {

    /**
     * These query-type names and the authorization flag names below are shared string constants;
     * none of the methods in this interface refers to them.
     */
    String QUERY_TYPE = "queryType";
    String QUERY_TYPE_NORMAL = "normal";
    String QUERY_TYPE_AUTH = "auth";
    String QUERY_TYPE_INFO = "info";

    String AUTH_LOCKED = "authLocked";
    String AUTH_APPROVAL = "authApproval";
    String AUTH_CHECK = "authCheck";
    String AUTH_BOSS = "authBoss";
    String AUTH_HR = "authHr";
    String AUTH_CREATER = "authCreator";

    /**
     * Returns one page of a company's staff; each entry of queryMap is added as an extra query
     * parameter next to page and size.
     */
    @Headers({"Content-Type: text/plain"})
    @GET("rest/company/{companyId}/staff")
    Observable<CommonBean> getStaff(@Path("companyId") String companyId, @Query("page") int page, @Query("size") int size, @QueryMap Map<String, String> queryMap);

    /**
     * 加入公司
     *
     * @param staffPreId 邀请ID
     * @param isAccept   是否同意
     */
    @GET("v3/staff/invitation/{staffPreId}")
    Observable<CommonBean> join(@Path("staffPreId") String staffPreId, @Query("isAccept") boolean isAccept);

    /**
     * All the staff ids travel in the single staffIds query value.
     */
    @GET("v3/staff/reimburseRule/findByStaffIds")
    Observable<CommonBean> staffPolicies(@Query("staffIds") String staffIds);

    /**
     * Batch lookup: the ids travel in the JSON body instead of the URL, sent as application/json.
     */
    @Headers("Content-Type: application/json")
    @POST("rest/company/{companyId}/staff/batch")
    Observable<CommonBean> getStaffs(@Path("companyId") String companyId, @Body JsonObject ids);

    @GET("rest/company/{companyId}/staff/staffUserName/{staffUserName}")
    @Headers("Content-Type: text/plain")
    Observable<CommonBean> getStaffByName(@Path("companyId") String companyId, @Path("staffUserName") String staffUserName, @Query("page") int page);

    /**
     * safeMode goes in the URL as a query flag, while the changed fields are sent as the JSON
     * body.
     */
    @PUT("rest/staff/{staffId}")
    Observable<CommonBean> update(@Path("staffId") String staffId, @Query("safeMode") boolean safeMode, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("rest/signHistory")
    Observable<CommonBean> checkIn(@Body CheckIn checkIn);

    /**
     * Only the date range is sent, as strings in whatever format the caller supplies, while
     * companyCheckInHistory below also puts the company id in the path.
     */
    @GET("rest/signHistory/signTimeRange")
    Observable<CommonBean> checkInHistory(@Query("startSignDate") String startDateDate, @Query("endSignDate") String endDate);

    @GET("rest/signHistory/companyId/{companyId}")
    Observable<CommonBean> companyCheckInHistory(@Path("companyId") String companyId, @Query("startSignDate") String startDateDate, @Query("endSignDate") String endDate);
}
