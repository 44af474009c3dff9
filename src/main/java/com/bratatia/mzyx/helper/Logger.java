/*
 * Thin wrappers over android.util.Log and Toast: messages are written at the caller's priority,
 * errors at ERROR or higher, and toasts use the application object as context.
 */
package com.bratatia.mzyx.helper;

import android.util.Log;
import android.widget.Toast;

import com.bratatia.mzyx.MyApplication;

/**
 * 日志工具。level 用 android.util.Log 的优先级（4 = INFO）
 */
public class Logger {

    public static void info(int level, String tag, String format, Object... args) {
        // 没有参数时原样输出，避免 url 里的 % 被当成格式
        String msg = (args == null || args.length == 0) ? format : String.format(format, args);
        // valueOf turns a null format into "null", since Log.println rejects a null message.
        Log.println(level, tag, String.valueOf(msg));
    }

    public static void error(int level, String tag, Throwable e) {
        // Raises the priority to at least ERROR, e.g. level 4 gives 6.
        Log.println(Math.max(level, Log.ERROR), tag, Log.getStackTraceString(e));
    }

    public static void toast(String msg) {
        // Needs a thread with a Looper, in practice the main thread.
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
