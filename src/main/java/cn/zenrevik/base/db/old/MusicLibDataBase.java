/*
 * Opens the legacy musiclib.db and copies its songs and radio lists into the new database's
 * kwhd_list, kwhd_music, kwhd_downpathmusicfiles and kwhd_radio tables. Callers open the legacy
 * handle with getDatabase, pass the new database to migrateOldData, and then call closeDatabase,
 * which closes the handle and deletes the legacy file. Legacy rows are read through OldMusicTable
 * and OldMusicListTable. Each old list id is mapped to a ListType, and its songs are rewritten as
 * Music rows under a list found or created for that type. A song's file path comes from the old
 * record, the download folder, or the new local list.
 */
package cn.zenrevik.base.db.old;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.RadioList;
import cn.zenrevik.base.db.RadioListTable;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据库管理类
 *
 *
 */
public class MusicLibDataBase {
    /**
     * Legacy handle, opened lazily by getDatabase and cleared by closeDatabase.
     */
    private static SQLiteDatabase database;

    /**
     * Finds the uid-0 list named after the type in the new database and inserts one if none
     * exists, all inside one transaction. Returns the list's id, or -1 when the insert fails or an
     * exception is thrown; callers asking for the local list then use 1 instead.
     */
    private static int getOrCreateListId(SQLiteDatabase database, ListType listType) {
        int ret = -1;
        Cursor c = null;
        String where = "uid = ? and name = ?";
        String[] selectionArgs = {String.valueOf(0), listType.getName()};
        database.beginTransaction();
        try {
            c = database.query("kwhd_list", null, where, selectionArgs, null, null, null);
            if (c != null && c.moveToNext()) {
                int pos = c.getColumnIndex("id");
                ret = c.getInt(pos);
            } else {
                ret = (int) database.insert("kwhd_list", null, buildListValues(listType));
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogMgr.info("updateNewLists", e.getMessage().toString());
            e.printStackTrace();
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {

            }
            database.endTransaction();
        }
        return ret;
    }

    /**
     * Every NOT NULL column of kwhd_list gets a value, using empty strings and zeros. listsource
     * and createtime stay null, and readList treats null there as unset.
     */
    private static ContentValues buildListValues(ListType listType) {
        ContentValues values = new ContentValues();
        values.put("cloudid", 0);
        values.put("radioid", 0);
        values.put("name", listType.getName());
        values.put("showname", listType.getShowName());
        values.put("uid", 0);
        values.put("username", "");
        values.put("type", listType.toString());
        values.put("picture", "");
        values.put("listpath", "");
        values.put("version", 0);
        values.put("syncflag", 0);
        return values;
    }

    /**
     * Opens musiclib.db in directory 5, creating it if it is missing, and reuses the handle while
     * it stays open. Returns null if opening throws.
     */
    public synchronized static SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {

            String path = DirUtils.getDirectory(5) + "musiclib.db";
            LogMgr.info("数据库", "init:" + path);
            try {

                database = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (SQLException e) {
                LogMgr.error("MusicLibDataBase", "Failed creating database");
                return null;
            }

        }

        if (!database.isOpen()) {
            // 数据库未打开时强制抛出 ArithmeticException
            int x = 1 / 0;
        }

        return database;
    }

    /**
     * Maps legacy parent ids to list types; for example, 13 becomes LIST_DEFAULT. Any other id
     * gives LIST_ERROR_TYPE.
     */
    public static ListType getListTypeById(int id) {
        ListType listType = ListType.LIST_ERROR_TYPE;
        switch (id) {
            case 13:
                listType = ListType.LIST_DEFAULT;
                break;
            case 10:
                listType = ListType.LIST_LOCAL_ALL;
                break;
            case 14:
                listType = ListType.LIST_DOWNLOAD_FINISHED;
                break;
            case 15:
                listType = ListType.LIST_DOWNLOAD_UNFINISHED;
                break;
            case 11:
                listType = ListType.LIST_MY_FAVORITE;
                break;
            case 12:
                listType = ListType.LIST_RADIO;
                break;
        }
        return listType;
    }

    /**
     * Looks in directory 7 for a file named after the song id, trying .mp3 before .aac. For rid
     * 123 it checks 123.mp3 and then 123.aac, and returns the first that exists, or null if
     * neither does.
     */
    private static String findMusicFile(long rid) {
        String path = DirUtils.getDirectory(7) + rid;
        String[] files = {path + ".mp3", path + ".aac"};

        for (String s : files) {
            boolean exist = KwFileUtils.isExist(s);
            if (exist) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns the filepath of the first song with this rid in the given list, or null when nothing
     * matches or the query fails.
     */
    private static String queryFilePath(SQLiteDatabase db, int localListId, int rid) {
        String[] selectionArgs = {Integer.toString(localListId), Integer.toString(rid)};
        String filepath = null;
        Cursor cursor = null;
        try {
            cursor = db.query("kwhd_music", null, "listid = ? and rid = ?",
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int pos = cursor.getColumnIndex("filepath");
                filepath = cursor.getString(pos);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        return filepath;
    }

    /**
     * Copies each legacy song list into a new list of the mapped type. It then builds download
     * path records from the local list and copies the legacy radio lists, which have parent 12. A
     * type with no legacy songs gets no new list row here.
     */
    public static void migrateOldData(SQLiteDatabase db) {
        // 旧版列表类型：本地全部、下载完成、我的收藏、默认、下载未完成
        int[] types = {10, 14, 11, 13, 15};
        // This order writes the local-all list (10) and the finished downloads (14, which also go
        // into local-all) before favourites (11) and default (13). Songs in those two lists may
        // then take their path from a local-list row.
        for (int i = 0; i < types.length; i++) {
            Collection<OldMusic> musics = OldMusicTable.getInstance().getMusicsByParent(types[i]);
            if (musics.size() > 0) {
                List<Music> musics2 = new ArrayList<Music>();
                ListType listType = getListTypeById(types[i]);
                int listId = getOrCreateListId(db, listType);
                for (OldMusic old : musics) {
                    Music music = new Music();
                    music.musicId = old.serverId;
                    music.name = old.title;
                    music.artist = old.artist;
                    music.artistId = old.artistId;
                    music.album = old.album;
                    music.duration = old.duration;
                    music.hot = 0;
                    music.hasMv = false;
                    if (old.resource != null) {
                        // Unfinished downloads (15) take the temporary path; every other type
                        // takes the final path.
                        if (types[i] == 15) {
                            music.filePath = old.resource.getTempPath();
                        } else {
                            music.filePath = old.resource.getPath();
                        }
                        music.fileSize = old.resource.getTotalSize();
                        music.downSize = old.resource.getSize();
                        LogMgr.info("数据库", "new music cursize:" + music.downSize + " totalsize:" + music.fileSize + " path:" + music.filePath);
                    }
                    // A favourites or default song with a server id but no path is matched to a
                    // file: first in the download folder, then through a row with the same rid in
                    // the local list.
                    if (music.musicId > 0 && TextUtils.isEmpty(music.filePath)) {
                        if (types[i] == 11 || types[i] == 13) {
                            music.filePath = findMusicFile(music.musicId);
                            if (TextUtils.isEmpty(music.filePath)) {
                                int localListId = getOrCreateListId(db, ListType.LIST_LOCAL_ALL);
                                localListId = localListId == -1 ? 1 : localListId;
                                music.filePath = queryFilePath(db, localListId, (int) music.musicId);
                            }
                        }
                    }
                    // Local and finished-download songs are dropped when their file is gone; songs
                    // in the other lists are kept without a file.
                    if (types[i] == 10 || types[i] == 14) {
                        if (TextUtils.isEmpty(music.filePath) || !(new File(music.filePath)).exists()) {
                            continue;
                        }
                    }
                    // The format follows the path's extension, and a null path gives a null
                    // format.
                    music.fileFormat = getFileFormat(music.filePath);
                    musics2.add(music);
                }
                // Finished downloads are also added to the local list, so they appear in both
                // lists.
                if (types[i] == 14) {
                    int localListId = getOrCreateListId(db, ListType.LIST_LOCAL_ALL);
                    localListId = localListId == -1 ? 1 : localListId;
                    insertMusicList(db, musics2, localListId);
                }
                insertMusicList(db, musics2, listId);
            }
        }
        // Download records are built only after all lists are written, from the local list's rows.
        int localListId = getOrCreateListId(db, ListType.LIST_LOCAL_ALL);
        localListId = localListId == -1 ? 1 : localListId;
        insertDownloadPathRecords(db, localListId);
        Collection<OldMusicList> radioLists = OldMusicListTable.getInstance().getListsByParent(12);
        if (radioLists != null && radioLists.size() > 0) {
            Collection<RadioList> radioLists2 = new ArrayList<RadioList>();
            // The parent id of each legacy radio list becomes its count, and its path becomes the
            // URL.
            for (OldMusicList el : radioLists) {
                RadioList list = new RadioList();
                list.setName(el.getName());
                list.setCount(el.getParentId());
                list.setEnabled(el.isRadio());
                list.setServerId(el.getServerId());
                list.setUrl(el.getPath());
                radioLists2.add(list);
            }
            RadioListTable.insertLists(radioLists2);
        }

    }

    /**
     * Collects the rid, path and bitrate of local-list songs with a positive rid whose path
     * contains kwmusiccar/Song. It inserts them in one transaction after the cursor is closed.
     * Query and insert errors are swallowed, and a duplicate file path replaces the earlier row
     * because of the table's unique constraint.
     */
    private static void insertDownloadPathRecords(SQLiteDatabase db, int localListId) {
        String[] selectionArgs = {Integer.toString(localListId), Integer.toString(0)};
        Cursor cursor = null;
        List<ContentValues> list = null;
        try {
            cursor = db.query("kwhd_music", null, "listid = ? and rid > ?",
                    selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<ContentValues>();
                }
                ContentValues values = new ContentValues();
                int pos = cursor.getColumnIndex("rid");
                long rid = cursor.getLong(pos);
                values.put("rid", rid);
                pos = cursor.getColumnIndex("filepath");
                String path = cursor.getString(pos);
                LogMgr.info("下载", path);
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("kwmusiccar/Song")) {
                        int bitrate = getBitrate(path);
                        values.put("bitrate", bitrate);
                        values.put("file", path);
                        list.add(values);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        if (list != null && list.size() > 0) {
            db.beginTransaction();
            try {
                for (ContentValues el : list) {
                    db.insert("kwhd_downpathmusicfiles", null, el);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                db.endTransaction();
            }
        }
    }

    public static void deleteLocalFile(String path) {
        boolean ret = KwFileUtils.deleteFile(path);
        LogMgr.info("数据库", "delete:" + path + " state:" + ret);
    }

    /**
     * Uses one transaction per list, so an exception rolls back every song of that list and
     * returns false. A null or empty list writes nothing and returns true.
     */
    private static boolean insertMusicList(SQLiteDatabase db, List<Music> musics, int listId) {

        if (musics != null && musics.size() > 0) {
            db.beginTransaction();
            try {
                for (Music music : musics) {
                    db.insert("kwhd_music", null, music.toContentValues(listId));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();

            }
        }
        return true;
    }

    /**
     * Takes the text after the last dot and keeps it when it is mp3 or aac in any case; anything
     * else becomes aac. For example, song.MP3 gives MP3 and song.flac gives aac. A path with no
     * dot also gives aac, since the whole path is the last piece. An empty path gives null.
     */
    private static String getFileFormat(String path) {
        String fileFormat = null;
        String es = "\\.";
        if (TextUtils.isEmpty(path)) {
            return fileFormat;
        }
        String[] arrays = path.split(es);
        if (arrays == null || arrays.length == 0) {
            return fileFormat;
        }
        fileFormat = arrays[arrays.length - 1];
        if (TextUtils.isEmpty(fileFormat)) {
            return null;
        }
        if (!fileFormat.equalsIgnoreCase("aac") && !fileFormat.equalsIgnoreCase("mp3")) {
            return "aac";
        }
        return fileFormat;
    }

    /**
     * Takes the path from the handle only while it is open, then closes the handle, clears the
     * field and deletes that file.
     */
    public synchronized static void closeDatabase() {
        String path = null;
        if (database != null && database.isOpen()) {
            path = database.getPath();
            database.close();
        }
        database = null;
        deleteLocalFile(path);
    }


    /**
     * mp3 counts as 320 and everything else as 48. For example, x.flac has format aac and so gets
     * 48.
     */
    private static int getBitrate(String path) {
        String format = getFileFormat(path);
        int bitrate = 48;
        if (!TextUtils.isEmpty(format)) {
            if (format.equalsIgnoreCase("mp3")) {
                bitrate = 320;
            }
        }
        return bitrate;
    }
}
