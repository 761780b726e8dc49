/*
 * Declares Retrofit endpoints for a company's projects, each returning the server's CommonBean
 * wrapper as an Rx Observable: lookup by cpId list, keyword search and a paged listing, the latter
 * two filterable to enabled projects.
 */
package com.obdevo.chailv.apply.project;

import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProjectService {
    /**
     * ids takes the comma-joined cpId string built in ProjectSearchActivity.initData.
     */
    @GET("rest/company/{companyId}/project/cpId")
    Observable<CommonBean> getProjectById(@Path("companyId") String companyId, @Query("ids") String cpIds);

    @GET("rest/company/{companyId}/project/search")
    Observable<CommonBean> getProjectByKey(@Path("companyId") String companyId, @Query("key") String key, @Query("onlyEnabled") boolean only,
                                           @Query("page") int page);

    @GET("rest/company/{companyId}/project")
    Observable<CommonBean> getProjects(@Path("companyId") String companyId, @Query("onlyEnabled") boolean only, @Query("page") int page);
}
