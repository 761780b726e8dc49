/*
 * Retrofit interface for company-related HTTP endpoints, and each method returns an RxJava
 * Observable of CommonBean that makes the request once subscribed. @Path arguments fill the braces
 * in the path and @Query arguments become URL parameters. @Body arguments are serialized as the
 * request body under the JSON content type header. Paths that begin with a slash replace any path
 * on the base URL, while paths without one are appended to it, so the two groups can resolve to
 * different prefixes.
 */
package com.obdevo.chailv.company;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface CompanyService {
    /**
     * Three overloads share this name; Retrofit maps each Java signature to its own path, so the
     * no-argument, JsonObject and String versions call different endpoints.
     */
    @GET("/rest/cityPackage/listed")
    Observable<CommonBean> companyCityPackage();

    @Headers("Content-Type: application/json")
    @POST("/rest/cityPackage/listed/batch")
    Observable<CommonBean> companyCityPackage(@Body JsonObject ids);

    @GET("/rest/cityPackage/listed/companyId/{companyId}")
    Observable<CommonBean> companyCityPackage(@Path("companyId") String companyId);

    @GET("rest/company/{companyId}/companyInfo")
    Observable<CommonBean> companyContact(@Path("companyId") String companyId);

    @GET("v3/company/{companyId}/ticketCropContract")
    Observable<CommonBean> companyContract(@Path("companyId") String companyId);


    @GET("rest/reimbursePolicy/listed")
    Observable<CommonBean> companyPolicies();

    @GET("rest/reimbursePolicy/companyId/{companyId}")
    Observable<CommonBean> companyPolicy(@Path("companyId") String companyId);

    @GET("rest/customField/companyId/{companyId}")
    Observable<CommonBean> customFields(@Path("companyId") String companyId);

    @GET("rest/exchangeRate")
    Observable<CommonBean> exchangeRate();

    /**
     * The Java parameter is named objectId, but it fills the {companyId} placeholder.
     */
    @GET("rest/company/{companyId}")
    Observable<CommonBean> getCompany(@Path("companyId") String objectId);

    @GET("rest/company")
    Observable<CommonBean> getCompanyInfo();

    @GET("v3/company/{companyId}/ruleList")
    Observable<CommonBean> getPolicy(@Path("companyId") String companyId);

    @GET("rest/company/notice/{companyId}")
    Observable<CommonBean> queryAppNotices(@Path("companyId") String companyId);

    @GET("rest/app/function/{companyId}")
    Observable<CommonBean> queryAppConfigs(@Path("companyId") String companyId);

    /**
     * Both extra arguments go into the query string, e.g. getNotices(id, true, 10) requests
     * rest/company/notice/companyId/{id}?onlyValid=true&size=10.
     */
    @GET("rest/company/notice/companyId/{companyId}")
    Observable<CommonBean> getNotices(@Path("companyId") String companyId, @Query("onlyValid") boolean onlyVaild, @Query("size") int size);

    @GET("rest/company/{companyId}/payAccount")
    Observable<CommonBean> getPayAccounts(@Path("companyId") String companyId);


    @Headers("Content-Type: application/json")
    @POST("rest/company")
    Observable<CommonBean> createCompany(@Body JsonObject body);

    /**
     * companyId goes into the path and the JsonObject is sent as the JSON body;
     * InputStaffInfoActivity builds that body from its staff form.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/company/{companyId}/join")
    Observable<CommonBean> joinCompany(@Path("companyId") String companyId, @Body JsonObject body);
}
