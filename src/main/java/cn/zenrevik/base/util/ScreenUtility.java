/*
 * Converts dp and sp values to whole pixels by multiplying by the display density and rounding.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.kwmusiccar.App;

/**
 * dp / sp 与像素换算
 */
public final class ScreenUtility {

	private ScreenUtility() {
	}

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results: 3 dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, which gives 5.
		return (int) (dp * density + 0.5f);
	}

	public static int sp2px(float sp) {
		// Uses DeviceUtils.DENSITY while App.getInstance() is still null.
		float scaled = App.getInstance() != null
				? App.getInstance().getResources().getDisplayMetrics().scaledDensity : DeviceUtils.DENSITY;
		return (int) (sp * scaled + 0.5f);
	}
}
