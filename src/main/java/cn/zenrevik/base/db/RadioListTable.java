/*
 * Maps radio lists onto kwhd_radio rows and inserts a batch of them in one transaction on the
 * shared database.
 */
package cn.zenrevik.base.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.RadioList;

import java.util.Collection;

public class RadioListTable {

    /**
     * Column names differ from the getters: the count is stored as ParentID and the URL as
     * Picture. A null list gives null.
     */
    public static ContentValues toContentValues(RadioList list) {

        if (list == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("ListName", list.getName());
        values.put("Radio", list.isEnabled());
        values.put("ServerID", list.getServerId());
        values.put("ParentID", list.getCount());
        values.put("Picture", list.getUrl());
        return values;
    }

    /**
     * 带事务的插入
     *
     * @param generals
     */
    public static boolean insertLists(Collection<RadioList> generals) {
        if (generals == null || generals.size() == 0) {
            return false;
        }
        SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
        // All rows go into one transaction, so an exception rolls back the whole batch and returns
        // false. A row that insert rejects returns -1 without throwing, so the batch can still
        // report true.
        db.beginTransaction();
        try {
            for (RadioList list : generals) {
                db.insert("kwhd_radio", null, toContentValues(list));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();

        }
        return true;

    }
}
