/*
 * Keeps service log contents as ".dat" files in one directory from DirUtils, reads back the files
 * still inside their expiry window, and deletes single files or all expired ones. Each file name
 * starts with its creation time in milliseconds, and isExpired parses that prefix, so saveLog's
 * naming and isExpired's parsing must change together. The two file filters split a directory
 * listing into live and expired files. hasOfflineLogs, listLogFiles and loadOfflineLogs all use
 * the live filter, so they agree on which files count. deleteLog finds a file again by the name
 * kept in OfflineLog.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class OffLineLogMgr {

    /**
     * Accepts regular files that isExpired rejects; shared by hasOfflineLogs and listLogFiles.
     */
    private static FileFilter logFileFilter = new FileFilter() {
        @Override public boolean accept(File pathname) {
            return pathname != null && pathname.isFile() && !OffLineLogMgr.isExpired(pathname);
        }
    };

    /**
     * Exact complement of logFileFilter for regular files, so every file is either live or
     * expired.
     */
    private static FileFilter expiredFileFilter = new FileFilter() {
        @Override public boolean accept(File pathname) {
            return pathname != null && pathname.isFile() && OffLineLogMgr.isExpired(pathname);
        }
    };

    /**
     * Reads each live file fully in 256-byte chunks. A file that fails to open or read is skipped
     * silently, and the others still load. Returns null, never an empty list, when the directory
     * can't be listed or no file was read, so callers need only a null check.
     */
    public static List<OfflineLog> loadOfflineLogs() {
        List<File> files = listLogFiles();
        if (files == null) {
            return null;
        }
        List<OfflineLog> strings = new ArrayList<>();

        for (File file : files) {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[256];
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                int length;
                while ((length = in.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }

                // Decodes with the platform default charset, the same one saveLog's getBytes uses
                // to write.
                String content = result.toString();
                // Keeps the bare file name so deleteLog can rebuild the path from the same
                // directory.
                strings.add(new OfflineLog(file.getName(), content));
            } catch (Exception e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return strings.size() > 0 ? strings : null;
    }

    public static void saveLog(KwBaseLog log) {
        // The name is the creation time in ms, "_", the content hash, then ".dat". isExpired parses the part
        // before the first "_", so keep this format. A negative hash gives names such as
        // "123_-45.dat".
        String filePath = DirUtils.getDirectory(12) + System.currentTimeMillis() + "_" + log.getContent().hashCode() + ".dat";

        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePath));
            // Any write failure is swallowed, so the caller can't tell whether the log was stored.
            bufferedOutputStream.write(log.getContent().getBytes());
        } catch (Exception e) {
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean deleteLog(OfflineLog log) {
        // Joins the directory and name by plain concatenation, the same way saveLog builds the
        // path.
        return KwFileUtils.deleteFile(DirUtils.getDirectory(12) + log.getFileName());
    }

    /**
     * Returns false only when the directory can't be listed. It returns true otherwise, even if
     * single deletions fail, because deleteFile's result is ignored.
     */
    public static boolean deleteExpiredLogs() {
        File dir = new File(DirUtils.getDirectory(12));
        File[] files = dir.listFiles(expiredFileFilter);

        if (files == null) {
            return false;
        }

        for (File f : files) {
            KwFileUtils.deleteFile(f.getAbsolutePath());
        }

        return true;
    }

    /**
     * 判断是否是过期文件，读取当前时间，与文件时间相比较，通过自然周判断
     */
    static boolean isExpired(File file) {
        if (file == null || !file.isFile()) {
            // 不是文件算过期
            return true;
        }

        String fileName = file.getName();
        // 名称非法算过期
        if (!fileName.endsWith(".dat") || !fileName.contains("_")) {
            return true;
        }
        // Only the text before the first "_" matters; the hash part is ignored.
        String[] split = fileName.replace(".dat", "").split("_");
        String timeNSStr = split[0];
        if (!TextUtils.isDigitsOnly(timeNSStr)) {
            // 名称非法算过期
            return true;
        }

        boolean res;
        // The parsed value is treated as epoch milliseconds, the unit saveLog writes into the
        // name.
        long createTimeInNS = Long.parseLong(timeNSStr);
        long createTimeInMS = System.currentTimeMillis();       // 当前时间(毫秒)
        Date crtDate = new Date(createTimeInMS);
        Date stDate = new Date(createTimeInNS + 604800000L);    // 创建时间过7天的时间（毫秒）

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stDate);
        // Built from year, month and day only, so the time is midnight of that day in the default
        // time zone.
        Calendar endCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Expired once now is at or after that midnight. Example: a file created on a Monday at
        // 15:00 gives next Monday 15:00, truncated to next Monday 00:00, so it expires after about
        // 6 days and 9 hours.
        res = !crtDate.before(endCalendar.getTime());

        return res;
    }

    /**
     * Lists the directory without reading contents; a missing or unreadable directory counts as
     * having no logs.
     */
    public static boolean hasOfflineLogs() {
        File dir = new File(DirUtils.getDirectory(12));
        File[] files = dir.listFiles(logFileFilter);
        return files != null && files.length > 0;
    }

    /**
     * Returns null when listing fails; Arrays.asList gives a fixed-size view over the array.
     */
    private static List<File> listLogFiles() {
        File dir = new File(DirUtils.getDirectory(12));
        File[] files = dir.listFiles(logFileFilter);

        if (files == null) {
            return null;
        }

        return Arrays.asList(files);
    }
}
