/*
 * Declares Retrofit endpoints for a single reimbursement: create, read, update, delete, linking
 * accounts, emailing, and moving it through submit, rollback and approval. The id travels in the
 * URL path throughout, apart from save, where the server has no id yet.
 */
package com.obdevo.chailv.expense;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.reimburse.entity.Reimburse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SingleExpenseService {
    /**
     * Sends the whole Reimburse object as the JSON body to replace the record at the given id.
     */
    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/{reimburseId}")
    Observable<CommonBean> update(@Body Reimburse body, @Path("reimburseId") String reimburseId);

    @Headers("Content-Type: application/json")
    @POST("rest/reimburse")
    Observable<CommonBean> save(@Body Reimburse body);

    @GET("rest/reimburse/{reimburseId}")
    Observable<CommonBean> getExpense(@Path("reimburseId")String reimburseId);

    /**
     * The JsonArray body carries the accounts to attach to this reimbursement.
     */
    @PUT("rest/reimburse/{reimburseId}/accounts")
    Observable<CommonBean> relate(@Path("reimburseId") String reimbuesdId, @Body JsonArray array);

    /**
     * The withAccounts flag tells the server whether the linked accounts are deleted along with
     * the reimbursement.
     */
    @DELETE(value = "rest/reimburse/{reimburseId}")
    Observable<CommonBean> delete(@Path("reimburseId") String reimburseId, @Query("withAccounts") boolean b);

    @GET(value = "v3/reimburse/{reimburseId}/email/send")
    Observable<CommonBean> email(@Path("reimburseId") String reimburseId, @Query("to") String email);

    /**
     * State changes are triggered by GET requests, and target is passed as a query parameter.
     */
    @GET(value = "v3/reimburse/{reimburseId}/apply/submit")
    Observable<CommonBean> submit( @Path("reimburseId") String reimburseId, @Query("target") String target);

    @GET(value = "v3/reimburse/{reimburseId}/apply/rollback")
    Observable<CommonBean> rollback(@Path("reimburseId") String reimburseId);

    /**
     * Approval is a POST whose JsonObject body carries the decision data.
     */
    @POST(value = "v3/reimburse/{reimburseId}/apply")
    Observable<CommonBean> approval(@Path("reimburseId") String id, @Body JsonObject jsonObject);
}
