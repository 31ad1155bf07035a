package com.valbevik.framework.http.callback;

import com.squareup.okhttp.Request;

/**
 * 请求回调，在主线程中调用
 */
public abstract class ResultCallback {

    /**
     * 请求失败
     */
    public abstract void onError(Request request, Exception e);

    /**
     * 返回的内容
     */
    public abstract void onResponse(String response);
}
