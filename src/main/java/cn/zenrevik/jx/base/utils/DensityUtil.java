/*
 * Converts between dp, sp and pixels using the context's display metrics, rounding the result to
 * an int.
 */
package cn.zenrevik.jx.base.utils;

import android.content.Context;

public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values, e.g. 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }
}
