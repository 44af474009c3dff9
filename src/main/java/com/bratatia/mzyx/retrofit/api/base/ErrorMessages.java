/*
 * Turns a request failure into a Chinese message for the user, choosing by HTTP status code when
 * the error is an HttpException.
 */
package com.bratatia.mzyx.retrofit.api.base;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorMessages {

    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_TIMEOUT = 408;
    private static final int HTTP_INTERNAL_ERROR = 500;
    private static final int HTTP_BAD_GATEWAY = 502;
    private static final int HTTP_UNAVAILABLE = 503;
    private static final int HTTP_GATEWAY_TIMEOUT = 504;

    /**
     * Every branch assigns, so the initial empty string is never returned. Code 408 gives the
     * timeout text, 404, 500 and 503 give the contact-support text, and any other code, such as
     * 502, or a non-HttpException such as an IOException, gives the retry text.
     */
    public static String getErrorMessage(Throwable e) {
        String message = "";
        if (e instanceof HttpException) {
            switch (((HttpException) e).code()) {
                case HTTP_TIMEOUT: // 超时
                    message = "链接超时";
                    break;
                case HTTP_NOT_FOUND:
                case HTTP_UNAVAILABLE:
                case HTTP_INTERNAL_ERROR:
                    message = "无法链接到服务器，请联系客服";
                    break;
                case HTTP_UNAUTHORIZED:
                case HTTP_FORBIDDEN:
                case HTTP_BAD_GATEWAY:
                case HTTP_GATEWAY_TIMEOUT:
                    message = "网络异常，请重试";
                    break;
                default:
                    message = "网络异常，请重试";
                    break;
            }
        } else {
            message = "网络异常，请重试";
        }
        return message;
    }
}
