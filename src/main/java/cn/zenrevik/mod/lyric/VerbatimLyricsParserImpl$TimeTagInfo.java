/*
 * Holds one parsed time stamp with its stripped text and word timings, and orders entries by time
 * so the parser can sort them with Collections.sort.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

class VerbatimLyricsParserImpl$TimeTagInfo implements Comparable {
	Integer time; // 时间戳
	String text; // 歌词
	List<LyricsDefine.OneWord> words; // 整句歌词的词连接
	final VerbatimLyricsParserImpl parser;

	VerbatimLyricsParserImpl$TimeTagInfo(VerbatimLyricsParserImpl parser) {
		this.parser = parser;
	}

	public int compareTime(final VerbatimLyricsParserImpl$TimeTagInfo other) {
		return this.time.compareTo(other.time);
	}

	@Override
	public int compareTo(Object another) {
		return compareTime((VerbatimLyricsParserImpl$TimeTagInfo)another);
	}
}
