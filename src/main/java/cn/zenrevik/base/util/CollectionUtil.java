/*
 * Emptiness checks for collections that accept null: null counts as empty, and isNotEmpty is the
 * exact negation.
 */
package cn.zenrevik.base.util;

import java.util.Collection;

public final class CollectionUtil {

	private CollectionUtil() {
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}
}
