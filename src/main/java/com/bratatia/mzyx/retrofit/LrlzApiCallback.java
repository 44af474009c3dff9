/*
 * Receives either a JSONObject with a cached flag, or an error message.
 */
package com.bratatia.mzyx.retrofit;

import org.json.JSONObject;

public interface LrlzApiCallback {
    void onSuccess(JSONObject data, boolean cached);
    void onFailure(String errorMessage);
}
