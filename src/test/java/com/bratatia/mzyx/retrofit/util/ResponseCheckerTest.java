/*
 * Checks ResponseChecker.isResponseSuccess on JSON bodies. A "code" or "CODE" of 0 or 100, as a
 * string or a number, is success, and any other code is failure. A key at the top level decides
 * the result even against "success" or a nested "result". "result" is read only when the top level
 * has no such key, and a body with neither, or null, fails.
 */
package com.bratatia.mzyx.retrofit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ResponseCheckerTest {

    private static boolean ok(String json) throws Exception {
        return ResponseChecker.isResponseSuccess(new JSONObject(json));
    }

    @Test
    public void codeZeroOrHundredIsSuccessOtherCodesAreNot() throws Exception {
        assertTrue(ok("{\"code\":\"0\"}"));
        assertTrue(ok("{\"code\":100}"));
        assertTrue(ok("{\"CODE\":\"0\"}"));
        assertFalse(ok("{\"code\":\"1\",\"msg\":\"x\"}"));
        assertFalse(ok("{\"CODE\":\"-1\"}"));
    }

    @Test
    public void topLevelCodeWinsOverSuccessAndResult() throws Exception {
        assertFalse(ok("{\"code\":\"2\",\"success\":true}"));
        assertFalse(ok("{\"success\":false,\"result\":{\"code\":\"0\"}}"));
    }

    @Test
    public void nestedResultIsReadOnlyWhenTopLevelHasNoKey() throws Exception {
        assertTrue(ok("{\"result\":{\"success\":true}}"));
        assertTrue(ok("{\"result\":{\"CODE\":\"100\"}}"));
        assertFalse(ok("{\"result\":{\"code\":\"3\"}}"));
        assertFalse(ok("{\"data\":{}}"));
        assertFalse(ResponseChecker.isResponseSuccess(null));
    }
}
