/*
 * Static helpers for files given as path strings: existence, recursive delete, file name and
 * canonical path, containment, and whole-file read, write and copy. Write and copy create missing
 * parent folders before opening streams. Every stream is closed in a finally block through close,
 * which swallows its own errors. Failures come back as false or null rather than as exceptions,
 * and write and copy also log their IOExceptions.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zenrevik.base.log.LogMgr;

/**
 * 文件工具
 */
public final class KwFileUtils {

	private static final String TAG = "KwFileUtils";

	private KwFileUtils() {
	}

	public static boolean isExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/**
	 * 删除文件，目录连同其内容一起删除。路径不存在返回 false
	 */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return delete(file);
	}

	/**
	 * Depth first: the children go before the folder itself, because a folder that still has
	 * entries cannot be deleted. Child results are ignored, so the return value reports only this
	 * file or folder.
	 */
	private static boolean delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 文件名（含扩展名），如 /a/b/c.mp3 得到 c.mp3
	 */
	public static String getFullFileNameByPath(String path) {
		if (path == null) {
			return "";
		}
		// Only '/' is searched, so a path without one comes back whole, and a path ending in '/'
		// gives an empty name.
		int pos = path.lastIndexOf('/');
		return pos < 0 ? path : path.substring(pos + 1);
	}

	/**
	 * 规范路径，取不到时返回原路径
	 */
	public static String getCanonicalPath(String path) {
		if (path == null) {
			return null;
		}
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return path;
		}
	}

	/**
	 * 文件是否在目录 dir 之内（含子目录）
	 */
	public static boolean fileInDir(String dir, String file) {
		if (dir == null || file == null) {
			return false;
		}
		String d = getCanonicalPath(dir);
		String f = getCanonicalPath(file);
		if (d == null || f == null) {
			return false;
		}
		// The trailing separator keeps a sibling such as /a/bc from counting as inside /a/b. Both
		// paths are canonical, so links and '..' are resolved before comparing, and a file equal
		// to dir itself does not count as inside it.
		if (!d.endsWith(File.separator)) {
			d = d + File.separator;
		}
		return f.startsWith(d);
	}

	public static boolean writeByteArrayToFile(String path, byte[] data) {
		if (path == null || data == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the folder is still missing, opening the stream
			// throws and the method returns false.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the data replaces the old content
			// entirely.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			LogMgr.e(TAG, "write failed: " + path + " " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 以 UTF-8 写入文本，覆盖原内容
	 */
	public static boolean fileWrite(String path, String content) {
		if (content == null) {
			return false;
		}
		try {
			// A null path reaches writeByteArrayToFile, which returns false for it.
			return writeByteArrayToFile(path, content.getBytes("UTF-8"));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 以 UTF-8 读出文本，文件不存在或读失败返回 null
	 */
	public static String fileRead(String path) {
		if (!isExist(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks until end of stream; the whole file is held in memory before it
			// is decoded.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean fileCopy(String src, String dst) {
		if (!isExist(src) || dst == null) {
			return false;
		}
		File dstFile = new File(dst);
		File parent = dstFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dstFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			LogMgr.e(TAG, "copy failed: " + e);
			return false;
		} finally {
			// Each stream is closed on its own call, so a failing close on one still lets the
			// other close.
			close(in);
			close(out);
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
