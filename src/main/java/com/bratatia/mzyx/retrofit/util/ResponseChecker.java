/*
 * Decides whether a JSON response succeeded from the first key present among "code", "CODE" and
 * "success" at the top level, or among the same keys inside a "result" object when none is at the
 * top. A code counts as success when its string form is "0" or "100", so {"code":100} passes
 * because getString turns the number into text. A null object, or an object without any of these
 * keys, returns false.
 */
package com.bratatia.mzyx.retrofit.util;

import org.json.JSONObject;

public class ResponseChecker {

    public static boolean isResponseSuccess(JSONObject jso) throws Exception {
        boolean isSuccess = false;

        if (jso != null) {

            if(jso.has("code")){
                //返回基础码
                isSuccess = jso.getString("code").equals("0")||jso.getString("code").equals("100");
            }else if(jso.has("CODE")){
                //返回基础码
                isSuccess = jso.getString("CODE").equals("0")||jso.getString("CODE").equals("100");
            }else if(jso.has("success")){
                // getBoolean throws when the value is not a boolean or the strings "true" or
                // "false", and the exception reaches the caller.
                isSuccess = jso.getBoolean("success");
            }else{
                JSONObject jso1 = null;
                if(jso.has("result")){
                    // Throws when "result" is not a JSON object, and the exception reaches the
                    // caller.
                    jso1 = jso.getJSONObject("result");
                }



                if(jso1!=null){
                    if(jso1.has("code")){
                        //返回基础码
                        isSuccess = jso1.getString("code").equals("0")||jso1.getString("code").equals("100");
                    }else if(jso1.has("CODE")){
                        //返回基础码
                        isSuccess = jso1.getString("CODE").equals("0")||jso1.getString("CODE").equals("100");
                    }else if(jso1.has("success")){
                        isSuccess = jso1.getBoolean("success");
                    }
                }
            }
        }

        return isSuccess;
    }

}
