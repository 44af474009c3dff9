/*
 * Routes an incoming VIEW deep link by its host. A "product" link with a productId opens
 * VipGoodDetailActivity, and a "groupbuyOrder" link opens VipGroupBuyOrderCommitActivity with its
 * two ids. Any other case falls back to MainActivity, including a missing action, URI, host or
 * productId. Application init runs first when isFirstApplication is set, and every path finishes
 * this activity.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratatia.mzyx.MyApplication;

public class SchemeJumpActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (((MyApplication) getApplication()).isFirstApplication) // 这里做的判断，就相当于跟进入主页时一样，不会多次初始化
        {
            ((MyApplication) getApplication()).init();
        }

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri uri = intent.getData();
            if (uri != null)
            {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host))
                {
                	// The host is compared case-sensitively, so any other spelling goes to the
                	// main screen.
                	if ("product".equals(host)) {
                        String goodId = uri.getQueryParameter("productId"); // 获取URL后面的参数
                        if (!TextUtils.isEmpty(goodId)) {
                          // 真正跳转到指定页面 商品详情
                          startActivity(new Intent(this, VipGoodDetailActivity.class)
                              .putExtra("goodId", goodId));
                          finish();
                        } else {
                          goToMain(); // 没有获取到id，跳到首页
                        }
              } else if ("groupbuyOrder".equals(host)) {
                        // Both ids are passed as read; getQueryParameter yields null for an absent
                        // parameter, and no check is made here.
                        startActivity(new Intent(SchemeJumpActivity.this, VipGroupBuyOrderCommitActivity.class)
                            .putExtra("groupUuid", uri.getQueryParameter("groupUuid"))
                            .putExtra("buyUuid", uri.getQueryParameter("buyUuid")));
                        finish();
                } else {
                        goToMain(); // 无法识别的host，跳到首页
                }
              } else
                {
            	  goToMain(); // host为空时也跳转到首页，相当于对匹配不正确的处理
                }
            } else
            {
            	goToMain(); // intent里面已经没有 uri 了，也就是直接进入APP时，跳转到首页
            }
        } else
        {
      	  goToMain();
        }

    }
    
    /**
     * Opens MainActivity and finishes this one, so the jump screen does not stay in the back
     * stack.
     */
    public void goToMain () {
    	
    	Intent intent = new Intent(this, MainActivity.class);
    	
    	startActivity(intent);
    	finish();
    }
}
