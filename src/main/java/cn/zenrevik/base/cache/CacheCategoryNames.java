/*
 * Constant category names for CacheMgr calls; the private constructor keeps the class from being
 * instantiated.
 */
package cn.zenrevik.base.cache;

/**
 * CacheMgr 的缓存分类名，每个分类对应缓存目录下的一个子目录
 */
public final class CacheCategoryNames {

	public static final String CATEGORY_MUSIC_PAY = "MUSIC_PAY_CACHE";

	public static final String CATEGORY_VIP = "VIP_CACHE";

	private CacheCategoryNames() {
	}
}
