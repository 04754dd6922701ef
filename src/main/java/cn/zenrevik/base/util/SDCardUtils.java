/*
 * Finds folders to scan for media: primary external storage when mounted, plus readable subfolders
 * of several known mount parents. Results are cached in a static list behind the isGetScanRoot
 * flag and handed out as copies.
 */
package cn.zenrevik.base.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡与扫描根目录
 */
public final class SDCardUtils {

	/** 扫描根目录已取得；有设备挂载时置为 false，下次重新查找 */
	public static boolean isGetScanRoot = false;

	/** 除内置存储外，外接存储常见的挂载位置 */
	private static final String[] MOUNT_PARENTS = {"/storage", "/mnt/media_rw", "/mnt/usb", "/mnt/usb_storage"};

	private static final List<File> scanRoots = new ArrayList<File>();

	private SDCardUtils() {
	}

	public static boolean isAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 内置存储与可读的外接存储目录，去重。结果缓存到 isGetScanRoot 被清除为止
	 */
	public static synchronized List<File> getScanRootFiles() {
		if (!isGetScanRoot) {
			scanRoots.clear();
			if (isAvaliable()) {
				addRoot(Environment.getExternalStorageDirectory());
			}
			for (String parent : MOUNT_PARENTS) {
				// listFiles gives null for a parent that is missing or unreadable, and that parent
				// is skipped.
				File[] children = new File(parent).listFiles();
				if (children == null) {
					continue;
				}
				for (File child : children) {
					String name = child.getName();
					// emulated / self 是内置存储的别名
					if ("emulated".equals(name) || "self".equals(name)) {
						continue;
					}
					if (child.isDirectory() && child.canRead()) {
						addRoot(child);
					}
				}
			}
			isGetScanRoot = true;
		}
		// A copy is returned, so callers cannot change the cached list.
		return new ArrayList<File>(scanRoots);
	}

	private static void addRoot(File dir) {
		if (dir == null) {
			return;
		}
		// Canonical paths resolve links, so one volume reached by two paths is added only once.
		String path = KwFileUtils.getCanonicalPath(dir.getAbsolutePath());
		for (File f : scanRoots) {
			if (f.getAbsolutePath().equals(path)) {
				return;
			}
		}
		scanRoots.add(new File(path));
	}
}
