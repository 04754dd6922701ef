/*
 * Linear search: findIndex calls the predicate on each element in list order and stops at the
 * first match.
 */
package cn.zenrevik.base.util;

import java.util.List;

public final class ListUtils {

	public interface IPredicate<T> {
		boolean isOk(T item);
	}

	private ListUtils() {
	}

	/**
	 * 第一个满足条件的元素位置，没有返回 -1
	 */
	public static <T> int findIndex(List<T> list, IPredicate<T> predicate) {
		if (list == null || predicate == null) {
			return -1;
		}
		// Uses get(i), so on a LinkedList each step walks from the head.
		for (int i = 0; i < list.size(); i++) {
			if (predicate.isOk(list.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
