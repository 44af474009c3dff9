/*
 * Converts between dp or sp and pixels using the screen density and scaled density read once, when
 * the class loads, from the application's resources.
 */
package com.bratatia.mzyx.helper;

import com.bratatia.mzyx.MyApplication;

public class DensityUtil {
    private static float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
    private static float fontScale = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;

    public static int dip2px(float dpValue)
    {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number: at
        // density 2.0, 10.3 dp gives 21.1, which truncates to 21.
        return (int)(scale * dpValue + 0.5F);
    }

    public static int px2dip(float pxValue)
    {
        return (int)(pxValue / scale + 0.5F);
    }

    public static int sp2px(float spValue)
    {
         return (int)(fontScale * spValue + 0.5F);
    }

    public static int px2sp(float pxValue)
    {
        return (int)(pxValue / fontScale + 0.5F);
    }
}
