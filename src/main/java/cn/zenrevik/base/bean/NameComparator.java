/*
 * Orders Music objects by name using the shared Chinese-locale Collator held in Music; compare
 * casts both arguments to Music.
 */
package cn.zenrevik.base.bean;

import java.util.Comparator;

final class NameComparator implements Comparator {
	/**
	 * 按歌曲名字排序歌曲
	 * 
	 * @param o1 music 1
	 * @param o2 music 2
	 */
	public int compareNames(Music o1, Music o2) {
		return Music.collator.compare(o1.name, o2.name);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((Music)o1, (Music)o2);
	}
}
