// Stand-in for the Alibaba Baichuan trade SDK: AlibcTradeSDK. The Tmall/Taobao trade service is
// not reached; destory (the SDK's own spelling, as the callers write it) only logs.
package com.alibaba.baichuan.android.trade;

import android.util.Log;

public class AlibcTradeSDK {

    public static void destory() {
        Log.d("AlibcTradeSDK", "destory");
    }
}
