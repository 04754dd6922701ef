/*
 * Reads local playlists from the playlisttable SQLite table, creating the table when the shared
 * database is available. The single eagerly built instance runs the CREATE TABLE once, when the
 * class loads. getListsByParent builds a WHERE clause, and queryLists runs it and turns each row,
 * in ListID order, into an OldMusicList.
 */
package cn.zenrevik.base.db.old;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 原始播放列表表
 */
public class OldMusicListTable {
	private static OldMusicListTable instance = new OldMusicListTable();
	
	final String displayName = "MusicListTable";
	final String tableName = "playlisttable";
	
	private OldMusicListTable() {
		SQLiteDatabase db = MusicLibDataBase.getDatabase();
		if (db == null) return;
		
		db.execSQL("CREATE TABLE IF NOT EXISTS playlisttable ("
				+ "ListID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ListName VARCHAR,"
				+ "ParentID INTEGER, "
				+ "Radio INTEGER,"
				+ "ServerID INTEGER,"
				+ "Picture VARCHAR);"
		);
	}
	
	public synchronized static OldMusicListTable getInstance() {
		return instance;
	}
	
	/**
	 * param is a raw WHERE clause. Returns null when there is no database, otherwise a list that
	 * may be empty.
	 */
	private Collection<OldMusicList> queryLists(String param) {
		SQLiteDatabase db = MusicLibDataBase.getDatabase();
		if (db == null) return null;
		
		Cursor cursor = db.query(tableName, null, param, null, null, null, "ListID");
		cursor.moveToFirst();
		
		Collection<OldMusicList> list = new ArrayList<OldMusicList>();
		for(int i = 0; i < cursor.getCount(); i++) {
			try {
				OldMusicList musicList = new OldMusicList();
				// A null projection selects every column, so indexes 0 to 5 follow the CREATE
				// TABLE order: ListID, ListName, ParentID, Radio, ServerID, Picture.
				musicList.setRadioId(cursor.getInt(0));
				musicList.setName(cursor.getString(1));
				musicList.setParentId(cursor.getInt(2));
				// Any nonzero Radio value counts as true.
				musicList.setRadio(cursor.getInt(3) == 0 ? false : true);
				musicList.setServerId(cursor.getInt(4));
				musicList.setPath(cursor.getString(5));
				list.add(musicList);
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
	 * 获取本地歌单
	 * @param parentId 父节点 id
	 * @return 歌单列表
	 */
	public Collection<OldMusicList> getListsByParent(int parentId) {
		return queryLists("ParentID=" + parentId);
	}
}
