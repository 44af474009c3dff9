// Stand-in for the Alibaba auth SDK: CallbackContext. No auth screen is ever started, so an
// activity result has nothing to finish; it is ignored.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
