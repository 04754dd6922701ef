/*
 * Stores byte or text entries as files in one folder per category, names each file by hashing the
 * key, and puts a 16-byte header of two longs before the data. cache writes an entry, and
 * readBytes/read return the data whatever its age. isOutOfTime and invalidate only read or change
 * the header, so callers decide on their own whether stale data is acceptable. All file access
 * goes through synchronized methods of the singleton. putCache/getCache wrap these calls for a
 * fixed web category, and a separate in-memory map serves as an app-level store.
 */
package cn.zenrevik.base.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 文件缓存：缓存目录/分类/键的 MD5。文件头为写入时间和有效期（毫秒），其后是数据。
 * 过期的条目仍可读出（网络失败时用旧数据），是否过期由 isOutOfTime 判断。
 */
public final class CacheMgr {

	private static final String TAG = "CacheMgr";

	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
	 */
	private static final CacheMgr instance = new CacheMgr();

	/** 网页脚本的临时存储：文件缓存，保留 7 天 */
	private static final String CATEGORY_WEB = "WEB_CACHE";
	private static final int WEB_CACHE_DAYS = 7;

	/** 网页脚本的 App 级临时存储，只在进程内存中 */
	private final Map<String, String> appCache = new HashMap<String, String>();

	private CacheMgr() {
	}

	public static CacheMgr getInstance() {
		return instance;
	}

	/**
	 * 有效期为 granularity 秒乘以 count
	 */
	public synchronized boolean cache(String category, int granularity, int count, String key, byte[] data) {
		if (data == null) {
			return false;
		}
		File file = getFile(category, key);
		if (file == null) {
			return false;
		}
		// Lifetime in milliseconds, widened to long before the multiplication: 86400 seconds × 30
		// × 1000 is 2,592,000,000, which would overflow int.
		long life = (long) granularity * count * 1000L;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			// The header is written as save time and then lifetime, which is the order that
			// readBytes skips and isOutOfTime reads back.
			out.writeLong(System.currentTimeMillis());
			out.writeLong(life);
			out.write(data);
			return true;
		} catch (IOException e) {
			LogMgr.e(TAG, "cache failed: " + e);
			// A failed write may leave a truncated file, and deleting it makes later reads and
			// expiry checks treat the key as absent.
			file.delete();
			return false;
		} finally {
			close(out);
		}
	}

	public boolean cache(String category, int granularity, int count, String key, String data) {
		if (data == null) {
			return false;
		}
		try {
			// Text is stored as UTF-8 bytes, matching the decoding in read.
			return cache(category, granularity, count, key, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	public String read(String category, String key) {
		byte[] data = readBytes(category, key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public synchronized byte[] readBytes(String category, String key) {
		File file = getFile(category, key);
		// A file shorter than the 16-byte header is treated as missing and is not read.
		if (file == null || !file.exists() || file.length() < 16) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			// Skips the save time and lifetime; the data is returned even if the entry has
			// expired.
			in.readLong();
			in.readLong();
			// The data length is only the starting capacity; the loop below still reads until the
			// end of the stream.
			ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length() - 16);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			LogMgr.e(TAG, "read failed: " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 条目不存在、损坏或已过有效期时返回 true
	 */
	public synchronized boolean isOutOfTime(String category, String key) {
		File file = getFile(category, key);
		if (file == null || !file.exists() || file.length() < 16) {
			return true;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			long saveTime = in.readLong();
			long life = in.readLong();
			long now = System.currentTimeMillis();
			// A save time in the future, as after the clock was set back, also counts as expired.
			// Example: an entry saved at 1,000 with a lifetime of 500 is fresh at 1,499 and
			// expired from 1,500.
			return now < saveTime || now - saveTime >= life;
		} catch (IOException e) {
			return true;
		} finally {
			close(in);
		}
	}

	/**
	 * 让条目立即过期，数据保留，仍可读出
	 */
	public synchronized void invalidate(String category, String key) {
		File file = getFile(category, key);
		if (file == null || !file.exists() || file.length() < 16) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			// Offset 8 is the lifetime field. Writing 0 there makes now - saveTime >= 0 true, so
			// isOutOfTime reports expired while readBytes still returns the data.
			raf.seek(8);
			raf.writeLong(0L);
		} catch (IOException e) {
			LogMgr.e(TAG, "invalidate failed: " + e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void putCache(String key, String value) {
		// One day in seconds times WEB_CACHE_DAYS gives a lifetime of seven days.
		cache(CATEGORY_WEB, 24 * 60 * 60, WEB_CACHE_DAYS, key, value);
	}

	/**
	 * 没有或已过期时返回 null
	 */
	public String getCache(String key) {
		// Unlike readBytes, this hides stale entries; the expiry check and the read each take the
		// lock separately.
		return isOutOfTime(CATEGORY_WEB, key) ? null : read(CATEGORY_WEB, key);
	}

	public synchronized void putAppCache(String key, String value) {
		appCache.put(key, value);
	}

	public synchronized String getAppCache(String key) {
		return appCache.get(key);
	}

	public synchronized void removeAppCache(String key) {
		appCache.remove(key);
	}

	public synchronized void clearAppCache() {
		appCache.clear();
	}

	/**
	 * 清除缓存：各分类的缓存文件和搜索历史
	 */
	public synchronized void clearCache() {
		// Empties every category subdirectory found under the cache directory, not only the names
		// in CacheCategoryNames, and leaves the in-memory app cache as it is.
		File[] categories = new File(DirUtils.getDirectory(DirUtils.KWDIR_CACHE)).listFiles();
		if (categories != null) {
			for (File category : categories) {
				DirUtils.deleteFiles(category);
			}
		}
		ModMgr.getSearchMgr().clearHistory();
	}

	private File getFile(String category, String key) {
		if (category == null || key == null) {
			return null;
		}
		File dir = new File(DirUtils.getDirectory(DirUtils.KWDIR_CACHE), category);
		// Creates the category directory on first use; if it can't be created, calls for that
		// category return false or null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Hashing turns any key, even one containing slashes, into a flat file name, and equal
		// keys always map to the same file.
		return new File(dir, md5(key));
	}

	private static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff gives the unsigned value, so each byte becomes exactly two
				// lowercase hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Falls back to the decimal hashCode of the key when MD5 or UTF-8 is unavailable.
			return String.valueOf(key.hashCode());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
