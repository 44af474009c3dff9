// Stand-in for the Umeng push SDK: UmengRegistrar. There is no push registration, so the
// registration id is always empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
