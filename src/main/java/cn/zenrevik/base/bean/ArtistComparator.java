/*
 * Orders Music items by artist, then by song name, both compared through the shared
 * Music.collator.
 */
package cn.zenrevik.base.bean;

import java.util.Comparator;

final class ArtistComparator implements Comparator {
	/**
	 * 按歌手排序，歌手相同再按歌曲名
	 */
	public int compareArtists(Music o1, Music o2) {
		int ret = Music.collator.compare(o1.artist, o2.artist);
		return ret != 0 ? ret : Music.collator.compare(o1.name, o2.name);
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Casts both arguments, so any element that is not a Music throws ClassCastException.
		return compareArtists((Music) o1, (Music) o2);
	}
}
