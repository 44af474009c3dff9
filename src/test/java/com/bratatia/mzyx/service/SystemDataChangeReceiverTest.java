/*
 * Checks that an ACTION_TIME_CHANGED broadcast makes the app rewrite "webTimeDiff" in PrefsHelper
 * from the server. The pref is seeded with "3600" so any rewrite can be told apart from the old
 * value.
 */
package com.bratatia.mzyx.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SystemDataChangeReceiverTest extends ShopTestBase {

    @Test
    public void timeChangeFetchesServerTimeDiff() throws Exception {
        PrefsHelper.putValue("webTimeDiff", "3600");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor(() -> !"3600".equals(PrefsHelper.getValue("webTimeDiff")));
        // device and server share the clock here: seconds the request took, at most
        long diff = Long.parseLong(PrefsHelper.getValue("webTimeDiff"));
        assertTrue(diff >= 0 && diff <= 5);
    }
}
