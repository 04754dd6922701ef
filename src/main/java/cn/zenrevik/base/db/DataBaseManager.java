/*
 * Opens the app's SQLite database through SQLiteOpenHelper, creates its tables on first run, and
 * raises older files to DATABASE_VERSION one step at a time. It also reads saved music lists, with
 * their songs, into a ListSet. getInstance shares one instance, and the open handle sits in a
 * static field that every getDatabase caller receives. upgradeOldDatabase copies data out of the
 * legacy musiclib.db once and then applies every upgrade step to it. List reads hold the
 * instance's reentrant lock while they query kwhd_list and, for each row, that list's songs in
 * kwhd_music.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.old.MusicLibDataBase;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.mod.list.MusicListInner;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataBaseManager extends SQLiteOpenHelper {

    /**
     * Static handle shared by all instances: the constructor sets it and closeDatabase clears it.
     * No method in this class reopens it, so after a close getDatabase returns null.
     */
    private static SQLiteDatabase database;

    /** 数据库名 **/
    public static String dbName = "kwmusiccar.db";

    /**
     * Guards readLists. Whoever takes it through lock must release it with unlock on the same
     * thread, because a ReentrantLock throws IllegalMonitorStateException when a thread that does
     * not hold it calls unlock.
     */
    private Lock lock = null;

    /**
     * Schema of the FM current-list table; the recent table below has the same columns. Only the
     * channel name and the stream URL are required; the other columns are optional text.
     */
    public static String createCurlistTableSql = "CREATE TABLE IF NOT EXISTS [fm_curlist_table] ("
                      + "[channel_name]  \t\t\tTEXT NOT NULL, "
                      + "[channel_image_url]  \t\t\t    TEXT , "
                      + "[hz]  \t\t\t    TEXT , "
                      + "[flow_url]  \t\t\tTEXT NOT NULL, "
                      + "[category_key]  \t\t\t    TEXT , "
                      + "[program_key]  \t\tTEXT , "
                      + "[program_name]  \t\t\t    TEXT , "
                      + "[listener_count]  \t\t\tTEXT , "
                      + "[location_key]  \t\t    TEXT , "
                      + "[channel_key]  \t\t        TEXT , "
                      + "[program_compere]  \t   TEXT "
                      + ")";

    public static String createRecentTableSql = "CREATE TABLE IF NOT EXISTS [fm_recent_table] ("
            + "[channel_name]  \t\t\tTEXT NOT NULL, "
            + "[channel_image_url]  \t\t\t    TEXT , "
            + "[hz]  \t\t\t    TEXT , "
            + "[flow_url]  \t\t\tTEXT NOT NULL, "
            + "[category_key]  \t\t\t    TEXT , "
            + "[program_key]  \t\tTEXT , "
            + "[program_name]  \t\t\t    TEXT , "
            + "[listener_count]  \t\t\tTEXT , "
            + "[location_key]  \t\t    TEXT , "
            + "[channel_key]  \t\t        TEXT , "
            + "[program_compere]  \t   TEXT "
            + ")";


    /**
     * Recently opened song lists, albums and radios: extra1 holds the kind ("Songlist", "album",
     * "radio"), extra2 a JSON object with the kind's own fields.
     */
    public static String createRecentPlayListTableSql = "CREATE TABLE IF NOT EXISTS [recent_play_list] ("
            + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "[sid] INTEGER, "
            + "[name] TEXT, "
            + "[digest] TEXT, "
            + "[img] TEXT, "
            + "[url] TEXT, "
            + "[extra1] TEXT, "
            + "[extra2] TEXT)";

    /** Recently played MVs, with the song columns of mvdown. */
    public static String createRecentMvTableSql = "CREATE TABLE IF NOT EXISTS [recent_mv] ("
            + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "[listid] INTEGER NOT NULL DEFAULT (0), "
            + "[rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, "
            + "[album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, "
            + "[resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL, [haskalaok] INTEGER, "
            + "[downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, "
            + "[fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT, [mviconurl] TEXT)";

    private static DataBaseManager instance;


    /**
     * Builds the singleton lazily with the application context. It is synchronized so two threads
     * cannot both construct it. Construction opens the database at once, which runs onCreate or
     * onUpgrade as needed.
     */
    synchronized public static DataBaseManager getInstance() {
        if (instance == null)
            instance = new DataBaseManager(App.getInstance()
                    .getApplicationContext());
        return instance;
    }
	
	/**
	 * Copies data from the legacy musiclib.db into this database, at most once. The work runs only
	 * when that file exists and the olddb_update flag is still true, and the flag is cleared
	 * afterwards even if the migration threw. It may create the singleton from the given context
	 * before getInstance is first called, and it is not synchronized with getInstance.
	 */
	public static void upgradeOldDatabase(Context context) {
        if (instance == null) {
            instance = new DataBaseManager(context);
        }
        String oldDbPath = DirUtils.getDirectory(5) + "musiclib.db"; 
        File oldDbPathFile = new File(oldDbPath);
        boolean exist = oldDbPathFile.exists();
        if (exist && ConfMgr.getBooleanValue("", "olddb_update", true)) {
            LogMgr.info("数据库", "老版本数据库迁移开始");
            // Debug builds keep a copy of the legacy file, because MusicLibDataBase.closeDatabase
            // deletes the original.
            if (App.IS_DEBUG) {
                String dbBackupPath = DirUtils.getDirectory(0) + File.separator + "musiclib.db";
                KwFileUtils.fileCopy(oldDbPath, dbBackupPath);
            }
            // App observers are told about the database update before the migration starts.
            MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP, new Caller<IAppObserver>() {

                @Override
                public void call() {
                	ob.IAppObserver_OnUpdateDatabase();
                }
            });
            // The order matters. The legacy database is opened first, then its rows are written
            // into this one, then it is closed, which deletes its file. Only after that are all
            // upgrade steps from version 1 applied to the migrated rows.
            try {
                MusicLibDataBase.getDatabase();
                MusicLibDataBase.migrateOldData(database);
                MusicLibDataBase.closeDatabase();
                runUpgrades(database, 1, DATABASE_VERSION);
            } catch (Throwable e) {
                LogMgr.info("数据库", "数据库升级异常会有丢失！");
            }
            ConfMgr.setBooleanValue("", "olddb_update", false, false);
            LogMgr.info("数据库", "老版本数据库迁移完毕");
        }
    }

    /**
     * Private, so the singleton methods are the only way to build one. getWritableDatabase creates
     * the file on first use and calls onCreate, or calls onUpgrade when the stored version is
     * below DATABASE_VERSION. If it fails, the error is logged and the static handle is left as it
     * was.
     */
    private DataBaseManager(Context context) {
        super(context, dbName, null, DATABASE_VERSION);
        try {
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            LogMgr.error("DataBaseManager", "getWritableDatabase:" + e.getMessage());
        }
        lock = new ReentrantLock();
    }

    public void lock(String tag) {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Closes the shared handle and clears it; exceptions are printed, not thrown. After this,
     * readLists returns 0 and getDatabase returns null.
     */
    public void closeDatabase() {
        try{
            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Runs one statement and drops any SQLException, so one failing statement does not stop the
     * ones after it. For example, the plain CREATE INDEX statements fail when onUpgrade reruns
     * onCreate on a database that already has those indexes, and the remaining tables are still
     * created.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }

    /** 数据库版本 **/
    public final static int DATABASE_VERSION = 9;

    /**
     * Tables are created with IF NOT EXISTS, so onUpgrade can call this again to add tables an
     * older file lacks without touching the existing ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS [kwhd_list] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[cloudid] INTEGER NOT NULL, "
                + "[radioid] INTEGER, " + "[name] TEXT NOT NULL, " + "[showname] TEXT NOT NULL, "
                + "[uid] INTEGER, " + "[username] TEXT NOT NULL, " + "[type] TEXT NOT NULL, "
                + "[picture] TEXT NOT NULL, " + "[listpath] TEXT NOT NULL, "
                + "[version] INTEGER NOT NULL, " + "[syncflag] INTEGER NOT NULL, " + "[listsource] TEXT, "
                + "[createtime] TEXT)";

        execSql(db, sql);
        sql = "CREATE TABLE IF NOT EXISTS [kwhd_music] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[listid] INTEGER NOT NULL, "
                + "[rid] INTEGER, " + "[name] TEXT NOT NULL, " + "[artist] TEXT NOT NULL, "
                + "[artistid] INTEGER, " + "[album] TEXT NOT NULL, " + "[duration] INTEGER, "
                + "[hot] INTEGER, " + "[source] TEXT NOT NULL, " + "[resource] TEXT NOT NULL, "
                + "[hasmv] INTEGER, " + "[mvquality] TEXT NOT NULL,"
                + "[haskalaok] INTEGER, "
                + "[downsize] INTEGER, "
                + "[downquality] TEXT NOT NULL, "
                + "[filepath] TEXT NOT NULL, "
                + "[fileformat] TEXT NOT NULL, "
                + "[filesize] INTEGER, "
                + "[createtime] TEXT, "
                + "[payflag] INTEGER,"
                + "[songlistname] TEXT,[songlistid] TEXT,[songlistposition] INTEGER,[isUsbMusic] INTEGER,[psrc] TEXT,[extra_field1] TEXT,[extra_field2] TEXT,[cartype] INTEGER"
                + ")";
        execSql(db, sql);
        // Serves readList's per-list song query, which filters on listid.
        sql = "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)";
        execSql(db, sql);

        // The file path is unique, and a duplicate insert replaces the old row, so each file keeps
        // a single rid and bitrate. Lookups by song go through the rid index below.
        sql = "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid] INTEGER NOT NULL,"
                + "[bitrate] INTEGER NOT NULL, "
                + "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)";
        execSql(db, sql);
        sql = "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)";
        execSql(db, sql);

        sql = "CREATE TABLE IF NOT EXISTS [kwhd_radio] (" +
                "[ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[ListName] TEXT NOT NULL, "
                + "[ParentID] INTEGER, "
                + "[Radio] INTEGER, "
                + "[ServerID] INTEGER, "
                + "[Picture] TEXT)";
        execSql(db, sql);
        sql = "CREATE TABLE IF NOT EXISTS [mvdown] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[listid] INTEGER NOT NULL DEFAULT (0), "
                + "[rid] INTEGER, " + "[name] TEXT NOT NULL, "
                + "[artist] TEXT NOT NULL, " + "[artistid] INTEGER, "
                + "[album] TEXT NOT NULL, " + "[duration] INTEGER, "
                + "[hot] INTEGER, " + "[source] TEXT NOT NULL, "
                + "[resource] TEXT NOT NULL, " + "[hasmv] INTEGER, "
                + "[mvquality] TEXT NOT NULL,"
                + "[haskalaok] INTEGER, "
                + "[downsize] INTEGER, "
                + "[downquality] TEXT NOT NULL, "
                + "[filepath] TEXT NOT NULL, "
                + "[fileformat] TEXT NOT NULL, "
                + "[filesize] INTEGER, "
                + "[createtime] TEXT,"
                + "[mviconurl] \t\t\tTEXT"
                + ")";
        execSql(db, sql);
        // Per-car sound presets keyed by brand and modle: ten EQ bands plus speaker compensation,
        // gain and effect settings.
        sql = "CREATE TABLE IF NOT EXISTS [car_soundeffect] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[brandname] TEXT NOT NULL, "
                + "[brandindex] TEXT NOT NULL, "
                + "[modle] TEXT NOT NULL, "
                + "[filename] TEXT NOT NULL, "
                + "[eq0] INTEGER, [eq1] INTEGER, [eq2] INTEGER, [eq3] INTEGER, [eq4] INTEGER, [eq5] INTEGER, "
                + "[eq6] INTEGER, [eq7] INTEGER, [eq8] INTEGER, [eq9] INTEGER, "
                + "[lfreqspkcompmode] INTEGER, [hfreqspkcompmode] INTEGER, [speakercount] INTEGER, [bassgain] INTEGER, [clarity] INTEGER, [surround] INTEGER, "
                + "[imgenhance] INTEGER, [rearvolume] INTEGER" + ") ";
        execSql(db, sql);

        execSql(db, createCurlistTableSql);
        execSql(db, createRecentTableSql);
        execSql(db, createRecentPlayListTableSql);
        execSql(db, createRecentMvTableSql);

    }

    /**
     * onCreate runs first so that tables introduced after oldVersion exist before the versioned
     * steps run. Observers are notified before those steps start.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        onCreate(db);
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP, new Caller<IAppObserver>() {

            @Override
            public void call() {
            	ob.IAppObserver_OnUpdateDatabase();
            }
        });
        runUpgrades(db, oldVersion, newVersion);
    }

    /**
     * Applies each step whose version is above oldVersion, in ascending order, so a file at any
     * older version ends at 9. For example, oldVersion 6 runs steps 7, 8 and 9. newVersion only
     * decides whether anything runs: once oldVersion is lower, every step up to 9 runs. Raising
     * DATABASE_VERSION needs a matching step here.
     */
    public static void runUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                DBUpdateMgr.getInstance().upgradeToVersion2(db);
            }
            if (oldVersion < 3) {
                DBUpdateMgr.getInstance().upgradeToVersion3(db);
            }
            if (oldVersion < 4) {
                DBUpdateMgr.getInstance().upgradeToVersion4(db);
            }
            if (oldVersion < 5) {
                DBUpdateMgr.getInstance().upgradeToVersion5(db);
            }
            if (oldVersion < 6) {
                DBUpdateMgr.getInstance().upgradeToVersion6(db);
            }
            if (oldVersion < 7) {
                DBUpdateMgr.getInstance().upgradeToVersion7(db);
            }
            if (oldVersion < 8) {
                DBUpdateMgr.getInstance().upgradeToVersion8(db);
            }
            if (oldVersion < 9) {
                DBUpdateMgr.getInstance().upgradeToVersion9(db);
            }
        }
    }

    /**
     * Reads every list shared by all users (ListType.SHARED_TYPES) with its songs into the set. A
     * shared list that has no row yet is added empty, so these lists always exist; it gets its row
     * on the first save.
     */
    public void sysList(ListSet set) {
        for (ListType type : ListType.SHARED_TYPES) {
            // The count includes only lists the set accepted, so a type whose rows were all
            // refused by set.add also gets an empty list.
            if (readLists(set, "type = ?", new String[] { type.toString() }) == 0) {
                addEmptyList(set, type);
            }
        }
    }

    /**
     * Reads the lists of one type with their songs into the set. User-independent types are read
     * whatever their uid; the others only for the current user (uid 0 when logged out). The
     * favourites and the temporary play list are added empty when the user has none yet.
     */
    public void getListOfType(ListType type, ListSet set) {
        int count;
        // Example: a favourites list saved while logged in as uid 42 is not read after logout,
        // because the query then asks for uid 0.
        if (ListType.USER_INDEPENDENT_TYPES.contains(type)) {
            count = readLists(set, "type = ?", new String[] { type.toString() });
        } else {
            count = readLists(set, "type = ? and uid = ?", new String[] { type.toString(), String.valueOf(currentUid()) });
        }
        if (count == 0 && (type == ListType.LIST_MY_FAVORITE || type == ListType.LIST_DEFAULT)) {
            addEmptyList(set, type);
        }
    }

    /**
     * The type's name becomes the list name and its show name the list path, the same mapping
     * readList applies to the showname column.
     */
    private static void addEmptyList(ListSet set, ListType type) {
        MusicListInner list = new MusicListInner(type, type.getName());
        list.setListPath(type.getShowName());
        set.add(list);
    }

    /**
     * A logged-out user and any failure while asking the user module both give uid 0, which is
     * also the uid the legacy migration assigns to its lists.
     */
    private static int currentUid() {
        try {
            if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone) {
                return 0;
            }
            return ModMgr.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rows with an unknown type are skipped. A song row that cannot be read is skipped, so the
     * list keeps the rest. Returns the number of lists added.
     */
    private int readLists(ListSet set, String where, String[] args) {
        int count = 0;
        SQLiteDatabase db = database;
        // Returns 0 without touching the set when the handle is null or closed, and the callers
        // then fall back to empty lists.
        if (db == null || !db.isOpen()) {
            return count;
        }
        Cursor c = null;
        // The lock is held across the list query and every nested song query. unlock sits in
        // finally so an exception cannot leave the lock held.
        lock("readLists");
        try {
            // Rows come back in id order, which for AUTOINCREMENT ids is creation order. An
            // SQLException from a list query or a song query ends the loop; lists added before it
            // stay in the set.
            c = db.query("kwhd_list", null, where, args, null, null, "id");
            while (c.moveToNext()) {
                MusicListInner list = readList(db, c);
                if (list != null && set.add(list)) {
                    count++;
                }
            }
        } catch (SQLException e) {
            LogMgr.error("DataBaseManager", "readLists:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            unlock();
        }
        return count;
    }

    /**
     * Builds one list from the current kwhd_list row and loads its songs. Several columns feed
     * fields with other names: showname goes to the list path, picture to the list id, listpath to
     * the description and radioid to the count, and any code that writes these rows must use the
     * same mapping. Returns null when the type column is null or names no ListType, because
     * valueOf throws in both cases.
     */
    private static MusicListInner readList(SQLiteDatabase db, Cursor c) {
        ListType type;
        try {
            type = ListType.valueOf(c.getString(c.getColumnIndex("type")));
        } catch (Exception e) {
            return null;
        }
        long id = c.getLong(c.getColumnIndex("id"));
        MusicListInner list = new MusicListInner(type, c.getString(c.getColumnIndex("name")));
        list.setStorageId(id);
        list.setCloudId(c.getLong(c.getColumnIndex("cloudid")));
        list.setListPath(c.getString(c.getColumnIndex("showname")));
        list.setListId(c.getString(c.getColumnIndex("picture")));
        list.setDescription(c.getString(c.getColumnIndex("listpath")));
        list.setVersion(c.getInt(c.getColumnIndex("version")));
        list.setSyncFlag(c.getInt(c.getColumnIndex("syncflag")));
        list.setCount(c.getInt(c.getColumnIndex("radioid")));
        // A null listsource or an empty createtime leaves the list's own default in place.
        String source = c.getString(c.getColumnIndex("listsource"));
        if (source != null) {
            list.listSource = source;
        }
        String time = c.getString(c.getColumnIndex("createtime"));
        if (time != null && time.length() > 0) {
            list.createTime = new KwDate(time);
        }
        Cursor mc = null;
        try {
            mc = db.query("kwhd_music", null, "listid = ?", new String[] { String.valueOf(id) }, null, null, "id");
            // Songs are added in id order. A row that loadFromCursor rejects, or that throws a
            // RuntimeException, is dropped and the remaining rows still load.
            while (mc.moveToNext()) {
                Music music = new Music();
                try {
                    if (music.loadFromCursor(mc)) {
                        list.addItem(music);
                    }
                } catch (RuntimeException e) {
                    LogMgr.error("DataBaseManager", "readList music:" + e.getMessage());
                }
            }
        } finally {
            if (mc != null) {
                mc.close();
            }
        }
        // Values read from the row are already stored.
        list.setDirty(false);
        return list;
    }

}
