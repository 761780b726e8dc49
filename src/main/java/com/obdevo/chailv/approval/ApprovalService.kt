/*
 * Declares Retrofit endpoints for approval flows, approvals and agent contracts. Every call
 * returns an RxJava Observable of CommonBean, and the request runs when that Observable is
 * subscribed.
 */
package com.obdevo.chailv.approval

import com.google.gson.JsonObject
import com.obdevo.chailv.net.CommonBean
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApprovalService {

    @GET("flow/documentId/{documentId}")
    fun getFlow(@Path("documentId") documentId: String): Observable<CommonBean>

    /**
     * The JsonObject body is sent as-is, with the JSON content type set explicitly.
     */
    @Headers("Content-Type: application/json")
    @PUT("approval/{approvalId}")
    fun apply(@Path("approvalId") approvalId: String,
              @Body body: JsonObject): Observable<CommonBean>

    /**
     * Identifies the approval to remove by its document id rather than an approval id.
     */
    @DELETE("approval/documentId/{documentId}")
    fun rollback(@Path("documentId") documentId: String): Observable<CommonBean>

    /**
     * Lists agent contracts for a whole company, not for a single contract.
     */
    @GET("flow/agentContract/companyId/{companyId}")
    fun getAgent(@Path("companyId") companyId: String): Observable<CommonBean>

    @Headers("Content-Type: application/json")
    @POST("flow/agentContract")
    fun insertAgent(@Body agent: Agent): Observable<CommonBean>

    /**
     * The contract id goes in the path separately from the body, so the caller supplies both.
     */
    @Headers("Content-Type: application/json")
    @PUT("flow/agentContract/{agentContractId}")
    fun updateAgent(@Body agent: Agent,
                    @Path("agentContractId") agentContractId: String): Observable<CommonBean>

    /**
     * Creates an approval from a free-form JSON body; no id is given in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("approval")
    fun submit(@Body body: JsonObject): Observable<CommonBean>

    //新增订单提交审批的接口
    @POST("platform/chailv/activiti/submit/{documentType}/{id}")
    fun submitNew(@Path("documentType") documentType:String,
                  @Path("id") id:String):Observable<CommonBean>

    //新增订单撤回审批的接口
    @POST("platform/chailv/activiti/rollback/{documentType}/{via}/{id}")
    fun rollBackNew(@Path("documentType") documentType: String,
                    @Path("via") via: String,
                    @Path("id") id: String):Observable<CommonBean>

}
