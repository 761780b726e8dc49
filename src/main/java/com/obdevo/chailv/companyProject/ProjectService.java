/*
 * Declares Retrofit GET endpoints for a company's projects, each returning an RxJava Observable of
 * CommonBean: a paged list, a paged keyword search, a lookup by ids, and the default projects
 * under a v3 user path. The companyId argument fills the path placeholder, and every other
 * argument is sent as a query parameter.
 */
package com.obdevo.chailv.companyProject;

import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, and with its RxJava adapter no request is made until the
 * returned Observable is subscribed.
 */
public interface ProjectService {
    //获取公司所有项目
    @GET("rest/company/{companyId}/project")
    Observable<CommonBean> getProjects(@Path("companyId") String companyId,
                                       @Query("onlyEnabled") boolean enabled,
                                       @Query("page") int page);

    //根据关键字搜索项目
    @GET("rest/company/{companyId}/project/search")
    Observable<CommonBean> getProjectByKey(@Path("companyId") String companyId,
                                           @Query("key") String key,
                                           @Query("onlyEnabled") boolean enabled,
                                           @Query("page") int page);

    //根据项目id获取项目
    @GET("rest/company/{companyId}/project/cpId")
    Observable<CommonBean> getProjectByCompanyIdAndProjectId(@Path("companyId") String companyId,
                                                             @Query("ids") String ids);

    //获取当前部门的默认所有项目信息
    @GET("v3/user/{companyId}/default/project")
    Observable<CommonBean> getDepartmentProjectById(@Path("companyId") String companyId);

}
