package cn.zenrevik.base.db.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.DataBaseManager;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayDataBaseUtil {
    private static RecentPlayDataBaseUtil instance = null;
    private DataBaseManager dataBaseManager = null;
    private static int maxCount = 100;
    private boolean dirty;

    private RecentPlayDataBaseUtil() {
        this.dataBaseManager = DataBaseManager.getInstance();
    }

    /**
     * Only the exact strings "Songlist", "album" and "radio" are recognised, and case matters. Any
     * other type gives null, and that row is skipped.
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

    public void addMusic(Music music){
        addMusic(music, null);
    }
    public void addMusic(Music music, String extra) {}
    
    /**
     * Returns an empty list for an unknown type or when no rows match. If an exception is thrown,
     * the rows read so far are returned, the count is not saved and dirty keeps its value.
     */
    public ArrayList<BaseQukuItem> loadRecentItems(String type) {

        ArrayList<BaseQukuItem> items = new ArrayList<BaseQukuItem>();

        SQLiteDatabase db = dataBaseManager.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The type filter is passed as a bind argument rather than concatenated into the SQL.
            cursor = db.rawQuery("select * from recent_play_list where extra1 = ?", new String[]{type});

            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a missing column; the getter then throws, and the
                // catch below ends the read.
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
                // The numeric sid is stored as the item's string id, e.g. 123 becomes "123".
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

    public void addItem(BaseQukuItem item, String type) {

    }
    
    /**
     * Returns every row of recent_mv. After any Throwable, the list holds only the rows read so
     * far and the count is not saved.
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

    private void fillExtra(BaseQukuItem item, String json) {
    }
}
