// Stand-in for the Umeng push SDK: PushAgent. No push service is reached; enable and
// onAppStart only record that they were called.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
        Log.d("PushAgent", "enable");
    }

    public void onAppStart() {
        Log.d("PushAgent", "onAppStart, enabled " + enabled);
    }
}
