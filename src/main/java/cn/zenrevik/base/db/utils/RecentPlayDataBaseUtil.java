/*
 * Keeps recently played MVs and recently opened song lists, albums and radios in two SQLite
 * tables, recent_mv and recent_play_list, through the shared DataBaseManager. Each add method
 * takes the manager's lock. In one transaction it then deletes the earlier row of the same item,
 * inserts the new row and trims the table to the newest maxCount rows by id. The load methods read
 * the rows back into beans and store each kind's count in ConfMgr. The dirty flag is set by every
 * successful add and cleared by loadRecentItems.
 */
package cn.zenrevik.base.db.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.DataBaseManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayDataBaseUtil {
    /**
     * volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RecentPlayDataBaseUtil instance = null;
    private DataBaseManager dataBaseManager = null;
    /**
     * Row cap applied by each add: for recent_mv it covers the whole table, for recent_play_list
     * it applies per kind in extra1, so each kind can hold up to 100 rows.
     */
    private static int maxCount = 100;
    private boolean dirty;

    private RecentPlayDataBaseUtil() {
        this.dataBaseManager = DataBaseManager.getInstance();
    }

    /**
     * Inverse of typeOf: maps the stored kind string to an empty bean of that class. Any other
     * string gives null, and loadRecentItems then skips the row. Matching is case-sensitive, so
     * "songlist" does not match.
     */
    private BaseQukuItem createItem(String type, String title) {
        if ("Songlist".equals(type)) {
            return new SongListInfo();
        } else if ("album".equals(type)) {
            return new AlbumInfo();
        } else if ("radio".equals(type)) {
            return new RadioInfo();
        }
        return null;
    }

    public static RecentPlayDataBaseUtil getInstance() {
        if(instance == null) {
            synchronized (RecentPlayDataBaseUtil.class) {
                if(instance == null) {
                    instance = new RecentPlayDataBaseUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Same as addMusic(music, null), which stores music.mvCode in the mviconurl column.
     */
    public void addMusic(Music music){
        addMusic(music, null);
    }
    /**
     * Records a played MV in recent_mv: an earlier row of the same song is replaced, and only the
     * newest maxCount rows are kept. extra, when given, is the cover URL; otherwise mvCode is
     * stored there, which loadRecentMvs reads back into mvCode.
     */
    public void addMusic(Music music, String extra) {
        if (music == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("rid", music.musicId);
        values.put("name", notNull(music.name));
        values.put("artist", notNull(music.artist));
        values.put("artistid", music.artistId);
        values.put("album", notNull(music.album));
        values.put("duration", music.duration);
        values.put("hot", music.hot);
        values.put("source", notNull(music.source));
        values.put("resource", notNull(music.getResourcesString()));
        values.put("hasmv", music.hasMv ? 1 : 0);
        values.put("mvquality", notNull(music.mvQuality));
        values.put("haskalaok", music.kalaOk);
        values.put("downsize", music.downSize);
        values.put("downquality", music.downQuality == null ? "" : music.downQuality.toString());
        values.put("filepath", notNull(music.filePath));
        values.put("fileformat", notNull(music.fileFormat));
        values.put("filesize", music.fileSize);
        values.put("createtime", music.createTime == null ? "" : music.createTime.toDateTimeString());
        values.put("mviconurl", extra != null ? extra : music.mvCode);
        SQLiteDatabase db = dataBaseManager.getWritableDatabase();
        dataBaseManager.lock("RecentPlayDataBaseUtil.addMusic");
        db.beginTransaction();
        try {
            // A positive musicId identifies the song. Otherwise, for example a local file with id
            // 0, the file path is the key, so playing the same file again replaces its row.
            if (music.musicId > 0) {
                db.delete("recent_mv", "rid = ?", new String[]{String.valueOf(music.musicId)});
            } else {
                db.delete("recent_mv", "filepath = ?", new String[]{notNull(music.filePath)});
            }
            db.insert("recent_mv", null, values);
            // Keeps the rows with the 100 highest ids: with 100 rows stored, the insert makes 101,
            // and the row with the smallest id is deleted.
            db.execSQL("delete from recent_mv where id not in (select id from recent_mv order by id desc limit ?)",
                    new Object[]{maxCount});
            db.setTransactionSuccessful();
            dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dataBaseManager.unlock();
        }
    }
    
    /**
     * Reads every recent_play_list row whose extra1 equals type and rebuilds each bean with
     * createItem and fillExtra. Any exception ends reading quietly and returns what was read so
     * far, possibly an empty list.
     */
    public ArrayList<BaseQukuItem> loadRecentItems(String type) {

        ArrayList<BaseQukuItem> items = new ArrayList<BaseQukuItem>();

        SQLiteDatabase db = dataBaseManager.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from recent_play_list where extra1 = ?", new String[]{type});

            while (cursor.moveToNext()) {
                String digest = cursor.getString(cursor.getColumnIndex("digest"));
                String name =  cursor.getString(cursor.getColumnIndex("name"));
                String imgurl = cursor.getString(cursor.getColumnIndex("img"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long sid = cursor.getLong(cursor.getColumnIndex("sid"));
                BaseQukuItem recentItem = createItem(type, url);

                if (recentItem == null) {
                    continue;
                }

                String extra2 = cursor.getString(cursor.getColumnIndex("extra2"));
                fillExtra(recentItem, extra2);
                // sid is read as a long and stored back as a string id.
                recentItem.setId(String.valueOf(sid));
                recentItem.setDigest(digest);
                recentItem.setName(name);
                recentItem.setImageUrl(imgurl);
                recentItem.setUrl(url);
                // 后读到的放到最前面
                items.add(0, recentItem);
            }

            // 保存最近播放数量
            if ("Songlist".equals(type)) {
                // The count is stored only for the three known kinds, after all rows have been
                // read. An unknown type returns an empty list and stores nothing.
                ConfMgr.setIntValue("recent_play", "songlist_recent_play", items.size(), true);
            } else if ("album".equals(type)) {
                ConfMgr.setIntValue("recent_play", "album_recent_play", items.size(), true);
            } else if ("radio".equals(type)) {
                ConfMgr.setIntValue("recent_play", "radio_recent_play", items.size(), true);
            }
            dirty = false;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        return items;
    }

    public void addItem(BaseQukuItem item) {
        addItem(item, null);
    }

    /**
     * Records an opened song list, album or radio in recent_play_list. type null takes the kind
     * from the item's class; other items are ignored. An earlier row of the same kind and id is
     * replaced, and only the newest maxCount rows of each kind are kept.
     */
    public void addItem(BaseQukuItem item, String type) {
        if (item == null) {
            return;
        }
        if (type == null) {
            type = typeOf(item);
            if (type == null) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("sid", item.getId());
        values.put("name", item.getName());
        values.put("digest", item.getDigest());
        values.put("img", item.getImageUrl());
        values.put("url", item.getUrl());
        values.put("extra1", type);
        values.put("extra2", buildExtra(item));
        SQLiteDatabase db = dataBaseManager.getWritableDatabase();
        dataBaseManager.lock("RecentPlayDataBaseUtil.addItem");
        db.beginTransaction();
        try {
            // The key is the kind plus the id, so a song list and an album with the same id keep
            // separate rows.
            db.delete("recent_play_list", "extra1 = ? and sid = ?", new String[]{type, String.valueOf(item.getId())});
            db.insert("recent_play_list", null, values);
            // Same trim as in addMusic but scoped to this kind: inserting a 101st album removes
            // only the oldest album and leaves song lists and radios untouched.
            db.execSQL("delete from recent_play_list where extra1 = ? and id not in "
                            + "(select id from recent_play_list where extra1 = ? order by id desc limit ?)",
                    new Object[]{type, type, maxCount});
            db.setTransactionSuccessful();
            dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dataBaseManager.unlock();
        }
    }

    /**
     * Class-based kind lookup, used when addItem gets no type. The strings must match the ones
     * createItem and loadRecentItems compare against.
     */
    private static String typeOf(BaseQukuItem item) {
        if (item instanceof SongListInfo) {
            return "Songlist";
        } else if (item instanceof AlbumInfo) {
            return "album";
        } else if (item instanceof RadioInfo) {
            return "radio";
        }
        return null;
    }

    /**
     * Columns wrapped in notNull store empty text instead of NULL.
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /** The kind's own fields: an album's artist, a radio's id. */
    private static String buildExtra(BaseQukuItem item) {
        JSONObject json = new JSONObject();
        try {
            if (item instanceof AlbumInfo) {
                json.put("artist", ((AlbumInfo) item).getArtist());
            } else if (item instanceof RadioInfo) {
                json.put("cid", ((RadioInfo) item).getCid());
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }
    
    /**
     * Reads all recent_mv rows in cursor order, with no type filter and no limit beyond the trim
     * done on insert. Any Throwable is printed, and the list read so far is returned.
     */
    public List<Music> loadRecentMvs() {
    	List<Music> recentMvs = new ArrayList<Music>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dataBaseManager.getWritableDatabase();
            c = db.rawQuery("select * from recent_mv", null);
            while (c.moveToNext()) {
                Music music = new Music();
                String mviconurl = c.getString(c.getColumnIndex("mviconurl"));
                // mviconurl holds either the cover URL or the mvCode, depending on how addMusic
                // was called, and is copied into mvCode here.
                music.mvCode = mviconurl;
                music.loadFromCursorBrief(c);
                recentMvs.add(music);
            }
            // 保存最近播放 MV 数量
            ConfMgr.setIntValue("recent_play", "mv_recent_play", recentMvs.size(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	if(c != null) {
        		c.close();
        	}

        }
        return recentMvs;
    }

    /**
     * Reads back what buildExtra stored. Empty or broken JSON leaves the item as it is.
     */
    private void fillExtra(BaseQukuItem item, String json) {
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // optInt yields 0 when cid is present but not a number.
            if (item instanceof AlbumInfo && obj.has("artist")) {
                ((AlbumInfo) item).setArtist(obj.optString("artist"));
            } else if (item instanceof RadioInfo && obj.has("cid")) {
                ((RadioInfo) item).setCid(obj.optInt("cid"));
            }
        } catch (JSONException e) {
        }
    }
}
