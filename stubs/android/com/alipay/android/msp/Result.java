// Stand-in for the Alipay SDK helper Result: reads a pay result string of the form
// "resultStatus={9000};memo={...};result={...}" into its three parts.
package com.alipay.android.msp;

public class Result {
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private final String rawResult;
    private String resultStatus;
    private String memo;
    private String result;

    public Result(String rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /** Splits the raw string into its parts and returns the "result" part. */
    public String parseResult() {
        resultStatus = valueOf("resultStatus");
        memo = valueOf("memo");
        result = valueOf("result");
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    /** The value runs from "key={" to the last '}' before the next key (or the end). */
    private String valueOf(String key) {
        if (rawResult == null) {
            return null;
        }
        int start = rawResult.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int limit = rawResult.length();
        for (String other : KEYS) {
            int next = rawResult.indexOf(";" + other + "={", start);
            if (next >= 0 && next < limit) {
                limit = next;
            }
        }
        int end = rawResult.lastIndexOf('}', limit - 1);
        if (end < start) {
            return rawResult.substring(start, limit);
        }
        return rawResult.substring(start, end);
    }
}
