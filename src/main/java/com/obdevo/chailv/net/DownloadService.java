/*
 * Retrofit GET to a URL given per call, with an APK content-type header, emitting the raw response
 * body.
 */
package com.obdevo.chailv.net;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {

    @GET
    @Headers({"Content-Type: application/vnd.android.package-archive"})
    Observable<ResponseBody> downloadApk(@Url String url);
}
