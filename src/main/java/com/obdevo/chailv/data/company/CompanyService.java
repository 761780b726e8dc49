package com.obdevo.chailv.data.company;

import com.google.gson.n;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.c_2;

public interface CompanyService {
    @GET("v3/company/{companyId}/ruleList")
    c_2<CommonBean> getPolicy(@Path("companyId") String companyId);

    /**
     * With no id in the path, this loads the caller's own company.
     */
    @GET("rest/company/")
    c_2<CommonBean> getCompanyInfo();

    @GET("rest/company/{companyId}/payAccount")
    c_2<CommonBean> getPayAccounts(@Path("companyId")String companyId);

    @GET("rest/company/{companyId}")
    c_2<CommonBean> getCompany(@Path("companyId") String companyId);

    @GET("v3/company/{companyId}/ticketCropContract")
    c_2<CommonBean> companyContract(@Path("companyId") String companyId);

    /**
     * Creates a company from a JSON object, while `joinCompany` posts a JSON object under an
     * existing id.
     */
    @POST("rest/company/")
    c_2<CommonBean> createCompany(@Body n jsonObject);

    @POST("v3/company/{companyId}/join")
    c_2<CommonBean> joinCompany(@Path("companyId")String companyId, @Body n jsonObject);
}
