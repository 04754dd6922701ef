/*
 * A music list that records in-memory edits and writes them to the SQLite tables "kwhd_list" (one
 * row per list) and "kwhd_music" (one row per song). Mutators change items under the shared lock
 * and set listDirty for list metadata or musicDirty for songs, queuing row ids to delete in
 * deletedIds and stored songs to rewrite in modifiedMusic; a song whose unique id is 0 is a new
 * row. saveAsync runs on a pool thread: saveListInfo2 first writes the list row and obtains
 * storageId, which is passed to each song's row values, then deletes, updates and inserts song
 * rows in one transaction. The musicIds hash set lets contains and indexOf skip the list scan when
 * a song's hash was never added.
 */
package cn.zenrevik.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.App;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicListInner extends MusicList {

	static String TAG = "MusicListInner";
	/**
	 * Row id of this list in "kwhd_list"; 0 means not stored yet, and setStorageId turns any
	 * non-positive value into 0.
	 */
	private long storageId;
	private long cloudId;
	private int version;
	private int syncFlag;
	public int index;
	public String listSource = "new";
	public KwDate createTime = new KwDate();
	/**
	 * Row ids in "kwhd_music" to delete on the next save; cleared only after the music transaction
	 * finishes without an exception.
	 */
	Collection<Long> deletedIds = new HashSet<Long>();
	/**
	 * Stored songs (unique id > 0) whose rows need rewriting on the next save.
	 */
	Collection<Music> modifiedMusic = new HashSet<Music>();
	/**
	 * Reentrant, because the save task holds it while calling saveListInfo2, which locks it again,
	 * and sortMusic and insertMusics hold it while calling prepareResave.
	 */
	Lock lock = new ReentrantLock();
	/**
	 * listDirty: the list row must be written; musicDirty: song rows must be written; saving: a
	 * save task is scheduled or running.
	 */
	boolean listDirty;
	boolean musicDirty;
	boolean saving;
	// Hash ids of music added to the list; a fast pre-check for contains/indexOf
	private Collection<Integer> musicIds = new HashSet<>();

	/**
	 * Process-wide id taken from idCounter; the counter starts at 1 and is incremented first, so
	 * the first list gets 2.
	 */
	private long localId;
	private static AtomicLong idCounter = new AtomicLong(1);

	public MusicListInner(ListType listType) {
		super(listType);
		localId = idCounter.incrementAndGet();
	}

	public MusicListInner(ListType listType, String listId) {
		super(listType, listId);
		localId = idCounter.incrementAndGet();
	}

	/**
	 * Builds the "kwhd_list" row; note that "picture" holds the list id, "listpath" the
	 * description and "radioid" the count.
	 */
	private ContentValues buildContentValues(long uid, String username) {
		ContentValues values = new ContentValues();
		values.put("cloudid", getCloudId());
		values.put("name", StringUtils.getNotNullString(getName()));
		values.put("showname", StringUtils.getNotNullString(getDisplayName()));
		// uid is written for lists bound to a user, 0 when logged out, as getListOfType reads
		// them. User-independent lists, or a missing username, store an empty username.
		if (!ListType.USER_INDEPENDENT_TYPES.contains(getType())) {
			values.put("uid", uid);
		}
		if (TextUtils.isEmpty(username) || ListType.USER_INDEPENDENT_TYPES.contains(getType())) {
			values.put("username", "");
		} else {
			values.put("username", username);
		}

		values.put("type", getType().toString());
		values.put("picture", StringUtils.getNotNullString(getListId()));
		values.put("listpath", StringUtils.getNotNullString(getDescription()));
		values.put("version", getVersion());
		values.put("syncflag", getSyncFlag());
		values.put("radioid", getCount());
		values.put("listsource", StringUtils.getNotNullString(listSource));
		values.put("createtime", StringUtils.getNotNullString(createTime.toDateTimeString()));
		return values;
	}

	// Rebuilds the hash id set once it has grown much larger than the list
	private void trimMusicIds() {
		// Needs more than 50 hash ids and over twice as many ids as items: 120 ids with 50 items
		// gives 60 > 50, so the set is rebuilt from the current items.
		if (musicIds.size() > 50 && musicIds.size() / 2 > items.size()) {
			musicIds.clear();
			for (Music music : items) {
				musicIds.add(music.computeHashId());
			}
		}
	}

	/**
	 * Deletes each queued row id inside its own transaction, nested in the one opened by the save
	 * task; a row that fails or does not match exactly one row is logged and the loop goes on, so
	 * the method returns true in every case.
	 */
	private boolean deleteMusic2(SQLiteDatabase db) {
		if (deletedIds.size() == 0) {
			return true;
		}
		Iterator<Long> iterator = deletedIds.iterator();
		int ret;
		db.beginTransaction();
		try {
			while (iterator.hasNext()) {
				Long del_id = iterator.next();
				try {
					ret = db.delete("kwhd_music", "id = ?", new String[] { Long.toString(del_id) });
					if (ret != 1) {
						LogMgr.e(TAG, "deleteMusic(error):ret = " + ret);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					LogMgr.e(TAG, "deleteMusic(error):" + e.getMessage());
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Rewrites each queued song's row by its id using the list's storageId; a queued song without
	 * an id is logged and skipped.
	 */
	private boolean updateMusic(SQLiteDatabase db) {
		if (modifiedMusic.size() == 0) {
			return true;
		}

		Iterator<Music> iter = modifiedMusic.iterator();
		db.beginTransaction();

		try {
			while (iter.hasNext()) {
				Music music = iter.next();
				if (music.getUniqueId() != 0) {
					long ret = 0;
					try {
						ContentValues values = music.toContentValues(getStorageId());
						ret = db.update("kwhd_music", values, "id = ?",
								new String[] { Long.toString(music.getUniqueId()) });
						if (ret != 1) {
							LogMgr.e(TAG, "modifyMusic(error):" + ret);
						}
					} catch (SQLException e) {
						e.printStackTrace();
						LogMgr.e(TAG, "modifyMusic(error):" + e.getMessage());
					}
				} else {
					LogMgr.e(TAG, "modifyMusic(error):no id");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Inserts only songs whose unique id is 0 and stores the new row id on the song, so a later
	 * save updates the row instead of inserting it again; a failed insert leaves the id at 0.
	 */
	private boolean insertMusic(SQLiteDatabase db) {
		if (items.size() == 0) {
			return true;
		}

		Iterator<Music> iter = items.iterator();
		db.beginTransaction();
		try {
			while (iter.hasNext()) {
				Music music = iter.next();
				if (music.getUniqueId() != 0) {
					continue;
				}
				try {
					ContentValues values = music.toContentValues(getStorageId());
					long ret = db.insert("kwhd_music", null, values);
					if (ret == -1) {
						LogMgr.e(TAG, "saveMusic(error): insert " + name);
					} else {
						music.setUniqueId(ret);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					LogMgr.e(TAG, "saveMusic(error):" + e.getMessage());
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}

		return true;
	}

	// Marks every stored music for deletion so the whole list is inserted again in its new order
	private void prepareResave() {
		lock.lock();
		try {
			musicDirty = true;
			// Pending updates are dropped because every stored row is about to be deleted and
			// re-inserted with the current values.
			modifiedMusic.clear();
			for (Music music : items) {
				if (music.getUniqueId() > 0) {
					deletedIds.add(music.getUniqueId());
					music.setUniqueId(0);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A negative flag resets to 0 and marks the list dirty even if the flag was already 0; an
	 * equal flag changes nothing.
	 */
	public void setSyncFlag(int syncFlag) {
		lock.lock();
		try {
			if (syncFlag < 0) {
				this.syncFlag = 0;
				listDirty = true;
				return;
			}
			if (this.syncFlag == syncFlag) {
				return;
			}
			this.syncFlag = syncFlag;
			listDirty = true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Negative or unchanged versions are ignored; the comparison happens before the lock is taken.
	 */
	public void setVersion(int version) {
		if (version < 0) {
			return;
		}
		if (this.version == version) {
			return;
		}
		lock.lock();
		try {
			this.version = version;
			listDirty = true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Unique ids are reset so each song becomes a new row of this list even if it came from
	 * another stored list; appending keeps existing row order valid, so no resave is needed.
	 */
	public boolean addMusics(List<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return false;
		}
		for (Music music : musics) {
			if (music.getUniqueId() != 0) {
				music.setUniqueId(0);
			}
			musicIds.add(music.computeHashId());
		}
		lock.lock();
		try {
			items.addAll(musics);
			musicDirty = true;
		} finally {
			lock.unlock();
		}
		return true;

	}

	/**
	 * pos may equal size(), which appends. Inserting shifts positions, so prepareResave requeues
	 * every stored song: with 3 stored songs and one inserted at 1, the save deletes 3 rows and
	 * inserts 4.
	 */
	public boolean insertMusics(int pos, Collection<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return false;
		}
		if (pos < 0 || pos > size()) {
			return false;
		}
		for (Music music : musics) {
			if (music.getUniqueId() != 0) {
				music.setUniqueId(0);
			}
			musicIds.add(music.computeHashId());
		}
		lock.lock();
		try {
			items.addAll(pos, musics);
			prepareResave();
		} finally {
			lock.unlock();
		}
		return true;

	}

	/**
	 * Changing the storage id does not mark the list dirty.
	 */
	public void setStorageId(long id) {
		lock.lock();
		try {
			if (0 >= id) {
				this.storageId = 0;
				return;
			}
			this.storageId = id;
		} finally {
			lock.unlock();
		}
	}

	public void setCloudId(long cloudId) {
		lock.lock();
		try {
			if (cloudId < 0 || this.cloudId == cloudId) {
				return;
			}
			this.cloudId = cloudId;
			listDirty = true;
		} finally {
			lock.unlock();
		}
	}

	public boolean add(Music music) {
		if (music == null) {
			return false;
		}
		if (music.getUniqueId() != 0) {
			music.setUniqueId(0);
		}
		lock.lock();
		try {
			musicIds.add(music.computeHashId());
			items.add(music);
			musicDirty = true;
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * The new song takes over the old song's row id and is queued for update, so the row is
	 * rewritten in place; if the old song was never stored, the new one stays at id 0 and is
	 * inserted.
	 */
	public Music set(int index, Music music) {
		if (music == null || index < 0) {
			return null;
		}
		if (index >= items.size()) {
			return null;
		}
		if (music == null) {
			return null;
		}
		Music old = items.get(index);
		if (old == music) {
			return old;
		}
		if(App.IS_DEBUG && items.contains(music)) {
			LogMgr.e(TAG, "set: set exists object");
		}
		lock.lock();
		try {
			if (music.getUniqueId() != 0) {
				LogMgr.e(TAG, "Set: storageid != 0");
				music.setUniqueId(0);
			}
			musicDirty = true;
			if (old.getUniqueId() > 0) {
				music.setUniqueId(old.getUniqueId());
				modifiedMusic.add(music);
			}
			musicIds.add(music.computeHashId());
			return items.set(index, music);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Accepts only songs that already have a row id and leaves the dirty flags alone, so nothing
	 * is written for them.
	 */
	public boolean appendMusic(Music music) {
		if (music == null || music.getUniqueId() <= 0) {
			return false;
		}
		lock.lock();
		try {
			items.add(music);
			musicIds.add(music.computeHashId());
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * Targets are set to null first, so every index refers to the positions before removal; a
	 * repeated index finds null and is skipped. Then non-null songs are packed forward: [A,B,C,D]
	 * with {1,3} becomes [A,null,C,null], then [A,C], and the slots from start onward are trimmed.
	 */
	public boolean removeMusicsByIndex(Collection<Integer> indexs) {
		if (indexs == null || indexs.isEmpty()) {
			return false;
		}
		lock.lock();
		try {
			for (Integer i : indexs) {
				if (i < 0 || i >= items.size()) {
					continue;
				}
				Music music = items.get(i);
				if (music != null) {
					if (music.getUniqueId() > 0) {
						musicDirty = true;
						deletedIds.add(music.getUniqueId());
						modifiedMusic.remove(music);
					}
				}
				items.set(i, null);
			}
			int start = 0;
			for (int i = 0; i < items.size(); ++i) {
				Music music = items.get(i);
				if (music != null) {
					if (start < i) {
						items.set(start, music);
						items.set(i, null);
					}
					++start;
				}
			}
			items.removeRangeChecked(start, items.size());
			trimMusicIds();
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * Removes the first equal song; returns true whether or not one was found.
	 */
	public boolean removeMusic(Music music) {
		if (music == null) {
			return false;
		}
		lock.lock();
		try {
			if (items.remove(music)) {
				if (music.getUniqueId() > 0) {
					musicDirty = true;
					deletedIds.add(music.getUniqueId());
					modifiedMusic.remove(music);
				}
			}
			trimMusicIds();
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * Every slot equal to a song in the collection is removed, using the same null-then-pack pass
	 * as removeMusicsByIndex.
	 */
	public boolean removeMusics(Collection<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return false;
		}
		lock.lock();
		try {
			for (int i = 0; i < items.size(); ++i) {
				if (musics.contains(items.get(i))) {
					Music music = items.get(i);
					if (music.getUniqueId() > 0) {
						musicDirty = true;
						deletedIds.add(music.getUniqueId());
					}
					items.set(i, null);
				}
			}

			int start = 0;
			for (int i = 0; i < items.size(); ++i) {
				Music music = items.get(i);
				if (music != null) {
					if (start < i) {
						items.set(start, music);
						items.set(i, null);
					}
					++start;
				}
			}
			if (start < items.size()) {
				items.removeRangeChecked(start, items.size());
			}
			trimMusicIds();
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * The song's row id is queued for deletion before it leaves the list, so it can still be read.
	 */
	public Music removeMusicAt(int location) {
		if (location < 0 || location >= size()) {
			return null;
		}
		Music music = null;
		lock.lock();
		try {
			music = items.get(location);
			if (music.getUniqueId() > 0) {
				musicDirty = true;
				deletedIds.add(music.getUniqueId());
				modifiedMusic.remove(music);
			}
			items.remove(location);
			trimMusicIds();
		} finally {
			lock.unlock();
		}
		return music;
	}

	/**
	 * Removes positions start to start+count-1: start 2 with count 3 removes 2, 3 and 4, and needs
	 * at least 5 songs.
	 */
	public boolean removeMusicRange(int start, int count) {
		if (start < 0 || count <= 0) {
			return false;
		}
		int end = start + count;
		if (end > items.size()) {
			return false;
		}
		lock.lock();
		try {
			for (int i = start; i < end; ++i) {
				if (i < items.size()) {
					Music music = items.get(i);
					if (music.getUniqueId() > 0) {
						musicDirty = true;
						deletedIds.add(music.getUniqueId());
						modifiedMusic.remove(music);
					}
				}
			}
			items.removeRangeChecked(start, end);
			trimMusicIds();
		} finally {
			lock.unlock();
		}
		return true;
	}

	@Override
	public void setListId(String listId) {
		lock.lock();
		try {
			// A null argument compares as "", so setting null on a list whose id is "" changes
			// nothing, while a null current id is always replaced.
			if (this.listId == null || !this.listId.equals(listId == null ? "" : listId)) {
				this.listId = listId;
				listDirty = true;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds a song read from the database: its row id is kept and the list is not marked for
	 * saving.
	 */
	@Override
	public void addItem(Music music) {
		if (music == null) {
			return;
		}
		lock.lock();
		try {
			musicIds.add(music.computeHashId());
			items.add(music);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setCount(int count) {
		lock.lock();
		try {
			if (this.count != count) {
				this.count = count;
				listDirty = true;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only stored songs are queued; an unsaved song is written with its latest values when it is
	 * inserted.
	 */
	@Override
	public void onMusicInfoModified(Music music) {
		if (music.getUniqueId() <= 0) {
			return;
		}
		lock.lock();
		try {
			if (indexOf(music) != -1) {
				if (!modifiedMusic.contains(music)) {
					musicDirty = true;
					modifiedMusic.add(music);
				}
			} else {
				LogMgr.e(TAG, "MusicInfoBeModify: no music");
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setListPath(String listPath) {
		// The value is stored as displayName, which is written to the "showname" column.
		if (this.displayName == null || !this.displayName.equals(listPath == null ? "" : listPath)) {
			lock.lock();
			try {
				this.displayName = listPath;
				listDirty = true;
			} finally {
				lock.unlock();
			}
		}
	}

	public void setName(String name) {
		lock.lock();
		try {
			// A null name is ignored.
			if ((name == null) || (this.name != null && this.name.equals(name))) {
				return;
			} else {
				this.name = name;
				listDirty = true;
			}
		} finally {
			lock.unlock();
		}
	}

	public void sortMusic(Comparator<Music> comparator) {
		lock.lock();
		try {
			Collections.sort(items, comparator);
			// Sorting changes every position, so every stored song is deleted and re-inserted in
			// the new order.
			prepareResave();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Holds both the list lock and the database manager lock. A unique-type list without a storage
	 * id first adopts the id of the existing row of its type (and uid when user-bound); otherwise
	 * a dirty stored list is updated and an unstored one is inserted. listDirty is cleared only
	 * when the transaction ends without an exception.
	 */
	public boolean saveListInfo2(long uid, String username) {
		if (username == null) {
			username = "";
		}
		lock.lock();
		try {
			// Clean and already stored: nothing to write, no database access.
			if (!listDirty && getStorageId() != 0) {
				return true;
			}
			SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
			if (!db.isOpen()) {
				LogMgr.e(TAG, "save(error):db no open");
				return false;
			}
			DataBaseManager.getInstance().lock("MusicInnerList.saveListInfo");
			db.beginTransaction();
			try {
				if (getStorageId() == 0 && ListType.UNIQUE_TYPES.contains(getType())) {
					Cursor cursor = null;
					if (ListType.USER_INDEPENDENT_TYPES.contains(getType())) {
						cursor = db.query("kwhd_list", null, "type = ?",
								new String[] { getType().toString() }, null, null, null);
					} else {
						cursor = db.query("kwhd_list", null, "uid = ? and type = ?",
								new String[] { String.valueOf(uid), getType().toString() }, null, null, null);
					}
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToNext();
						setStorageId(cursor.getInt(cursor.getColumnIndex("id")));
					}
					if (cursor != null) {
						cursor.close();
					}
				}

				if (getStorageId() != 0 && listDirty) {
					long ret = 0;
					ContentValues values = buildContentValues(uid, username);
					ret = db.update("kwhd_list", values, "id = ?",
							new String[] { Long.toString(getStorageId()) });
					if (ret != 1) {
						LogMgr.e(TAG, "saveListInfo(update error):" + name);
					}
				} else if (getStorageId() == 0) {
					// Refuses to insert a second list with the same uid and name; returns false
					// with listDirty still set, and the transaction ends without being marked
					// successful.
					Cursor cursor = db.query("kwhd_list", null, "uid = ? and name = ?",
							new String[] { String.valueOf(uid), name }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.close();
						return false;
					}
					if (cursor != null) {
						cursor.close();
					}

					long ret = 0;
					ContentValues values = buildContentValues(uid, username);
					ret = db.insert("kwhd_list", null, values);
					if (ret != -1) {
						setStorageId(ret);
					} else {
						LogMgr.e(TAG, "saveListInfo(insert error):" + name);
					}

				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
				LogMgr.e(TAG, "saveListInfo(error):" + e.getMessage());
				return false;
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
				DataBaseManager.getInstance().unlock();
			}

			listDirty = false;
		} catch (Exception e) {
			LogMgr.e(TAG, "saveListInfo:" + e.getMessage());
			return false;
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * The saving flag is checked and set on the calling thread and reset by the task; returns
	 * false only while a save is pending, and true when there is nothing to save or the task was
	 * queued.
	 */
	public boolean saveAsync(final long uid, final String username) {
		if (saving) {
			return false;
		}
		if (getStorageId() != 0 && !listDirty && !musicDirty) {
			return true;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("save(start):").append(name);
		sb.append(", username ").append(username);
		sb.append(", listSaveFlag ").append(listDirty);
		sb.append(", musicSaveFlag ").append(musicDirty);
		sb.append(", modify num ").append(modifiedMusic.size());
		sb.append(", delete num ").append(deletedIds.size());
		LogMgr.i(TAG, sb.toString());
		Runnable task = new Runnable() {
			@Override
			public void run() {
				lock.lock();
				try {
					// If the list row cannot be saved, the songs are not written and all pending
					// state stays for a later call.
					if (!saveListInfo2(uid, username)) {
						return;
					}
					if (musicDirty) {
						SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
						if (!db.isOpen()) {
							return;
						}
						DataBaseManager.getInstance().lock("MusicInnerList.save");
						db.beginTransaction();
						try {
							// Deletes run first so rows requeued by prepareResave are gone before
							// their songs are inserted again; insertMusic then gives them new ids.
							deleteMusic2(db);
							updateMusic(db);
							insertMusic(db);
							db.setTransactionSuccessful();
							// Pending state is cleared only when the three steps did not throw; on
							// an exception it is kept for the next save.
							musicDirty = false;
							deletedIds.clear();
							modifiedMusic.clear();
						} catch (Exception e) {
							e.printStackTrace();
							LogMgr.e(TAG, "save(error):" + e.getMessage());
						} finally {
							try {
								db.endTransaction();
							} catch (Exception e) {
							}
							DataBaseManager.getInstance().unlock();
						}
					}
				} catch (Exception e) {
					LogMgr.e(TAG, "save2(error):" + e.getMessage());
				} finally {
					saving = false;
					lock.unlock();
				}
				return;
			}
		};
		saving = true;
		KwThreadPool.runThread(JobType.NORMAL, task);
		return true;
	}

	@Override
	public boolean containsMusic(Music music) {
		// A miss in the hash set means the song was never added; a hit still needs the full scan
		// because ids of removed songs stay in the set until trimMusicIds rebuilds it.
		if (musicIds.contains(music.computeHashId())) {
			return items.contains(music);
		}
		return false;
	}

	@Override
	public int indexOfFrom(Music music, int startIndex) {
		if (musicIds.contains(music.computeHashId())) {
			return super.indexOfFrom(music, startIndex);
		}
		return -1;
	}

	public long getId() {
		return localId;
	}

	@Override
	public MusicList copy() {
		return cloneList();
	}

	@Override
	public Object clone() {
		return cloneList();
	}

	/**
	 * When songs share a key, the first one in list order is kept.
	 */
	public HashMap<String, Music> getMusicMap() {
		HashMap<String, Music> musicHashMap = new HashMap<String, Music>();
		for (Music music : items) {
			String key = music.getKey();
			if (musicHashMap.containsKey(key)) {
				continue;
			}
			musicHashMap.put(key, music);
		}
		return musicHashMap;
	}

	public long getStorageId() {
		return storageId;
	}

	public long getCloudId() {
		return cloudId;
	}

	/**
	 * Calls super.copy directly, since this class's copy delegates here and calling it would
	 * recurse.
	 */
	public MusicListInner cloneList() {
		return (MusicListInner) super.copy();
	}

	/**
	 * Same hash pre-check as indexOfFrom, searching from position 0.
	 */
	@Override
	public int indexOf(Music mRemovedMusic) {
		if (musicIds.contains(mRemovedMusic.computeHashId())) {
			return super.indexOfFrom(mRemovedMusic, 0);
		}
		return -1;
	}

	public int getVersion() {
		return version;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	// Order-dependent 32-bit hash over the music ids of the list
	public long computeHash() {
		// Songs with musicId <= 0 are skipped. Each id is XORed in, then the low 32 bits are
		// rotated right by one: hash 0 with id 3 gives 3, then 0x80000001; next id 1 gives
		// 0x80000000, then 0x40000000.
		long hash = 0;
		for (Music music : this) {
			long id = music.musicId;
			if (id > 0) {
				hash ^= id;
				hash = (hash & 0x1) << 31 | (hash >> 1) & 0x7FFFFFFF;
			}
		}
		return hash;
	}

	public void setDescription(String description) {
		// Same null-as-"" comparison as setListId; the description is written to the "listpath"
		// column.
		if (this.description == null || !this.description.equals(description == null ? "" : description)) {
			lock.lock();
			try {
				this.description = description;
				listDirty = true;
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Affects only listDirty; pending song changes keep their own flag.
	 */
	public void setDirty(boolean dirty) {
		lock.lock();
		try {
			listDirty = dirty;
		} finally {
			lock.unlock();
		}
	}
}
