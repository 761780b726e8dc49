/*
 * A Retrofit interface for account, login, token and verification calls. Retrofit resolves
 * relative paths against the base URL of the instance that creates this interface. A full URL
 * replaces that base, and a path with a leading slash keeps only the base's host. Most calls
 * return an RxJava 1 Observable that sends the request when subscribed. refreshToken instead
 * returns a Call, which the caller runs with execute or enqueue. Some calls send a JsonObject as a
 * JSON body, and others send form fields.
 */
package com.obdevo.chailv.user;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;

import rx.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

	/**
	 * Differs from sendDeviceTokens in both the HTTP method (POST versus PUT) and the path prefix.
	 */
	@POST("rest/user/deviceToken")
	@Headers("Content-Type: application/json")
    Observable<CommonBean> sendDeviceToken(@Body JsonObject bean);

	@PUT("user/deviceToken")
	@Headers("Content-Type: application/json")
	Observable<CommonBean> sendDeviceTokens(@Body JsonObject bean);

	/**
	 * Sends the same form fields to the same path as loginPost.
	 */
	@FormUrlEncoded
	@POST("v3/user/login")
    Observable<CommonBean> login(@Field("username") String name, @Field("password") String password,
			@Field("deviceType") int deviceType, @Field("deviceToken") String deviceToken);

	/**
	 * 通过邮箱、密码刷新token
	 *
	 * @param username 账号
	 * @param password 密码
	 */
	@POST("https://auth.api.travel.example/token")
	@FormUrlEncoded
	Observable<JsonObject> token(@Field("grant_type") String grantType, @Field("username") String username,
						@Field("password") String password);

	@FormUrlEncoded
	@POST("v3/user/login")
	Observable<CommonBean> loginPost(@Field("username") String name, @Field("password") String password,
		     @Field("deviceType") int deviceType, @Field("deviceToken") String deviceToken);

	@GET("rest/user")
    Observable<CommonBean> getUserInfo();

	/**
	 * Retrofit leaves out a query parameter whose value is null, so either id may be omitted.
	 */
	@GET("v3/user/data/convertToCompany")
    Observable<CommonBean> migrate(@Query("companyId") String companyId, @Query("projectId") String projectId);

	/**
	 * Same path as resetPassword, but a GET that takes the username as a query parameter.
	 */
	@GET("v3/user/id/resetPwd")
    Observable<CommonBean> reset(@Query("username") String phoneNum);

	@Headers("Content-Type: application/json")
	@POST("v3/user/id/resetPwd")
    Observable<CommonBean> resetPassword(@Body JsonObject bean);

	/**
	 * 重置密码
	 */
	@PUT("/user/security/resetPassword")
	@Headers("Content-Type: application/json")
	Observable<JsonObject> resetPasswords(@Body JsonObject bean);

	/**
	 * 通过连接注册邮箱账户
	 * @param username 账号
	 * @param password 密码
	 */
	@FormUrlEncoded
	@POST("v3/user/register")
	Observable<CommonBean> registerEmail(@Field("username") String username,
									 @Field("password") String password);

	/**
	 * 通过验证码注册手机账户
	 * @param username 账号
	 * @param password 密码
	 * @param token 验证码
	 */
	@FormUrlEncoded
	@POST("v3/user/register")
	Observable<CommonBean> registerPhone(@Field("username") String username,
									 @Field("password") String password,
									 @Field("token") String token);
	/**
	 * 获取账户
	 */
	@GET("v3/user/id")
	Observable<CommonBean> getAllAccounts();

	/**
	 * 获取验证码
	 */
	@GET("v3/user/register/available")
	Observable<CommonBean> pinCode(@Query("username") String username);

	/**
	 * token 续期
	 */
	@GET("v3/user/session/prolong")
	Observable<CommonBean> prolongSession();
	/**
	 * 退出登录
	 */
	@DELETE("https://api.travel.example/v3/user/token")
	Observable<CommonBean> signOut();
	/**
	 * 微信绑定
	 */
	@GET("v3/user/id/bind/{token}")
	@Headers("Content-Type: text/plain")
	Observable<CommonBean> bind(@Path("token") String token);
	/**
	 * The token becomes a path segment, and Retrofit percent-encodes it there.
	 */
	@GET("v3/user/id/unbind/{token}")
	@Headers("Content-Type: text/plain")
	Observable<CommonBean> unBind(@Path("token")String token);
	/**
	 * 修改个人资料
	 */
	@PUT("v3/user/{userId}")
	Observable<CommonBean> updateUserinfo(@Path("userId")String id,
								  @Body JsonObject infoBean);



	/**
	 * Returns a Call instead of an Observable, so it can be executed synchronously. Retrofit
	 * leaves out a form field whose value is null, so a null refresh_token is simply not sent.
	 */
	@FormUrlEncoded
	@POST("https://auth.api.travel.example/token")
	Call<String> refreshToken(@Field("grant_type") String grantType,
							  @Field("refresh_token") @Nullable String refresh_token);


	@HTTP(method = "DELETE", path = "/user/id/{id}", hasBody = true)
	@Headers("Content-Type: application/json")
    Observable<JsonObject> closeAccount(@Path("id") String id, @Body JsonObject bean);


	/**
	 *  BTS 绑定验证secret 并多因素验证
	 */
	@POST("/user/id/{id}/username")
	@Headers("Content-Type: application/json")
	Observable<JsonObject> bindPin(@Path("id") String id, @Body JsonObject secret);

	/**
	 *  BTS 发送验证码 飞书发送验证码
	 */
	@POST("user/security/2fa")
	@Headers("Content-Type: application/json")
	Observable<JsonObject> sendPinCode(@Body JsonObject code);

	/**
	 *  BTS 取消绑定secret 并多因素验证
	 */
	@HTTP(method = "DELETE", path = "/user/id/{id}/username/{username}", hasBody = true)
	@Headers("Content-Type: application/json")
	Observable<JsonObject> unBindPin(@Path("id") String id, @Path("username") String username, @Body JsonObject header);

}
