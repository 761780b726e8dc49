/*
 * An onErrorResumeNext function. An HttpException with a response has its error body parsed by
 * Gson into CommonBean and emitted as a normal item, so later operators can read rc and msg. Any
 * other error is re-emitted unchanged.
 */
package com.obdevo.chailv.net;

import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * REST 接口返回错误码时（HTTP 4xx/5xx，响应体为 {rc, msg, data}），把响应体当作结果继续传下去，
 * 由后面的操作按 rc 处理；其他错误照常抛出
 */
public class RestErrorResume<T> implements Func1<Throwable, Observable<T>> {

    @SuppressWarnings("unchecked")
    @Override
    public Observable<T> call(Throwable throwable) {
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null) {
            try {
                ResponseBody body = ((HttpException) throwable).response().errorBody();
                // string() reads and closes the error body, so it can be parsed only once here;
                // Gson gives null for an empty body, which falls through to the original error.
                CommonBean bean = body == null ? null : new Gson().fromJson(body.string(), CommonBean.class);
                if (bean != null) {
                    // The cast is unchecked, so T must be a type CommonBean can be assigned to, or
                    // a ClassCastException appears downstream where the item is used.
                    return Observable.just((T) bean);
                }
            } catch (Exception ignored) {
                // 响应体不是 JSON：按原错误处理
            }
        }
        return Observable.error(throwable);
    }
}
