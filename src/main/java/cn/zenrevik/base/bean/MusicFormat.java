/*
 * Lists the supported audio file formats, each with one lowercase extension used both as its
 * display and stored name.
 */
package cn.zenrevik.base.bean;

/**
 * 音频文件格式
 */
public enum MusicFormat {
	MP3("mp3"),
	AAC("aac"),
	WMA("wma"),
	APE("ape"),
	FLAC("flac");

	private final String shortName;

	MusicFormat(String shortName) {
		this.shortName = shortName;
	}

	/** 扩展名形式，如 "mp3" **/
	public String getName() {
		return shortName;
	}

	/** 存库用的短名 **/
	public String getShortName() {
		return shortName;
	}

	/**
	 * 按短名解析，不区分大小写；未知时为 MP3。
	 */
	public static MusicFormat fromShortName(String shortName) {
		// Delegates to fromName, so enum names such as "FLAC" are accepted as well.
		return fromName(shortName);
	}

	/**
	 * 按名称（枚举名或扩展名）解析，不区分大小写；未知时为 MP3。
	 */
	public static MusicFormat fromName(String name) {
		if (name != null) {
			String n = name.trim();
			for (MusicFormat f : values()) {
				if (f.name().equalsIgnoreCase(n) || f.shortName.equalsIgnoreCase(n)) {
					return f;
				}
			}
		}
		// Null, blank or unknown input such as "ogg" yields MP3.
		return MP3;
	}
}
