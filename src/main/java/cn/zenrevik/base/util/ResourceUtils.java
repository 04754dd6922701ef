/*
 * Reads a dimension resource as whole pixels through the context's Resources, truncating any
 * fraction.
 */
package cn.zenrevik.base.util;

import android.content.Context;

public final class ResourceUtils {

	private ResourceUtils() {
	}

	public static int getDimensionPixelOffset(Context context, int resId) {
		return context.getResources().getDimensionPixelOffset(resId);
	}
}
