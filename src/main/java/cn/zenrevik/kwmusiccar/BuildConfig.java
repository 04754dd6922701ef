package cn.zenrevik.kwmusiccar;

/**
 * 构建配置
 */
public final class BuildConfig {

	/** 为 true 时外接 USB 盘的歌曲不单独分组（LocalMgrImpl 通过反射读取） */
	public static final boolean isHideUSBDisk = false;

	private BuildConfig() {
	}
}
