/*
 * Reads songs from the musictable SQLite table, creating it when the shared database is available.
 * The single eagerly built instance creates the table once, when the class loads.
 * getMusicsByParent passes a ParentID WHERE clause to queryMusics, which walks the cursor in
 * MusicID order and turns each row into an OldMusic through readMusic.
 */
package cn.zenrevik.base.db.old;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 原始音乐表
 */
public class OldMusicTable {
	private static OldMusicTable instance = new OldMusicTable();
	
	final String displayName = "MusicTable";
	final String tableName = "musictable";
	
	private OldMusicTable() {
		SQLiteDatabase db = MusicLibDataBase.getDatabase();
		if (db == null) return;
		
		db.execSQL("CREATE TABLE IF NOT EXISTS musictable ("
				+ "MusicID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ServerID INTEGER, "
				+ "Title VARCHAR,"
				+ "Artist VARCHAR,"
				+ "ArtistID INTEGER,"
				+ "Album VARCHAR,"
				+ "Duration INTEGER, "
				+ "ParentID INTEGER,"
				+ "DownStatus INTEGER,"
				+ "CurSize INTEGER,"
				+ "TotalSize INTEGER,"
				+ "LocalPath VARCHAR," 
				+ "TempPath VARCHAR"
				+ ");"
		);
	}
	
	public synchronized static OldMusicTable getInstance() {
		return instance;
	}
	
	/**
	 * Indexes 0 to 12 follow the CREATE TABLE column order, since queries select every column.
	 * Download sizes and paths go into a new AudioResourceNode, and each row is logged.
	 */
	private OldMusic readMusic(Cursor cursor) {
		OldMusic music = new OldMusic();
		
		music.musicId = cursor.getInt(0);
		music.serverId = cursor.getInt(1);
		music.title = cursor.getString(2);
		music.artist = cursor.getString(3);
		music.artistId = cursor.getInt(4);
		music.album = cursor.getString(5);
		music.duration = cursor.getInt(6);
		music.parentId = cursor.getInt(7);

		int downStatus = cursor.getInt(8);
		if (downStatus == OldMusic.STATUS_DOWNLOADING
				|| downStatus == OldMusic.STATUS_PAUSED) { // 清理掉未下载完成的状态信息
			downStatus = OldMusic.STATUS_NONE;
		}
		// A row saved as STATUS_PAUSED or STATUS_DOWNLOADING loads as STATUS_NONE; any other value
		// is kept as stored.
		music.downStatus = downStatus;

		music.resource = new AudioResourceNode();
		music.resource.setSize(cursor.getInt(9));
		music.resource.setTotalSize(cursor.getInt(10));
		music.resource.setPath(cursor.getString(11));
		music.resource.setTempPath(cursor.getString(12));
		LogMgr.info("数据库", "old music cursize:" + music.resource.getSize() + " totalsize:" + music.resource.getTotalSize() + " path:" + music.resource.getPath());
		
		return music;
	}
	
	private Collection<OldMusic> queryMusics(String param) {
		SQLiteDatabase db = MusicLibDataBase.getDatabase();
		if (db == null) return null;
		
		Cursor cursor = null;
		// A failing query, such as a bad WHERE clause, yields null just as a missing database
		// does, while an empty table gives an empty list.
		try {
			cursor = db.query(tableName, null, param, null, null, null, "MusicID");
		} catch (Exception e) {
			return null;
		} 
		cursor.moveToFirst();
		
		Collection<OldMusic> list = new ArrayList<OldMusic>();
		for(int i = 0; i < cursor.getCount(); i++) {
			try {
				OldMusic music = readMusic(cursor);
				list.add(music);
			} catch (Exception e) {
				// 出错时不移动游标
				continue;
			}
			cursor.moveToNext();
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
		}
		
		return list;
	}
	
	/**
	 * 获取指定父节点下的音乐列表
	 * @param parentId 父节点 id
	 * @return 音乐列表
	 */
	public Collection<OldMusic> getMusicsByParent(int parentId) {
		return queryMusics("ParentID=" + parentId);
	}
}
