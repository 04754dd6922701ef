package cn.zenrevik.mod.lyric;

/**
 * 把歌词文本解析成 ILyrics，不能解析时返回 null
 */
public interface ILyricsParser {

	ILyrics parse(String lyricText);
}
