/*
 * Keeps each gift's zip package of frames on disk in a folder named giftId_version, downloads and
 * unpacks missing versions, and tracks which versions are ready. The static versions map records
 * the finished version per gift and the downloading list keeps one gift from being fetched twice
 * at once; each is locked on itself. init scans the cache folder once on a pool thread, deleting
 * bad or older folders and filling versions; until it has run, isCurrent and download only start
 * it.
 */
package cn.zenrevik.show.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpSessionListener;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.KwDirs;
import cn.zenrevik.show.base.bean.GifInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 用于下载座驾礼物,及加载礼物详情
 *
 */
public class CarGiftData {

    static String TAG = "car-data";

    /**
     * Ids of gifts whose download is in progress; added in download under its lock and removed on
     * every success or failure path so a later call can try again.
     */
    static final ArrayList<String> downloading = new ArrayList<String>();

    /**
     * Gift id to the version whose folder is complete on disk, filled by init's scan and by
     * successful unzips.
     */
    static final HashMap<String, Integer> versions = new HashMap<String, Integer>();

    /**
     * Set before the scan starts so a second init call does not start another scan; cleared if the
     * scan throws so it can run again.
     */
    static boolean initialized = false;

    /**
     * 获取礼物信息中的版本
     *
     */
    public static int getVersion(final String giftId) {
        // Non-numeric ids get version 0, which isCurrent and download treat as nothing to use.
        if (!StringUtils.isNumeric(giftId)) {
            return 0;
        }

        int version = 0;

        // The version comes from the room module's gift info; a gift it does not know also yields
        // 0.
        GifInfo giftInfo = ModMgr.getRoomMgr().getGift(
                Integer.parseInt(giftId));
        if (giftInfo != null) {
            version = giftInfo.getVer();
        }

        return version;
    }

    /**
     * 判断version版本card礼物已经下载好
     *
     */
    public static boolean isCurrent(String giftId, int version) {
        // The first call only starts the scan and answers false, since versions is still being
        // filled.
        if (!initialized) {
            init();
            return false;
        }
        if (version <= 0)
            return false;
        Integer v;
        synchronized (versions) {
            v = versions.get(giftId);
        }
        // Ready only when the recorded version equals the asked one exactly.
        return v != null && v == version;
    }

    /**
     * 获取礼物本地缓存目录
     *
     */
    public static String getDir(final String giftId, final int version) {
        // For gift "123" at version 4 this is the cache folder followed by "123_4/".
        return KwDirs.getDir(30).concat(giftId)
                .concat("_").concat(String.valueOf(version))
                .concat("/");
    }

