package com.bratatia.mzyx.helper;

/**
 * 请求或对话框的回调。retCode 为结果码，response 为返回内容，fromCache 表示是否来自缓存
 */
public interface IHttpCallback {
    void handle(int retCode, Object response, boolean fromCache);
}
