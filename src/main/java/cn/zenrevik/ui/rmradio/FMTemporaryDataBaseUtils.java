/*
 * Saves the current FM channel list in one SQLite table and reads it back. refreshFMToDB replaces
 * the whole table inside a transaction. updateCurrentFM rewrites the row whose channel_key matches
 * a channel and falls back to a full refresh when no row matched. loadFMFromDatabase rebuilds
 * FMContent objects from every row. Writes hold the DataBaseManager lock, null fields are stored
 * as empty strings, and the columns written by toValues must match those read in
 * loadFMFromDatabase.
 */
package cn.zenrevik.ui.rmradio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * FM播放列表存在fm_curlist_table里，重启后恢复
 */
public class FMTemporaryDataBaseUtils {

    private static final String TAG = "FMTemporaryDataBaseUtils";
    private static final String TABLE = "fm_curlist_table";

    /**
     * 读出保存的FM列表，失败时返回已读到的部分
     */
    public static List<FMContent> loadFMFromDatabase() {
        List<FMContent> list = new ArrayList<FMContent>();
        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase db = manager.getWritableDatabase();
        Cursor cursor = null;
        try {
            // All columns, with no selection or ordering, so rows come back in the database's own
            // order.
            cursor = db.query(TABLE, null, null, null, null, null, null);
            // An exception stops the loop, and the items read so far are returned. The cursor is
            // closed in finally either way.
            while (cursor.moveToNext()) {
                FMContent fm = new FMContent();
                fm.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
                fm.setChannelImageUrl(cursor.getString(cursor.getColumnIndex("channel_image_url")));
                fm.setHz(cursor.getString(cursor.getColumnIndex("hz")));
                fm.setFlowUrl(cursor.getString(cursor.getColumnIndex("flow_url")));
                fm.setCategoryKey(cursor.getString(cursor.getColumnIndex("category_key")));
                fm.setProgramKey(cursor.getString(cursor.getColumnIndex("program_key")));
                fm.setProgramName(cursor.getString(cursor.getColumnIndex("program_name")));
                fm.setListenerCount(cursor.getString(cursor.getColumnIndex("listener_count")));
                fm.setLocationKey(cursor.getString(cursor.getColumnIndex("location_key")));
                fm.setChannelKey(cursor.getString(cursor.getColumnIndex("channel_key")));
                fm.setProgramCompere(cursor.getString(cursor.getColumnIndex("program_compere")));
                list.add(fm);
            }
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 用list整个替换保存的列表
     */
    public static void refreshFMToDB(List<FMContent> list) {
        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase db = manager.getWritableDatabase();
        // The lock is taken before the transaction begins and released in finally after it ends,
        // so an exception cannot leave it held.
        manager.lock(TAG + ".refreshFMToDB");
        db.beginTransaction();
        try {
            // If an exception ends the block before setTransactionSuccessful, endTransaction rolls
            // back the delete as well, and the old list stays.
            db.delete(TABLE, null, null);
            // A null list just empties the table.
            if (list != null) {
                // Inserts from a new ArrayList built from list, not from list itself.
                for (FMContent fm : new ArrayList<FMContent>(list)) {
                    db.insert(TABLE, null, toValues(fm));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        } finally {
            db.endTransaction();
            manager.unlock();
        }
    }

    /**
     * 更新列表中当前频道那一行（节目等会变）；频道不在保存的列表里时整个列表重存
     */
    public static void updateCurrentFM(FMContent content, List<FMContent> list) {
        if (content == null) {
            return;
        }
        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase db = manager.getWritableDatabase();
        int rows = 0;
        manager.lock(TAG + ".updateCurrentFM");
        try {
            // Matches on the channel key. A null content id matches rows stored with "", because
            // toValues stores null as "".
            rows = db.update(TABLE, toValues(content), "channel_key = ?", new String[]{notNull(content.getContentId())});
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        } finally {
            manager.unlock();
        }
        // rows stays 0 both when no row matched and when the update threw, and either case
        // rewrites the whole table from list. refreshFMToDB takes the lock itself, after it was
        // released above.
        if (rows == 0) {
            refreshFMToDB(list);
        }
    }

    /**
     * Getter names and columns differ, e.g. getSubTitle goes to program_name and getArtist to
     * program_compere. loadFMFromDatabase reads them back through the matching setters.
     */
    private static ContentValues toValues(FMContent fm) {
        ContentValues values = new ContentValues();
        values.put("channel_name", notNull(fm.getName()));
        values.put("channel_image_url", notNull(fm.getImageUrl()));
        values.put("hz", notNull(fm.getHz()));
        values.put("flow_url", notNull(fm.getPlayUrl()));
        values.put("category_key", notNull(fm.getCategoryKey()));
        values.put("program_key", notNull(fm.getProgramKey()));
        values.put("program_name", notNull(fm.getSubTitle()));
        values.put("listener_count", notNull(fm.getListenerCount()));
        values.put("location_key", notNull(fm.getLocationKey()));
        values.put("channel_key", notNull(fm.getContentId()));
        values.put("program_compere", notNull(fm.getArtist()));
        return values;
    }

    /**
     * Empty strings in place of nulls keep every written column filled.
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