    public static void init() {
        if (initialized)
            return;
        initialized = true;
        KwThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String parent = KwDirs.getDir(30);
                    File dir = new File(parent);
                    if (!dir.exists())
                        return;
                    File[] files = dir.listFiles();
                    if (files == null || files.length <= 0)
                        return;
                    // Loose files, and folders whose names are not two numeric parts joined by
                    // "_", are deleted.
                    for (File f : files) {
                        String filename;
                        boolean deleted = true;
                        if (!f.isDirectory()) {
                            filename = f.getAbsolutePath();
                            deleted = KwFileUtils.deleteFile(filename);
                            continue;
                        }
                        String path = f.getName();
                        if (!(StringUtils.isNotEmpty(path) && path.contains("_"))) {
                            filename = f.getAbsolutePath();
                            KwFileUtils.deleteFile(filename);
                            continue;
                        }
                        String[] tmp = path.split("_");
                        if (tmp.length != 2) {
                            filename = f.getAbsolutePath();
                            KwFileUtils.deleteFile(filename);
                            continue;
                        }
                        String giftId = tmp[0];
                        String sVersion = tmp[1];
                        if (!(StringUtils.isNumeric(giftId) && StringUtils
                                .isNumeric(sVersion))) {
                            filename = f.getAbsolutePath();
                            KwFileUtils.deleteFile(filename);
                            continue;
                        }
                        // For folder 123_4 the check below looks for 123_0.png inside 123_4/.
                        int iVersion = Integer.parseInt(sVersion);
                        // 第一帧图片存在即视为完整
                        String frameName = String.format("%s" + giftId + "_%d.png",
                                getDir(giftId, iVersion), 0);
                        if (KwFileUtils.isExist(frameName)) {
                            synchronized (versions) {
                                Integer cacheVersion = versions.get(giftId);
                                // The first complete folder seen for a gift is recorded and kept.
                                if (cacheVersion == null) {
                                    versions.put(giftId, iVersion);
                                    continue;
                                }
                                // 保留较新的版本, 删除另一个
                                if (cacheVersion < iVersion) {
                                    // put returns the version it replaces, so iVersion now names
                                    // the older folder to delete; when the recorded version is not
                                    // lower, the folder just scanned is deleted instead.
                                    iVersion = versions.put(giftId, iVersion);
                                }
                            }
                            String old = getDir(giftId, iVersion);
                            deleted = KwFileUtils.deleteFile(old);
                            LogMgr.log(TAG, "删除旧版本 " + old + " " + deleted);
                            continue;
                        }
                        String bad = getDir(giftId, iVersion);
                        deleted = KwFileUtils.deleteFile(bad);
                        LogMgr.log(TAG, "删除错误文件  " + bad + " " + deleted);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    // Lets a later call scan again after an error.
                    initialized = false;
                }
            }
        });
    }

    /**
     * Extracts every file entry into cardDir, creating it if needed; entry paths are cut to their
     * last segment, so all files land directly in cardDir. A file that cannot be opened for
     * writing is skipped, while a read error or running out of memory closes both streams and ends
     * as IOException.
     */
    private static void unzip(String path, String cardDir) throws IOException {
        String unzipDir = cardDir;
        // Adds a trailing separator so entry names can be appended directly.
        if (!unzipDir.endsWith(File.separator))
            cardDir = unzipDir + File.separator;

        File dest = new File(cardDir);
        if (!dest.exists()){
            dest.mkdirs();
        }
        //解压

        File localfile = new File(path);

        ZipInputStream zipinputstream;
        try {
            zipinputstream = new ZipInputStream(new FileInputStream(localfile));
        } catch (FileNotFoundException e) {
            throw new IOException("ZipUtils.unCompress file not found:" + path);
        }
        ZipEntry zipentry = null;
        byte abyte0[] = new byte[1024];
        int i = 0;
        try {
        while ((zipentry = zipinputstream.getNextEntry()) != null) {
            if (zipentry.isDirectory()) {
                continue;
            }
            String temp = zipentry.getName();
            if (temp.contains("/")) {
                temp = temp.substring(temp.lastIndexOf("/") + 1);
            }
            File file = new File(cardDir + temp);
            File parent = file.getParentFile();
            if (!parent.exists())
                parent.mkdirs();

            FileOutputStream fileoutputstream = null;
            try {
                fileoutputstream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            try {
                while ((i = zipinputstream.read(abyte0, 0, 1024)) != -1) {
                    fileoutputstream.write(abyte0, 0, i);
                }
            } catch (IOException ioe) {
                fileoutputstream.close();
                zipinputstream.close();
                throw ioe;
            } catch (OutOfMemoryError e) {
                fileoutputstream.close();
                zipinputstream.close();

                throw new IOException("ZipUtils.unCompress out fo Memory");
            }
            fileoutputstream.close();
        }
        } finally {
            zipinputstream.close();
        }
    }

    private static void removeDownloading(String giftId) {
        synchronized (downloading) {
            downloading.remove(giftId);
        }
    }

    static class GiftDownloadRunner implements Runnable {

        final String giftId;

        int version = 1;

        private String url;

        /**
         * special picks the car package path instead of the zip one, and the version is appended
         * as the query string.
         */
        public GiftDownloadRunner(String giftId, int version, boolean special) {
            this.giftId = giftId;
            this.version = version;

            if (special){
                url="http://images.example/live/gift/car/"+giftId+".zip?"+String.valueOf(version);
            }else {
                url="http://images.example/live/gift/zip/"+giftId+".zip?"+String.valueOf(version);

            }


        }

        /**
         * The version is put into versions only after unzip returns, so isCurrent does not report
         * a folder whose extraction failed; on failure only the downloading mark is cleared.
         */
        final void unzipGift(String xml, int version) {
            String cardDir = CarGiftData.getDir(giftId, version);
            // 解压缩文件
            try {
                CarGiftData.unzip(xml,cardDir);
                // 标记版本
                removeDownloading(giftId);
                synchronized (versions) {
                    versions.put(giftId, version);
                }

            } catch (IOException e) {
                LogMgr.logError(TAG, e);
                removeDownloading(giftId);
            }

        }

        @Override
        public void run() {

            KwDebug.classicAssert(!TextUtils.isEmpty(url));
            // The package is saved to a temporary file named car_ plus the gift id, apart from the
            // versioned folder it is unpacked into.
            final String file = KwDirs.getDir(9) + "car_"+giftId;

            HttpSession session = new HttpSession();
            session.download(url, file,
                    new HttpSessionListener(){
                @Override
                public void onHttpServerFailed(Throwable exception) {
                    removeDownloading(giftId);
                }

                @Override
                public void onHttpException(Throwable exception) {
                    removeDownloading(giftId);
                }

                @Override
                public void onHttpResponse(HttpResult response) {
                    // A response with no data counts as failure and nothing is unpacked.
                    byte[] data = response.data;
                    if (data==null) {
                        removeDownloading(giftId);
                        return;
                    }
                    KwFileUtils.writeByteArrayToFile(file,data);
                    unzipGift(file,version);
                }});
        }
    }

    /**
     * Shared instance; all state is static, so download on any instance uses the same maps.
     */
    private static CarGiftData instance = new CarGiftData();

    public static CarGiftData getInstance(){
        return instance;
    }

    public static boolean isSpecialGift(String giftId){
        // Only ids 6701 and 6702 use the car package path.
        return "6701".equals(giftId)||"6702".equals(giftId);
    }

    /**
     * True only when the folder for the gift's current version is recorded as complete.
     */
    public static boolean isCurrentVersion(String giftId){
        return isCurrent(giftId,getVersion(giftId));
    }

    public static String getGiftDir(String giftId){
        int version = getVersion(giftId);
        return getDir(giftId,version);
    }

    /**
     * 开始下载座驾主题数据
     * @param giftId 座驾主题 id
     * @param special 是否为特殊类型座驾
     */
    public  void download(String giftId, boolean special) {
        // The first call only starts the cache scan and downloads nothing; a later call does the
        // download.
        if (!initialized){
            init();
            return;
        }
        if (!StringUtils.isNumeric(giftId))
            return;
        int curVersion;
        // Checking and marking under one lock keeps two callers from starting the same gift; a
        // version of 0 or less returns without marking.
        synchronized (downloading) {
            if (downloading.contains(giftId))
                return;

            curVersion = getVersion(giftId);
            if (curVersion <= 0) {
                return;
            }

            downloading.add(giftId);
        }

        // Runs on a pool thread with the version read above.
        KwThreadPool.runThread(new GiftDownloadRunner(giftId,
                curVersion,special));
    }


}
