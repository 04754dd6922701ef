/*
 * Names the online quality levels, each with a display name and a short stored name, and maps text
 * back to a level with FLUENT as the fallback.
 */
package cn.zenrevik.base.bean;

/**
 * 在线音质，按从低到高排列（ordinal 参与付费标志位与音质设置的换算，顺序不能改）。
 */
public enum MusicQuality {
	FLUENT("流畅", "s"),
	HIGHQUALITY("高品质", "h"),
	PERFECT("超品", "p"),
	LOSSLESS("无损", "ff");

	private final String name;
	private final String shortName;

	MusicQuality(String name, String shortName) {
		this.name = name;
		this.shortName = shortName;
	}

	/** 显示名 **/
	public String getName() {
		return name;
	}

	/** 存库用的短名 **/
	public String getShortName() {
		return shortName;
	}

	/**
	 * 按短名解析，不区分大小写；未知时为 FLUENT。
	 */
	public static MusicQuality fromShortName(String shortName) {
		for (MusicQuality q : values()) {
			// Does not trim or accept enum names, so "h" gives HIGHQUALITY while " h" or null
			// gives FLUENT.
			if (q.shortName.equalsIgnoreCase(shortName)) {
				return q;
			}
		}
		return FLUENT;
	}

	/**
	 * 按名称解析：枚举名、短名或显示名均可，不区分大小写；未知时为 FLUENT。
	 */
	public static MusicQuality fromName(String name) {
		if (name != null) {
			String n = name.trim();
			for (MusicQuality q : values()) {
				// Enum and short names ignore case but the display name must match exactly, so
				// "lossless" and "FF" both give LOSSLESS.
				if (q.name().equalsIgnoreCase(n) || q.shortName.equalsIgnoreCase(n) || q.name.equals(n)) {
					return q;
				}
			}
		}
		return FLUENT;
	}
}
