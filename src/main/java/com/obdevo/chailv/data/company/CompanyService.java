/*
 * Declares Retrofit endpoints for company data: policy rules, profile, pay accounts and contract,
 * plus creating and joining a company. Company-specific calls put the id into the URL path, and
 * the two write calls send Gson objects as JSON bodies.
 */
package com.obdevo.chailv.data.company;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface CompanyService {
    @GET("v3/company/{companyId}/ruleList")
    Observable<CommonBean> getPolicy(@Path("companyId") String companyId);

    /**
     * Takes no id, so the server decides which company to return; the path is shared with
     * createCompany.
     */
    @GET("rest/company/")
    Observable<CommonBean> getCompanyInfo();

    @GET("rest/company/{companyId}/payAccount")
    Observable<CommonBean> getPayAccounts(@Path("companyId")String companyId);

    @GET("rest/company/{companyId}")
    Observable<CommonBean> getCompany(@Path("companyId") String companyId);

    @GET("v3/company/{companyId}/ticketCropContract")
    Observable<CommonBean> companyContract(@Path("companyId") String companyId);

    @POST("rest/company/")
    Observable<CommonBean> createCompany(@Body JsonObject jsonObject);

    /**
     * Sends the company id in the path and the join details in the body.
     */
    @POST("v3/company/{companyId}/join")
    Observable<CommonBean> joinCompany(@Path("companyId")String companyId, @Body JsonObject jsonObject);
}
