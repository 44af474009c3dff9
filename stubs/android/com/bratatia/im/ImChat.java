// Stand-in for the IM customer-service SDK the app hands its chats to (the code does not name it).
// No chat service is reached: open() logs the visitor, keeps it in lastVisitor for a test to read
// and answers false (no agent online).
package com.bratatia.im;

import android.content.Context;
import android.util.Log;

public class ImChat {

    /** "userId|nick" of the last chat asked for, or null. */
    public static String lastVisitor;

    public static boolean open(Context context, String userId, String nick) {
        lastVisitor = userId + "|" + nick;
        Log.i("ImChat", "chat asked for by " + lastVisitor);
        return false;
    }
}
