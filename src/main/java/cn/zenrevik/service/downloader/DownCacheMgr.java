/*
 * Manages temporary download files: a ".info" side file beside each temp file holds the expected
 * full size. Callers read and write that size to resume or check completion, then finishDownload
 * moves the temp file into place and deleteCacheFile removes both files.
 */
package cn.zenrevik.service.downloader;

import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;

/**
 * 下载中的临时文件：旁边的 .info 文件记下完整大小，用于断点续传和判断是否下完
 */
public final class DownCacheMgr {

    private static final String INFO_EXT = ".info";

    private DownCacheMgr() {
    }

    /**
     * 临时文件存在时返回它，否则返回 null
     */
    public static File getCacheFile(String tempPath) {
        if (tempPath == null) {
            return null;
        }
        File file = new File(tempPath);
        return file.isFile() ? file : null;
    }

    public static int getFileSize(File file) {
        // A missing file counts as size 0.
        return file == null ? 0 : (int) file.length();
    }

    /**
     * 记下的完整大小，没有记录时为 0
     */
    public static int getRecordedSize(String tempPath) {
        String text = KwFileUtils.fileRead(tempPath + INFO_EXT);
        if (text == null) {
            return 0;
        }
        try {
            // A missing, empty or non-numeric record reads as 0, the same as having no record.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setRecordedSize(String tempPath, int size) {
        KwFileUtils.fileWrite(tempPath + INFO_EXT, String.valueOf(size));
    }

    /**
     * 下完：临时文件改名为最终文件，删去记录
     */
    public static boolean finishDownload(String tempPath, String finalPath) {
        File temp = new File(tempPath);
        File dest = new File(finalPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (dest.exists()) {
            // An existing target is removed first so that the rename can succeed.
            dest.delete();
        }
        // When the rename fails, for example across file systems, a copy is tried instead.
        boolean ok = temp.renameTo(dest) || KwFileUtils.fileCopy(tempPath, finalPath);
        if (ok) {
            // Temp and record files are removed only on success; after a failure both stay for
            // another attempt.
            temp.delete();
            new File(tempPath + INFO_EXT).delete();
        }
        return ok;
    }

    /**
     * 删除缓存文件和它的记录
     */
    public static void deleteCacheFile(String path) {
        KwFileUtils.deleteFile(path);
        KwFileUtils.deleteFile(path + INFO_EXT);
    }
}
