package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.App;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The song-list database (J5): the app's database has every table and column the code reads, and
 * an old musiclib.db is imported into it once at start.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // StandIns.start also resets the shared billing answer and host mapping before the class's
        // tests.
        StandIns.start();
    }

    /**
     * Returns the first column of the first row, or 0 when the query returns no rows.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void databaseHasEveryTableTheCodeReads() {
        SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
        assertTrue(db.isOpen());
        // The open database must already be at DATABASE_VERSION, meaning every upgrade step has
        // run.
        assertEquals(DataBaseManager.DATABASE_VERSION, db.getVersion());
        for (String table : new String[] {"kwhd_list", "kwhd_music", "kwhd_downpathmusicfiles", "kwhd_radio",
                "mvdown", "car_soundeffect", "fm_curlist_table", "fm_recent_table", "recent_play_list", "recent_mv"}) {
            assertEquals(table, 1, count(db, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", table));
        }
        // columns added by the upgrade steps
        for (String column : new String[] {"payflag", "songlistname", "isUsbMusic", "psrc", "extra_field1", "cartype"}) {
            assertTrue(column, hasColumn(db, "kwhd_music", column));
        }
        assertTrue(hasColumn(db, "kwhd_list", "listsource"));
        assertTrue(hasColumn(db, "mvdown", "mviconurl"));
    }

    @Test
    public void oldDatabaseIsImportedOnce() {
        // The old file is created where the import looks for it, so the import has something to
        // move.
        String oldPath = DirUtils.getDirectory(5) + "musiclib.db";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(oldPath, null);
        old.execSQL("CREATE TABLE musictable (MusicID INTEGER PRIMARY KEY AUTOINCREMENT, ServerID INTEGER, Title VARCHAR,"
                + " Artist VARCHAR, ArtistID INTEGER, Album VARCHAR, Duration INTEGER, ParentID INTEGER, DownStatus INTEGER,"
                + " CurSize INTEGER, TotalSize INTEGER, LocalPath VARCHAR, TempPath VARCHAR)");
        old.execSQL("CREATE TABLE playlisttable (ListID INTEGER PRIMARY KEY AUTOINCREMENT, ListName VARCHAR, ParentID INTEGER,"
                + " Radio INTEGER, ServerID INTEGER, Picture VARCHAR)");
        // a favourite and a song of the old default list, and a radio list
        old.execSQL("INSERT INTO musictable (ServerID, Title, Artist, ArtistID, Album, Duration, ParentID, DownStatus, CurSize, TotalSize)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {501, "Old song", "Old artist", 9, "Old album", 200, 11, 0, 0, 0});
        old.execSQL("INSERT INTO musictable (ServerID, Title, Artist, ArtistID, Album, Duration, ParentID, DownStatus, CurSize, TotalSize)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {502, "Default song", "Old artist", 9, "Old album", 180, 13, 0, 0, 0});
        old.execSQL("INSERT INTO playlisttable (ListName, ParentID, Radio, ServerID, Picture) VALUES (?, ?, ?, ?, ?)",
                new Object[] {"Old radio", 12, 1, 77, "http://img/old.jpg"});
        old.close();
        // Before the import, the olddb_update setting is still true by default.
        assertTrue(ConfMgr.getBooleanValue("", "olddb_update", true));

        // what App.onCreate runs at every start
        DataBaseManager.upgradeOldDatabase(App.getInstance());

        SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
        assertTrue(db.isOpen());
        // After the import, the old file is gone and the setting is false, which are the two
        // things that stop a repeat import.
        assertFalse("old file is removed", new File(oldPath).exists());
        assertFalse(ConfMgr.getBooleanValue("", "olddb_update", true));
        // ServerID has INTEGER affinity, so the text argument "77" is compared as the number 77
        // and matches the imported row.
        assertEquals(1, count(db, "SELECT count(*) FROM kwhd_radio WHERE ListName = ? AND ServerID = ? AND Picture = ? AND Radio = 1",
                "Old radio", "77", "http://img/old.jpg"));
        // The import must leave exactly one favourite list and one default list for uid 0, stored
        // with the type's display name and enum name.
        for (ListType type : new ListType[] {ListType.LIST_MY_FAVORITE, ListType.LIST_DEFAULT}) {
            assertEquals(type.name(), 1, count(db, "SELECT count(*) FROM kwhd_list WHERE uid = 0 AND name = ? AND type = ?",
                    type.getName(), type.name()));
        }
        // a second start finds no old file and changes nothing
        DataBaseManager.upgradeOldDatabase(App.getInstance());
        // The radio count stays at 1 after the second call, so the import added no duplicate rows.
        assertEquals(1, count(db, "SELECT count(*) FROM kwhd_radio WHERE ListName = ?", "Old radio"));
    }
}
