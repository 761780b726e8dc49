package com.obdevo.chailv.expense;

import com.google.gson.h;
import com.google.gson.n;
import com.obdevo.chailv.data.expense.ExpenseBody;
import com.obdevo.chailv.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.c_2;

public interface SingleExpenseService {
    /**
     * The body is serialised as JSON, and the header states it.
     */
    @Headers("Content-Type: application/json")
    @PUT("rest/reimburse/{reimburseId}")
    c_2<CommonBean> update(@Body ExpenseBody body, @Path("reimburseId") String reimburseId);

    @Headers("Content-Type: application/json")
    @POST("rest/reimburse")
    c_2<CommonBean> save(@Body ExpenseBody body);

    @GET("rest/reimburse/{reimburseId}")
    c_2<CommonBean> getExpense(@Path("reimburseId")String reimburseId);

    @PUT("rest/reimburse/{reimburseId}/accounts")
    c_2<CommonBean> relate(@Path("reimburseId") String reimbuesdId, @Body h array);

    @DELETE(value = "rest/reimburse/{reimburseId}")
    c_2<CommonBean> delete(@Path("reimburseId") String reimburseId, @Query("withAccounts") boolean b);

    @GET(value = "v3/reimburse/{reimburseId}/email/send")
    c_2<CommonBean> email(@Path("reimburseId") String reimburseId, @Query("to") String email);

    @GET(value = "v3/reimburse/{reimburseId}/apply/submit")
    c_2<CommonBean> submit( @Path("reimburseId") String reimburseId, @Query("target") String target);

    @GET(value = "v3/reimburse/{reimburseId}/apply/rollback")
    c_2<CommonBean> rollback(@Path("reimburseId") String reimburseId);

    @POST(value = "v3/reimburse/{reimburseId}/apply")
    c_2<CommonBean> approval(@Path("reimburseId") String id, @Body n jsonObject);
}
