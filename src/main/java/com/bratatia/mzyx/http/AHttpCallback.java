/*
 * Base HTTP callback whose hooks do nothing except failed, which toasts the result message through
 * the application context unless the code is -2 or no activity was supplied; subclasses override
 * the hooks they need.
 */
package com.bratatia.mzyx.http;

import android.app.Activity;

import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.model.Result;

/**
 * 抽象处理请求的回调函数
 */
public class AHttpCallback implements HttpClient.HttpCallback{
	private Activity mContext;

	protected AHttpCallback(Activity context) {
		mContext = context;
	}
	
	@Override
	public void pre() {
	}

	@Override
	public void success(Result result) {
	}

	@Override
	public void failed(Result result) {
		if(result.getCode() != -2){
			if(mContext != null){
				PandaUtils.showCustomToast(mContext.getApplicationContext(), result.getMsg(), true);
			}
		}
	}

	@Override
	public void authFailed(Result result) {
	}

	@Override
	public void onFinished() {
	}
}
