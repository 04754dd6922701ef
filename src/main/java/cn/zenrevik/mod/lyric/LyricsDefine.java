/*
 * Plain holder of the lyric enums and data classes; every field is public and mutable, with no
 * checks.
 */
package cn.zenrevik.mod.lyric;

/**
 * 歌词相关的类型定义
 */
public final class LyricsDefine {

	/**
	 * The private constructor blocks instances, since only the nested types are used.
	 */
	private LyricsDefine() {
	}

	/**
	 * 歌词/图片获取状态
	 */
	public enum DownloadStatus {
		BEGIN, SUCCESS, FAILED, NONE
	}

	public enum LyricsType {
		LRC, LRCX
	}

	/**
	 * 一个字：在行文本中的位置，相对行开始的时间(ms)
	 */
	public static class OneWord {
		public int index;
		public int charStart;
		public int charEnd;
		public int startTime;
		public int endTime;
	}

	/**
	 * 播放位置对应的行号和进度(百分比)
	 */
	public static class LyricsPlayInfo {
		public int lineIndex;
		public int progress;
	}

	/**
	 * 歌词搜索结果的一项
	 */
	public static class LyricsListItem {
		public String name;
		public String artist;
		public String url;
	}
}
