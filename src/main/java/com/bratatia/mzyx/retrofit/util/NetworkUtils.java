/*
 * Static helpers that format the current time, build a digit token from a server time offset plus
 * a random suffix, check active connectivity, name a cache folder, and compare dotted version
 * strings part by part.
 */
package com.bratatia.mzyx.retrofit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratatia.mzyx.helper.PrefsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Random;

public class NetworkUtils {

    public static String getCurrentTimeString(){
        // Uses the default time zone, producing 14 digits from year down to second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currTimeStr = sdf.format(System.currentTimeMillis()).toString();
        return new String(currTimeStr);
    }


    public static String generateTimeToken(Context context){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate;
        long diff = 0;

        try{
            String timediff = PrefsHelper.getValue("webTimeDiff");
            // The stored offset is in seconds and is scaled to milliseconds; a missing or
            // unparsable value leaves the offset at 0.
            diff = Long.parseLong(timediff)*1000;

        }catch(Exception e){

        }
        strDate = sdf.format(System.currentTimeMillis()+diff).toString();

        StringBuilder sb = new StringBuilder(strDate);

        // Gives 0 to 9999, padded to four digits, so the token is 18 digits long.
        int randomNum = new Random().nextInt(10000-0)+0;

        sb.append(String.format("%04d", randomNum));
        // Reverses the digits and then replaces every digit at an even index with 9 minus that
        // digit. For example, a string ending in "0042" reverses to begin "2400", and index 0
        // becomes 7 and index 2 becomes 9, giving "7490".
        sb.reverse();
        // 偶数位上的数字 d 替换为 9 - d
        for(int i = 0; i < sb.length();i+=2){
            sb.replace(i,i+1,(String.valueOf(9 - Integer.parseInt(sb.substring(i,i+1)))));
        }

        return sb.toString();
    }


    /**
     * @param context
     * @return true: 网络可用, false: 网络不可用
     * @describe: 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // Returns false when there is no active network, or when it is neither connected nor
        // connecting, or when it is not available.
        if (activeNetworkInfo == null
                || !activeNetworkInfo.isConnectedOrConnecting()
                || !activeNetworkInfo.isAvailable()) {

            return false;
        }

        return true;
    }

    /**
     *
     * @param context
     * @describe: 获取app的作为缓存的文件夹
     */
    public static File getAppCacheDir(Context context) {
        // getExternalCacheDir() can return null, and in that case File treats "lrlz" as a relative
        // path.
        return new File(context.getExternalCacheDir(), "lrlz");
    }

    /**
     * Compares numeric parts left to right. "1.2" against "1.10" returns true because 2 is less
     * than 10, "1.2" against "1.2.1" returns true because ver1 runs out first, and equal strings
     * return false. Non-numeric parts throw NumberFormatException.
     */
    public static boolean isVersionLower(String ver1, String ver2) {
        if (ver1 == null || ver1.length() == 0 || ver2 == null
                || ver2.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int index1 = 0;
        int index2 = 0;
        while (index1 < ver1.length() && index2 < ver2.length()) {
            int[] number1 = parseVersionPart(ver1, index1);
            int[] number2 = parseVersionPart(ver2, index2);

            if (number1[0] < number2[0]) {
                return true;
            }

            if (number1[0] > number2[0]) {
                return false;
            }

            // Moves past the dot that ended each part.
            index1 = number1[1] + 1;
            index2 = number2[1] + 1;
        }

        // Both strings ran out together with every part equal.
        if (index1 >= ver1.length() && index2 >= ver2.length()) {
            return false;
        }

        if (index1 >= ver1.length()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the part's value together with the index of the dot or end that stopped the scan; an
     * empty part, as in "1..2", throws NumberFormatException.
     */
    private static int[] parseVersionPart(String ver, int start) {
        int[] result = new int[2];
        StringBuilder number = new StringBuilder();
        int index = start;
        while (index < ver.length() && ver.charAt(index) != '.') {
            number.append(ver.charAt(index));
            ++index;
        }

        result[0] = Integer.parseInt(number.toString());
        result[1] = index;

        return result;
    }
}
