// Stand-in for the Alibaba SDK: CallbackContext. No Alibaba screen is ever started, so an
// activity result has nothing to finish; it is ignored.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
