/*
 * Error codes and user-facing messages for network requests; error maps an exception to a message.
 */
package com.valbevik.framework.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 错误码和错误提示
 */
public class ErrorCode {

    /**
     * 返回的数据不是json时HeadJson的flag
     */
    public static final int JSON_ERROR = -1;
    public static final String MSG_JSON_ERROR = "数据解析失败";
    public static final String MSG_TIMEOUT = "网络请求超时，请稍后再试！";
    public static final String MSG_CONNECT = "网络连接失败，请检查网络";
    public static final String MSG_SERVER = "服务器繁忙，请稍后再试";

    /**
     * 请求失败时的提示
     */
    public static String error(Exception e) {
        // Timeouts are checked first; connection failures and unresolved hosts share one message.
        if (e instanceof SocketTimeoutException) {
            return MSG_TIMEOUT;
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return MSG_CONNECT;
        }
        // Any other exception, or null, gives the server-busy message.
        return MSG_SERVER;
    }
}
