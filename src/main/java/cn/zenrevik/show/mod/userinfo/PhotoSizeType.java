/*
 * Photo size choices, each carrying the short suffix that getSuffix returns: s, m or xxl.
 */
package cn.zenrevik.show.mod.userinfo;

/**
 * 照片尺寸，缩略图地址在扩展名前加尺寸后缀
 */
public enum PhotoSizeType {
	SMALL("s"), MIDDLE("m"), LARGE("xxl");

	private final String suffix;

	PhotoSizeType(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
