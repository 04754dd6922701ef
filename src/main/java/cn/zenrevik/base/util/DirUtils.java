/*
 * Maps integer directory ids to absolute paths, mostly under a fixed home folder in primary
 * external storage, and makes sure each returned folder exists. getDirectory is the single lookup:
 * most ids append a fixed subfolder, one honours a configured download path, and two read the
 * system vold.fstab to find a secondary card. For most ids it adds a trailing separator and
 * creates the folder if missing. deleteFiles builds on getDirectory to empty a folder's direct
 * children.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DirUtils 
{
    /**
     * Ids accepted by getDirectory; every value from 0 to 25 has a case there, and any other value
     * yields an empty string.
     */
    public static final int DIR_ROOT=0;
    public static final int KWDIR_HOME=1;
    public static final int KWDIR_DOWNLOAD=2;
    public static final int KWDIR_CACHE=3;
    public static final int KWDIR_LYRIC=4;
    public static final int KWDIR_PLAYLISTS = 5;
    public static final int KWDIR_CODECS=6;
    public static final int KWDIR_PLAYCACHE = 7;
    public static final int KWDIR_CRASH = 8;
    public static final int EXTERNAL_SD_PATH = 9;
    public static final int SETTING = 10;
    public static final int LOG = 11;
    public static final int OFFLINE_LOG=12;
    public static final int SKIN=13;
    public static final int TEMP=14;
    public static final int LIBS=15;
    public static final int DEFDOWNLOAD=16;
    public static final int PICTURE = 17;
    public static final int WELCOME = 18;
    public static final int EXT_ROOT=19;
    public static final int MVCACHE = 20;
    public static final int MVDOWNED=21;
    public static final int AD_CACHE=22;
    public static final int AD_LOG=23;
    public static final int ZEGO_LOG=24;
    public static final int SKIN_DOWNLOAD=25;

    private static String BasePath = Environment.getExternalStorageDirectory().getAbsolutePath();// 程序数据存放
    private static final String SD_ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator;

    private static String HOME_PATH= "/kwmusiccar";
    /**
     * Ends in "/kwmusiccar/." when no marker file sits in the storage root and in "/kwmusiccar/"
     * when it does, so id 20 resolves to "/kwmusiccar/.mvcache" (hidden) or "/kwmusiccar/mvcache".
     */
    private static final String HOME_PATH_FOR_HIDE = HOME_PATH + File.separator +( new File(SD_ROOTPATH+File.separator+"kuwo.zhp").exists()? "": ".");

    /**
     * Cached result for id 9; null means not yet looked up, and it is set to "" before the lookup
     * so a failed read is not retried.
     */
    private static String SdPath = null;
    /**
     * Read by initVoldFstabToCache; initVoldFstabToCache2 builds the same path again on its own.
     */
    private static File VOLD_FSTAB = new File(Environment.getRootDirectory().getAbsoluteFile()+File.separator+"etc"+File.separator+"vold.fstab");
    /**
     * Shared buffer filled by initVoldFstabToCache; the id 19 branch uses its own local list
     * instead.
     */
    private static ArrayList<String> cache = new ArrayList<String>();

    /**
     * getDirectory creates the folder if it is missing, so an id for an absent folder yields an
     * empty folder and false.
     */
    public static boolean deleteFiles(int dir) {
        return deleteFiles(new File(getDirectory(dir)));
    }

    /**
     * Deletes only the direct children; File.delete fails on non-empty subfolders, and its results
     * are ignored. Returns true whenever the folder had at least one child, false for null, a
     * plain file, a missing path or an empty folder.
     */
    public static boolean deleteFiles(File f) {
        if (f != null && !f.isFile() && f.exists()) {
            File[] fs = f.listFiles();
            if (fs != null && fs.length != 0) {
                File[] files = fs;
                int count = fs.length;

                for (int index = 0; index < count; ++index) {
                    File ff = files[index];
                    ff.delete();
                }

                return true;
            }
        }
        return false;
    }

    public static String getDirectory(int nDir) {
        String strPath = "";
        switch (nDir) {
            case 0:
                strPath = BasePath;
                break;
            case 1:
                strPath = BasePath+HOME_PATH;
                break;
            case 2:
                strPath = BasePath+HOME_PATH+"/Song";

                // A non-empty "save_path" under "download" from ConfMgr replaces the default Song
                // folder.
                String downDir = ConfMgr.getStringValue("download","save_path",null);
                if(!TextUtils.isEmpty(downDir)){
                    strPath = downDir;
                }
                break;
            case 3:
                strPath = BasePath+HOME_PATH+"/Cache";
                break;
            case 4:
                strPath = BasePath+HOME_PATH+"/Lyrics";
                break;
            case 5:
                strPath = App.getInstance().getApplicationContext().getDatabasePath("playlist").getPath();
                break;
            case 6:
                strPath = BasePath+HOME_PATH+"/codecs";
                break;
            case 7:
                strPath = BasePath+HOME_PATH+"/playcache";
                break;
            case 8:
                strPath = BasePath+HOME_PATH+"/crash";
                break;
            case 10:
                strPath = BasePath+HOME_PATH+"/setting";
                break;
            case 11:
                strPath = BasePath+HOME_PATH+"/log";
                break;
            case 12:
                strPath = BasePath+HOME_PATH+"/offlinelog";
                break;
            case 13:
                strPath = BasePath+HOME_PATH+"/skin";
                break;
            case 14:
                strPath = BasePath+HOME_PATH+"/temp";
                break;
            case 15:
                strPath = BasePath+HOME_PATH+"/libs";
                break;
            case 16:
                strPath = BasePath+HOME_PATH+"/Song";
                break;
            case 17:
                strPath = BasePath+HOME_PATH+"/picture";
                break;
            case 18:
                strPath = BasePath+HOME_PATH+"/welcome";
                break;
            case 20:
                strPath = BasePath+HOME_PATH_FOR_HIDE+"mvcache";
                break;
            case 21:
                strPath = BasePath+HOME_PATH+"/mvDownload";
                break;
            case 22:
                strPath = BasePath+HOME_PATH+"/.adcache/res";
                break;
            case 23:
                strPath = BasePath+HOME_PATH+"/.adcache/log";
                break;
            case 24:
                strPath = BasePath+HOME_PATH+"/log/zegoavlog";
                break;
            case 25:
                strPath = BasePath+HOME_PATH+"/skin";
                break;
            case 9:
                // Looked up once per process; later calls return the cached value without a
                // trailing separator or folder creation.
                if (SdPath == null) {
                    SdPath = "";
                    try {
                        initVoldFstabToCache();
                        // Takes the second dev_mount line and its third tab-separated field, so
                        // the file needs at least two such lines for a non-empty result.
                        if (cache.size() > 1) {
                            String[] entry = cache.get(1).split("\t");
                            if (entry.length > 2) {
                                SdPath = entry[2];
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return SdPath;
            case 19:
                try {
                    // Re-read on every call, unlike id 9, and split on spaces or tabs.
                    ArrayList<String> cache = initVoldFstabToCache2();
                    if (cache != null && cache.size() > 1) {
                        cache.trimToSize();
                        Iterator<String> iterator = cache.iterator();

                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            String[] tmp = str.split(" |\t");
                            // The first entry whose label is "sdcard" in any case wins; for
                            // "dev_mount sdcard /mnt/sdcard …" the path is "/mnt/sdcard/".
                            if (tmp.length > 2 && "sdcard".equals(tmp[1].toLowerCase())) {
                                strPath = tmp[2] + File.separator;
                                // A card that is the primary storage root itself gives "", so
                                // callers see no separate external root.
                                if (strPath.toLowerCase().equals(SD_ROOTPATH.toLowerCase())) {
                                    strPath = "";
                                }
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returns before the separator and mkdirs steps, so a read failure yields "".
                    return "";
                }
                break;
        }
        // Adds a separator only if the path does not already end with one: for "/a/b", lastIndexOf
        // gives 2, plus 1 is 3, not 4, so it becomes "/a/b/".
        if (!TextUtils.isEmpty(strPath) && strPath.lastIndexOf(File.separator) + File.separator.length() != strPath.length()) {
            strPath = strPath + File.separator;
        }
        File file = new File(strPath);
        // Creates the whole chain of missing parents; an empty path is skipped by the step above
        // but still reaches here.
        if (!file.exists()) {
            file.mkdirs();
        }
        return strPath;
    }

    /**
     * Keeps only lines that start exactly with "dev_mount", so indented entries are not counted.
     */
    private static void initVoldFstabToCache() throws IOException {
        cache.clear();
        BufferedReader bf = new BufferedReader(new FileReader(VOLD_FSTAB));


        String line;
        while((line = bf.readLine()) != null) {
            if (line.startsWith("dev_mount")) {
                cache.add(line);
            }
        }

        bf.close();
        cache.trimToSize();
    }

    private static ArrayList<String> initVoldFstabToCache2() throws IOException {
        File file = new File(Environment.getRootDirectory().getAbsoluteFile()+File.separator+"etc"+File.separator+"vold.fstab");
        BufferedReader bf = new BufferedReader(new FileReader(file));
        ArrayList<String> list = new ArrayList<String>();
        try {
            String line = null;
            while((line = bf.readLine())!=null){
                // Trims each line before the check and before storing it, so indented entries are
                // kept here.
                if(line.trim().startsWith("dev_mount")){
                    list.add(line.trim());
                }
            }
        } finally {
            bf.close();
        }
        return list;
    }


}
