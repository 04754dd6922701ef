/*
 * Read-only view of one song's lyrics: its text lines and line times, looking up the line for a
 * playback position, and making a copy with lines split to a width.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * 一首歌的歌词
 */
public interface ILyrics {

	LyricsDefine.LyricsType getType();

	List<String> getLines();

	List<Integer> getLineTimes();

	/**
	 * 按播放位置(ms)填写当前行及行内进度，无可显示的行时返回 false
	 */
	boolean fillWordProgress(long pos, LyricsDefine.LyricsPlayInfo info);

	/**
	 * 按显示宽度拆行后的副本，无需或不能拆分时返回 null
	 */
	ILyrics splitToWidth(int width);

	String getArtist();

	String getAlbum();
}
