/*
 * Report requests: one sends the productId with two string filters, the other a productId with int
 * page and status. Both run through the inherited execute.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class ReportApi extends BaseRequest {

    private Context context;

    public ReportApi(Context context) {
        this.context = context;
    }

    public void getReport(String productId, String funnel, String state, LrlzApiCallback callback) {
        // funnel and state follow productId in the order getProductCommentList takes them.
        execute(ApiClient.getInstance(context).getProductCommentList(productId, funnel, state), callback);
    }

    public void getReportPage(String productId, int page, int status, LrlzApiCallback callback) {
        // page and status are passed as given to getProductRateList.
        execute(ApiClient.getInstance(context).getProductRateList(productId, page, status), callback);
    }

}
