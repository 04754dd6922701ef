package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;

/**
 * 数据库升级步骤。每一步只补上旧版本缺少的列（表本身由 onCreate 的 CREATE TABLE IF NOT EXISTS 补齐），
 * 已有的列跳过，所以同一步重复执行也没有影响。
 */
public class DBUpdateMgr {

    private static final String TAG = "DBUpdateMgr";

    private static DBUpdateMgr instance;

    /**
     * Created lazily; the method is synchronized so two threads can't each create an instance.
     */
    public static synchronized DBUpdateMgr getInstance() {
        if (instance == null) {
            instance = new DBUpdateMgr();
        }
        return instance;
    }

    private DBUpdateMgr() {
    }

    /** 2：歌曲的付费标志 **/
    public void upgradeToVersion2(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "payflag", "INTEGER");
    }

    /** 3：列表来源和创建时间 **/
    public void upgradeToVersion3(SQLiteDatabase db) {
        addColumn(db, "kwhd_list", "listsource", "TEXT");
        addColumn(db, "kwhd_list", "createtime", "TEXT");
    }

    /** 4：歌曲所在榜单的名称、id 和位置 **/
    public void upgradeToVersion4(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "songlistname", "TEXT");
        addColumn(db, "kwhd_music", "songlistid", "TEXT");
        addColumn(db, "kwhd_music", "songlistposition", "INTEGER");
    }

    /** 5：U 盘/SD 卡歌曲标志，MV 封面 **/
    public void upgradeToVersion5(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "isUsbMusic", "INTEGER");
        addColumn(db, "mvdown", "mviconurl", "TEXT");
    }

    /** 6：歌曲来源路径 **/
    public void upgradeToVersion6(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "psrc", "TEXT");
    }

    /** 7：扩展字段 **/
    public void upgradeToVersion7(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "extra_field1", "TEXT");
        addColumn(db, "kwhd_music", "extra_field2", "TEXT");
    }

    /** 8：车机类型 **/
    public void upgradeToVersion8(SQLiteDatabase db) {
        addColumn(db, "kwhd_music", "cartype", "INTEGER");
    }

    /** 9：最近播放的歌单/专辑/电台和 MV **/
    public void upgradeToVersion9(SQLiteDatabase db) {
        // Runs the create statements held in DataBaseManager; any error is logged by execSql and
        // the step still returns normally.
        execSql(db, DataBaseManager.createRecentPlayListTableSql);
        execSql(db, DataBaseManager.createRecentMvTableSql);
    }

    /**
     * Adds the column when the table exists and lacks it. Names come only from the steps above.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        // A missing table is skipped, because ALTER TABLE on it would fail.
        if (!tableExists(db, table) || hasColumn(db, table, column)) {
            return;
        }
        // The names are bracket-quoted and joined into the text, because SQLite does not accept
        // bound parameters for table or column names.
        execSql(db, "ALTER TABLE [" + table + "] ADD COLUMN [" + column + "] " + type);
    }

    private boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = null;
        try {
            // Here the table name is bound as a parameter, since it appears as a value in the
            // WHERE clause.
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
            // Any row means the table exists, and an error is treated as absent.
            return c.moveToFirst();
        } catch (SQLException e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = null;
        try {
            // Each row of table_info describes one column, with its name in the "name" column.
            c = db.rawQuery("PRAGMA table_info([" + table + "])", null);
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                // SQLite column names are case-insensitive, so the comparison ignores case to
                // avoid adding a duplicate.
                if (column.equalsIgnoreCase(c.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            // On error the column counts as missing; the ALTER that follows then fails and is only
            // logged.
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            // Errors are logged and not rethrown, so one upgrade step never aborts the whole
            // upgrade.
            LogMgr.error(TAG, "upgrade:" + e.getMessage());
        }
    }
}
