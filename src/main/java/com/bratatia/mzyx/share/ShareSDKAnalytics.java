/*
 * Wraps a ShareHelper bound to the given Activity and turns three kinds of share into ShareHelper
 * calls; getInstance builds a new object on every call, so callers share no state.
 */
package com.bratatia.mzyx.share;

import android.app.Activity;

/**
 * 旧页面的分享入口，交给 ShareHelper 的分享面板
 */
public class ShareSDKAnalytics {
    /** 红包和邀请码分享的落地页（原地址不在代码中，取 H5 首页） */
    private static final String SHARE_URL = "http://m.shop.example/h5/";

    private ShareHelper mShareHelper;

    private ShareSDKAnalytics(Activity activity) {
        mShareHelper = new ShareHelper(activity);
    }

    public static ShareSDKAnalytics getInstance(Activity activity) {
        return new ShareSDKAnalytics(activity);
    }

    public void showGoodsShare(String title, String productUuid, String imgUrl) {
        // The title is passed as both the title and the text.
        mShareHelper.shareProduct(title, title, productUuid, imgUrl);
    }

    public void showRedPacketShare(String userId, String redPaperId) {
        mShareHelper.shareUrl("送你一个红包", "快来领取红包吧！",
                null, SHARE_URL + "?userId=" + userId + "&redPaperId=" + redPaperId);
    }

    public void showInvitationCodeShare(String code) {
        mShareHelper.shareUrl("我的邀请码", "注册时填写我的邀请码：" + code, null, SHARE_URL + "?code=" + code);
    }
}
