/*
 * Holds the current user's music lists in one ListSet and performs creating, renaming, sorting and
 * deleting lists and adding or removing songs. init registers observers, starts a uid-0 load and
 * starts a timer whose ticks have every list save itself. loadLists reads lists on a pool thread
 * and hands them to ListLoadRunner, which sets userSid, userId and initialized. Most list and song
 * operations return a failure value until initialized is set. A successful change mutates the
 * shared ListSet and then posts an IListObserver callback; song changes also notify CloudMgrImpl,
 * and changes to the list named local.all send a media update broadcast.
 */
package cn.zenrevik.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListMgrImpl implements IListMgr {
    /**
     * Reserved names: checkListName reports them as EXISTS_NAME even when no list with that name
     * is loaded.
     */
    public static final String[] DEFAULT_NAMES = {"\u6211\u7684\u4e0b\u8f7d"};
    /**
     * The only instance, since the constructor is private.
     */
    private static final ListMgrImpl INSTANCE = new ListMgrImpl();
    /**
     * Types getAllLists returns, in this order.
     */
    public static final ArrayList<ListType> DEFAULT_TYPES = new ArrayList<>(Arrays.asList(ListType.LIST_PC_DEFAULT, ListType.LIST_USER_CREATE));
    /**
     * Every lookup by name or type in this class reads this set, and ListLoadRunner replaces its
     * user-type lists on the message thread.
     */
    final ListSet lists = new ListSet();
    /**
     * userSid and userId are set by ListLoadRunner after a load. They are "" and 0 when logged
     * out, and are passed to saveListInfo2 and saveAsync.
     */
    String userSid = "";
    long userId = 0;
    /**
     * Set by loadLists and cleared in the shown code only by ListLoadRunner when the load's user
     * still matches; isLoading reports it.
     */
    boolean loading = false;
    private AppObserver appObserver = new AppObserver() {
        @Override // cn.zenrevik.core.observers.ext.AppObserver, cn.zenrevik.core.observers.IAppObserver
        public void IAppObserver_OnExit() {
        }
    };
    /**
     * A login or logout reloads the user's lists; ListLoadRunner posts loadComplete once they are
     * applied.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override // cn.zenrevik.core.observers.ext.UserInfoMgrObserver, cn.zenrevik.core.observers.IUserInfoMgrObserver
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String from) {
            LogMgr.debug("initUserList", "登录后重新加载用户列表");
            if (bSuccess) {
                // The uid read at callback time becomes the load's expected user, so
                // ListLoadRunner applies the result unless the user changes again before it lands.
                loadLists(ModMgr.getUserInfoMgr().getUserInfo().getUid());
            }
        }

        @Override // cn.zenrevik.core.observers.ext.UserInfoMgrObserver, cn.zenrevik.core.observers.IUserInfoMgrObserver
        public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int loginType) {
            // ListLoadRunner treats a logged-out state as uid 0 with an empty session, so this
            // load matches after a logout.
            loadLists(0);
        }
    };
    /**
     * 真正开始播放的歌曲记入最近播放：放在最前，同一首只留一份，满了去掉最早的一首
     */
    private PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            MusicList recent = getListByType(ListType.LIST_RECENTLY_PLAY);
            if (music == null || recent == null) {
                return;
            }
            // Example with a max size of 3 and recent as [a,b,c]. Playing d finds index -1, the
            // last entry c is dropped and d goes to 0, giving [d,a,b]. Playing b removes index 1
            // and reinserts b at 0, giving [b,a,c].
            int index = recent.indexOf(music);
            if (index == -1 && recent.size() >= ListType.LIST_RECENTLY_PLAY.getMaxSize()) {
                index = recent.size() - 1;
            }
            if (index >= 0) {
                deleteMusic(recent.getName(), index);
            }
            insertMusic(recent.getName(), music, 0);
        }
    };
    /**
     * Set once by ListLoadRunner after the first applied load and not cleared anywhere in this
     * class, including release.
     */
    boolean initialized = false;
    /**
     * Created by init and stopped and cleared by release.
     */
    private KwTimer timer = null;

    private ListMgrImpl() {
    }

    public Iterator<MusicListInner> iterator() {
        return this.lists.iterator();
    }

    public static ListMgrImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The synchronized block covers only posting startLoad and scheduling the reader. The read and
     * the apply step run later on other threads, so two loads can be in flight. ListLoadRunner's
     * uid check decides which result is applied.
     */
    private synchronized void loadLists(final int start) {
        LogMgr.debug("ListMgrImpl", "loadMv(start):" + start);
        this.loading = true;
        // System lists are read only while the local-all list is absent, normally just the first
        // load; later loads fetch user types alone, and ListLoadRunner keeps the shared lists
        // already present.
        final boolean isInit = this.lists.getByType(ListType.LIST_LOCAL_ALL) == null;
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_startLoad();
            }
        });
        Runnable loader = new Runnable() {
            // Filled on the pool thread for this load only and handed whole to ListLoadRunner.
            final ListSet newList = new ListSet();

            @Override // java.lang.Runnable
            public void run() {
                if (isInit) {
                    DataBaseManager.getInstance().sysList(this.newList);
                }
                for (ListType type : ListType.USER_TYPES) {
                    DataBaseManager.getInstance().getListOfType(type, this.newList);
                }
                // applies the loaded lists on the message thread
                MessageManager.getInstance().postRunnable(new ListLoadRunner(ListMgrImpl.this, start, this.newList));
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, loader);
    }

    /**
     * Called by the timer. Asks each list to save its pending changes for the current user, and
     * always returns true.
     */
    private boolean refreshAll(boolean sync) {
        Iterator<MusicListInner> it = this.lists.iterator();
        while (it.hasNext()) {
            MusicListInner l = it.next();
            // Saves use userId and userSid as they are at each tick, so lists save under whichever
            // user ListLoadRunner last applied.
            l.saveAsync(this.userId, this.userSid);
        }
        return true;
    }

    /**
     * Acts only for user-created lists that have a cloud id. Depending on cloud status, it copies
     * the cloud id and version into a list named name + "_fordelete" of a delete-cache type,
     * created through insertList. Any other status leaves nothing behind.
     */
    private void backupForDelete(MusicListInner musicListInner) {
        MusicListInner backup;
        if (musicListInner.getType() == ListType.LIST_USER_CREATE && musicListInner.getCloudId() > 0) {
            if (ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                // insertList fails, and no backup is kept, before initialization or when
                // checkListName rejects the suffixed name; checkListName strips the _fordelete
                // suffix before measuring its length.
                MusicListInner backup2 = (MusicListInner) insertList(ListType.LIST_DELETE_CACHE1, musicListInner.getName() + "_fordelete");
                if (backup2 != null) {
                    backup2.setCloudId(musicListInner.getCloudId());
                    backup2.setVersion(musicListInner.getVersion());
                }
            } else if (ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST && (backup = (MusicListInner) insertList(ListType.LIST_DELETE_CACHE2, musicListInner.getName() + "_fordelete")) != null) {
                backup.setCloudId(musicListInner.getCloudId());
                backup.setVersion(musicListInner.getVersion());
            }
        }
    }

    /**
     * Deletes a list's song rows and then its list row by storage id in one transaction under the
     * DataBaseManager lock. Returns false when the list has no storage id (0), the database is
     * closed or a statement throws.
     */
    private boolean deleteListFromDatabase2(MusicListInner list) {
        try {
            if (list.getStorageId() == 0) {
                return false;
            }
            SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
            if (!db.isOpen()) {
                return false;
            }
            DataBaseManager.getInstance().lock("ListMgrImpl.deleteListFromDatabase");
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM kwhd_music WHERE listid = " + Long.toString(list.getStorageId()));
                db.execSQL("DELETE FROM kwhd_list WHERE id = " + Long.toString(list.getStorageId()));
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                LogMgr.error("ListMgrImpl", "deleteListFromDatabase(error):" + list.getName() + "," + e.getMessage());
                return false;
            } finally {
                // Without setTransactionSuccessful, endTransaction rolls back both deletes, so a
                // failed statement leaves the list and its songs stored.
                try {
                    db.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                LogMgr.debug("ListMgrImpl", "deleteListFromDatabase finally " + list.getName());
                DataBaseManager.getInstance().unlock();
            }
            return true;
        } catch (Exception e3) {
            e3.printStackTrace();
            LogMgr.error("ListMgrImpl", "deleteListFromDatabase error " + list.getName());
            return false;
        }
    }

    /**
     * Observer call carrying a list name and added songs, reported with no deletions.
     */
    private final class UpdateMusicCaller extends MessageManager.Caller<IListObserver> {
        String listName;
        List musics;

        private UpdateMusicCaller() {
        }

        @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
        public void call() {
            ob.IListObserver_updateMusic(this.listName, null, this.musics);
        }
    }

    /**
     * Observer call reporting that an insert into the named list would exceed its size limit.
     */
    private final class InsertOverflowCaller extends MessageManager.Caller<IListObserver> {
        String listName;

        private InsertOverflowCaller() {
        }

        @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
        public void call() {
            ob.IListObserver_insertOverflow(this.listName);
        }
    }

    /**
     * Replaces each semicolon, carriage return or line feed with the letter a, the same characters
     * isLegalName rejects; for example "a;b\n" becomes "aaba". Leading or trailing spaces are
     * kept, so the result can still fail isLegalName.
     */
    public static String replaceIllegalChars(String name) {
        String test = new String(name);
        for (char illegal : ";\r\n".toCharArray()) {
            if (test.indexOf(illegal) != -1) {
                test = test.replace(illegal, 'a');
            }
        }
        return test;
    }

    private boolean hasListNamed(String listName) {
        return this.lists.containsName(listName);
    }

    /**
     * Wraps one song and appends it through the list overload, so it returns that overload's
     * values.
     */
    @Override // cn.zenrevik.mod.list.IListMgr
    public int insertMusic(String listName, Music music) {
        if (music == null) {
            LogMgr.error("ListMgrImpl", "insertMusic: null");
            return -1;
        }
        LogMgr.debug("ListMgrImpl", "insertMusic(start):one music," + listName + "," + music.musicId);
        ArrayList<Music> ms = new ArrayList<>(1);
        ms.add(music);
        return insertMusic(listName, ms);
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public int insertMusic(String listName, Music music, int pos) {
        if (music == null || pos < 0) {
            LogMgr.error("ListMgrImpl", "insertMusic: null");
            return -1;
        }
        LogMgr.debug("ListMgrImpl", "insertMusic(start):one music," + listName + "," + music.musicId);
        ArrayList<Music> ms = new ArrayList<>(1);
        ms.add(music);
        return insertMusicAt(listName, ms, pos);
    }

    /**
     * Appends songs and returns the index of the first one added. Returns -2 if the list would
     * exceed its type's max size, and -1 on bad input, a missing list or when nothing is left to
     * add. A song whose key is already in the list is moved to the end: its old entry is removed
     * and reported as a deletion beside the additions.
     */
    @Override // cn.zenrevik.mod.list.IListMgr
    public int insertMusic(final String listName, List<Music> musics) {
        if (!this.initialized || TextUtils.isEmpty(listName) || musics == null) {
            return -1;
        }
        if (musics.isEmpty()) {
            LogMgr.error("ListMgrImpl", "insertMusic(error):empty");
            return -1;
        }
        LogMgr.debug("ListMgrImpl", "insertMusic(start):" + listName + "," + musics.size());
        final MusicListInner dstList = this.lists.getByName(listName);
        if (dstList == null) {
            LogMgr.error("ListMgrImpl", "insertMusic(error):list nonexistend");
            return -1;
        }
        // The size check runs before duplicates are removed, so re-adding a song already in a full
        // list still returns -2.
        if (dstList.size() + musics.size() > dstList.getType().getMaxSize()) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ob.IListObserver_insertOverflow(listName);
                }
            });
            LogMgr.info("ListMgrImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }
        // Unplayable songs are dropped here; if all are dropped, ms is empty and the call returns
        // -1 below.
        final ArrayList<Music> ms = copyMusicsForInsert(musics);
        final ArrayList<Music> deletems = new ArrayList<>();
        // Holds file path hashes of songs left after the key-based removals; an incoming local
        // song whose path hash matches one of them is not added a second time.
        HashSet<Integer> pathids = new HashSet<>();
        HashMap<String, Music> map = dstList.getMusicMap();
        for (Music m : ms) {
            String key = m.getKey();
            // Each matching old entry leaves both the list and the map, which is why the later key
            // test only catches keys still held by other entries.
            if (map.containsKey(key)) {
                deletems.add(map.get(key));
                dstList.removeMusic(map.get(key));
                map.remove(key);
            }
        }
        Iterator<Music> it = dstList.iterator();
        while (it.hasNext()) {
            Music m2 = it.next();
            if (m2.filePath != null) {
                pathids.add(Integer.valueOf(m2.filePath.hashCode()));
            }
        }
        // Walks backwards so removing by index does not shift entries not yet checked.
        for (int i = ms.size() - 1; i >= 0; i--) {
            Music m3 = ms.get(i);
            if (m3.isLocalReady() && (map.containsKey(m3.getKey()) || (m3.filePath != null && pathids.contains(Integer.valueOf(m3.filePath.hashCode()))))) {
                ms.remove(i);
            }
        }
        if (ms.isEmpty()) {
            return -1;
        }
        // The first appended index, taken before addMusics; e.g. a list of 5 songs gets the new
        // ones at 5 onward and returns 5.
        final int insertindex = dstList.size();
        dstList.addMusics(ms);
        LogMgr.debug("ListMgrImpl", "insertMusic(ok):insert num" + ms.size() + ",delete num" + deletems.size());
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, deletems, ms);
            }
        });
        CloudMgrImpl.getInstance().onListChanged(dstList);
        // local.all is matched by its literal name; changing it also broadcasts a media update.
        if (listName.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "insertMusic no position");
            final App appContext = App.getInstance();
            KwCarPlay.sendMediaUpdateBroadcast(appContext, DirUtils.getDirectory(2));
        }
        return insertindex;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public int insertMusicAt(final String listName, List<Music> musics, int pos) {
        if (!this.initialized || TextUtils.isEmpty(listName) || musics == null || pos < 0) {
            return -1;
        }
        final MusicListInner dstList = this.lists.getByName(listName);
        // pos may equal the size, which appends; a list of 4 accepts pos 0 through 4.
        if (dstList == null || pos > dstList.size()) {
            return -1;
        }
        if (musics.isEmpty()) {
            return -1;
        }
        if (dstList.size() + musics.size() > dstList.getType().getMaxSize()) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ob.IListObserver_insertOverflow(listName);
                }
            });
            LogMgr.info("ListMgrImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }
        LogMgr.debug("ListMgrImpl", "insertMusic(start):" + listName + "," + musics.size() + pos);
        final List<Music> ms2 = copyMusicsForInsert(musics);
        // Backwards so removals by index do not skip entries.
        for (int i = ms2.size() - 1; i >= 0; i--) {
            if (-1 != dstList.indexOf(ms2.get(i))) {
                ms2.remove(i);
            }
        }
        LogMgr.debug("ListMgrImpl", "insertMusic(ok):insert num " + ms2.size());
        dstList.insertMusics(pos, ms2);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, null, ms2);
            }
        });
        CloudMgrImpl.getInstance().onListChanged(dstList);
        if (listName.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "insertMusic with position");
            final App appContext = App.getInstance();
            KwCarPlay.sendMediaUpdateBroadcast(appContext, DirUtils.getDirectory(2));
        }
        return pos;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public MusicList getListByType(ListType type) {
        if (this.initialized && ListType.UNIQUE_TYPES.contains(type)) {
            return this.lists.getByType(type);
        }
        return null;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public MusicList insertList(ListType type, final String listName) {
        if (!this.initialized || TextUtils.isEmpty(listName) || IListMgr.NameErrorType.OK != checkListName(listName) || ListType.LIST_ERROR_TYPE == type) {
            return null;
        }
        LogMgr.debug("ListMgrImpl", "insertList(start):" + type.getTypeName() + "," + listName);
        if (ListType.UNIQUE_TYPES.contains(type) && this.lists.getByType(type) != null) {
            LogMgr.error("ListMgrImpl", "insertList(error):already exist");
            return null;
        }
        final MusicListInner list = new MusicListInner(type, listName);
        if (!this.lists.add(list)) {
            LogMgr.error("ListMgrImpl", "insertList(error):name conflict");
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_insertList(listName);
            }
        });
        // Saved with the userId and userSid applied by the last ListLoadRunner.
        list.saveListInfo2(this.userId, this.userSid);
        LogMgr.debug("ListMgrImpl", "insertList(ok):" + list.getName());
        return list;
    }

    /**
     * Returns clones of the playable songs only, each with unique id set to 0 and creation time
     * set to now; returns null for null or empty input, which both insert paths rule out first.
     */
    ArrayList<Music> copyMusicsForInsert(List<Music> music) {
        if (music == null || music.isEmpty()) {
            return null;
        }
        ArrayList<Music> ms = new ArrayList<>(music.size());
        for (Music source : music) {
            if (source.isPlayable()) {
                Music m = source.cloneMusic();
                m.setUniqueId(0L);
                m.createTime = new KwDate();
                ms.add(m);
            }
        }
        return ms;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public void init() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, this.playObserver);
        LogMgr.debug("ListMgrImpl", "init");
        loadLists(0);
        this.timer = new KwTimer(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ListMgrImpl.this.refreshAll(true);
            }
        });
        // Each tick calls refreshAll.
        this.timer.start(10000);
        ModMgr.getCloudMgr();
    }

    /**
     * Accepts only LIST_USER_CREATE. Unlike insertList, it registers the caller's own
     * instance.
     */
    public boolean insertListInner(final MusicListInner inner) {
        // The caller's name goes through the same checkListName rules as insertList.
        if (!this.initialized || TextUtils.isEmpty(inner.getName()) || IListMgr.NameErrorType.OK != checkListName(inner.getName()) || ListType.LIST_USER_CREATE != inner.getType()) {
            return false;
        }
        if (!this.lists.add(inner)) {
            LogMgr.error("ListMgrImpl", "insertList(error):name conflict");
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_insertList(inner.getName());
            }
        });
        inner.saveListInfo2(this.userId, this.userSid);
        LogMgr.debug("ListMgrImpl", "insertListinner(ok):" + inner.getName());
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean deleteList(String listName) {
        if (!this.initialized || TextUtils.isEmpty(listName)) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteList(start):" + listName);
        final MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            LogMgr.error("ListMgrImpl", "deleteList(error):list nonexistent" + listName);
            return false;
        }
        // The list is removed from memory, then from the database, and only then copied into the
        // cloud delete cache by backupForDelete.
        this.lists.removeByName(listName);
        deleteListFromDatabase2(inner);
        backupForDelete(inner);
        LogMgr.debug("ListMgrImpl", "deleteList(ok):" + listName);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_deleteList(inner.getName());
            }
        });
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean deleteMusic(String listName, int pos) {
        if (!this.initialized || TextUtils.isEmpty(listName)) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(start):" + listName + "," + pos);
        return deleteMusic(listName, pos, 1);
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean deleteMusic(final String listName, final int pos, int count) {
        if (!this.initialized || TextUtils.isEmpty(listName) || pos < 0 || count <= 0) {
            return false;
        }
        final MusicListInner dstList = this.lists.getByName(listName);
        if (dstList == null) {
            LogMgr.error("ListMgrImpl", "deleteMusic(error):list nonexistend");
            return false;
        }
        final List<Music> ms = dstList.copyRange(pos, pos + count);
        if (!dstList.removeMusicRange(pos, count)) {
            LogMgr.error("ListMgrImpl", "deleteMusic(error):remove error");
            LogMgr.error("ListMgrImpl", "deleteMusic(error):list nonexistend");
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(ok)");
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, ms, null);
            }
        });
        CloudMgrImpl.getInstance().onListChanged(dstList);
        if (listName.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "deleteMusic start count");
            final App appContext = App.getInstance();
            KwCarPlay.sendMediaUpdateBroadcast(appContext, DirUtils.getDirectory(2));
        }
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean setListDisplayName(final String listName, final String newName) {
        if (!this.initialized || TextUtils.isEmpty(listName) || TextUtils.isEmpty(newName)) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "setShowName(start):" + listName + "," + newName);
        MusicListInner list = this.lists.getByName(listName);
        if (list == null || list.getType() == ListType.LIST_DEFAULT || list.getType() == ListType.LIST_PC_DEFAULT || list.getType() == ListType.LIST_MY_FAVORITE || list.getType() == ListType.LIST_RECENTLY_PLAY) {
            return false;
        }
        list.setListPath(newName);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, null, null);
            }
        });
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean deleteMusic(final String listName, Collection<Integer> pos) {
        final MusicListInner inner;
        if (!this.initialized || TextUtils.isEmpty(listName) || pos == null || pos.isEmpty() || (inner = this.lists.getByName(listName)) == null) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(start):" + listName + ",position num" + pos.size());
        final List<Music> del = new ArrayList<>();
        for (Integer n : pos) {
            Music music = inner.get(n.intValue());
            if (music != null) {
                del.add(music);
            }
        }
        // Removal happens after collection because it changes what later positions refer to.
        inner.removeMusicsByIndex(pos);
        LogMgr.debug("ListMgrImpl", "deleteMusic(ok):" + listName + ",delete num" + String.valueOf(del.size()));
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, del, null);
            }
        });
        CloudMgrImpl.getInstance().onListChanged(inner);
        if (listName.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "deleteMusic with position");
            final App appContext = App.getInstance();
            KwCarPlay.sendMediaUpdateBroadcast(appContext, DirUtils.getDirectory(2));
        }
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean sortMusic(final String listName, Comparator<Music> cmp) {
        if (!this.initialized || listName == null || cmp == null) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "sortMusic(start):" + listName);
        MusicList list = getList(listName);
        if (list == null) {
            LogMgr.error("ListMgrImpl", "sortMusic(error):nonexistent" + listName);
            return false;
        }
        ((MusicListInner) list).sortMusic(cmp);
        LogMgr.debug("ListMgrImpl", "sortMusic(ok):" + listName);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, null, null);
            }
        });
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public MusicList createList(ListType type, String listName) {
        if (!this.initialized || TextUtils.isEmpty(listName)) {
            return null;
        }
        LogMgr.debug("ListMgrImpl", "insertListAutoRename(start):" + type.getTypeName() + "," + listName);
        String str = replaceIllegalChars(listName);
        int renameIdx = 1;
        while (hasListNamed(str) && renameIdx < 100) {
            str = replaceIllegalChars(listName + "[" + renameIdx + "]");
            renameIdx++;
        }
        if (!hasListNamed(str)) {
            return ModMgr.getListMgr().insertList(type, str);
        }
        LogMgr.error("ListMgrImpl", "insertListAutoRename(error):");
        return null;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public List<MusicList> getListsByType(ListType type) {
        return this.lists.getMusicListsOfType(type);
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public void release() {
        LogMgr.debug("ListMgrImpl", "release");
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, this.playObserver);
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean isLegalName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String s = ";\r\n";
        for (int i = 0; i < s.length(); i++) {
            if (name.indexOf(s.codePointAt(i)) != -1) {
                return false;
            }
        }
        return name.equals(name.trim());
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean removeMusic(String listName, Music music) {
        ArrayList<Music> ms = new ArrayList<>(1);
        ms.add(music);
        return deleteMusics(listName, ms);
    }

    /**
     * Renames a user-created list: the name and list path both become newName and the set is
     * rekeyed. Observers then get changeName with the new name first, and the cloud manager and
     * stored info are updated. checkListName also rejects a newName already used by a list.
     */
    public boolean changeListName2(final String listName, final String newName) {
        if (!this.initialized || TextUtils.isEmpty(listName) || TextUtils.isEmpty(newName)) {
            LogMgr.error("ListMgrImpl", "changeListName: check error ");
            return false;
        }
        MusicListInner dstList = this.lists.getByName(listName);
        if (dstList == null || dstList.getType() != ListType.LIST_USER_CREATE) {
            LogMgr.error("ListMgrImpl", "changeListName: check error " + listName);
            return false;
        }
        LogMgr.debug("ListMgrImpl", "changeListName(start):" + listName + "," + newName);
        if (checkListName(newName) != IListMgr.NameErrorType.OK) {
            LogMgr.error("ListMgrImpl", "changeListName(error):" + listName + "," + newName);
            return false;
        }
        MusicListInner dstList2 = this.lists.getByName(newName);
        if (dstList != null && dstList2 == null) {
            dstList.setName(newName);
            dstList.setListPath(newName);
            this.lists.rename(listName, newName);
            LogMgr.debug("ListMgrImpl", "changeListName(ok):" + newName);
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ob.IListObserver_changeName(newName, listName);
                }
            });
            CloudMgrImpl.getInstance().onListChanged(dstList);
            dstList.saveListInfo2(this.userId, this.userSid);
            return true;
        }
        if (dstList2 != null) {
            LogMgr.error("ListMgrImpl", "changeListName(error):name exist");
        }
        return false;
    }

    /**
     * Removes every list of a non-unique type from memory, the database and, through
     * backupForDelete, the cloud delete cache. Returns true when there was nothing to delete.
     */
    public boolean deleteListsByType(ListType listType) {
        if (!this.initialized || ListType.UNIQUE_TYPES.contains(listType)) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteList(start):" + listType.getTypeName());
        final Collection<MusicListInner> deletes = this.lists.getInnersOfType(listType);
        if (deletes == null || deletes.isEmpty()) {
            return true;
        }
        this.lists.removeType(listType);
        Iterator<MusicListInner> it = deletes.iterator();
        while (it.hasNext()) {
            MusicListInner inner = it.next();
            deleteListFromDatabase2(inner);
            backupForDelete(inner);
        }
        LogMgr.debug("ListMgrImpl", "deleteList(ok):" + deletes.size());
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                Iterator<MusicListInner> deleteIt = deletes.iterator();
                while (deleteIt.hasNext()) {
                    MusicListInner inner2 = deleteIt.next();
                    ob.IListObserver_deleteList(inner2.getName());
                }
            }
        });
        return deletes.size() > 0;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean deleteMusics(final String listName, final List<Music> list) {
        if (!this.initialized || TextUtils.isEmpty(listName) || list == null || list.isEmpty()) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(start):" + listName + ",music num" + String.valueOf(list.size()));
        MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            return false;
        }
        if (list.size() == 1) {
            inner.removeMusic(list.get(0));
        } else {
            inner.removeMusics(list);
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(ok):" + listName);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_updateMusic(listName, list, null);
            }
        });
        CloudMgrImpl.getInstance().onListChanged(inner);
        if (listName.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "deleteMusic with musics");
            final App appContext = App.getInstance();
            KwCarPlay.sendMediaUpdateBroadcast(appContext, DirUtils.getDirectory(2));
        }
        return true;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public int indexOfMusic(String listName, Music music) {
        if (!this.initialized || TextUtils.isEmpty(listName) || music == null) {
            return -1;
        }
        MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            return -1;
        }
        return inner.indexOf(music);
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public int countMusics(String listName, List<Music> list) {
        if (!this.initialized || TextUtils.isEmpty(listName) || list == null || list.isEmpty()) {
            return 0;
        }
        MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            return 0;
        }
        ArrayList<Music> removeLst = new ArrayList<>(list.size());
        for (Music m : list) {
            int index = 0;
            while (true) {
                index = inner.indexOfFrom(m, index);
                if (index < 0) {
                    break;
                }
                removeLst.add(inner.get(index));
                index++;
            }
        }
        if (!removeLst.isEmpty() && deleteMusics(listName, removeLst)) {
            return removeLst.size();
        }
        return 0;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public MusicList getList(String listName) {
        if (this.initialized && !TextUtils.isEmpty(listName)) {
            return this.lists.getByName(listName);
        }
        return null;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public Collection<String> getListNames(ListType type) {
        if (!this.initialized) {
            return null;
        }
        return this.lists.getNamesOfType(type);
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean isReady() {
        return this.initialized;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean isLoading() {
        return this.loading;
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public boolean clearList(String listName) {
        if (!this.initialized || TextUtils.isEmpty(listName)) {
            return false;
        }
        LogMgr.debug("ListMgrImpl", "deleteMusic(start):" + listName);
        MusicListInner dstList = this.lists.getByName(listName);
        if (dstList == null || dstList.size() <= 0) {
            LogMgr.error("ListMgrImpl", "deleteMusic(error):nonexistent " + listName);
            return false;
        }
        return deleteMusic(listName, 0, dstList.size());
    }

    /**
     * Checks in order: empty; over 40 bytes in GBK once any _fordelete is removed; illegal
     * characters; an existing list name; a non-radio list's display name; the reserved
     * DEFAULT_NAMES. GBK uses one byte per ASCII character and two per common CJK character, so 40
     * ASCII or 20 CJK characters fit. "Mix_fordelete" is measured as "Mix", 3 bytes. If GBK is
     * unavailable, the name is reported as ILLEGAL_CHAR.
     */
    public IListMgr.NameErrorType checkListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return IListMgr.NameErrorType.EMPTY;
        }
        try {
            byte[] data = name.replace("_fordelete", "").getBytes("GBK");
            if (data.length > 40) {
                return IListMgr.NameErrorType.TOO_LONG;
            }
            if (!isLegalName(name)) {
                return IListMgr.NameErrorType.ILLEGAL_CHAR;
            }
            if (getList(name) != null) {
                return IListMgr.NameErrorType.EXISTS_NAME;
            }
            for (MusicList list : this.lists) {
                // Radio lists are skipped, so a name may equal a radio list's display name.
                if (list.getType() != ListType.LIST_RADIO && list.getDisplayName().equals(name)) {
                    return IListMgr.NameErrorType.EXISTS_NAME;
                }
            }
            String[] strArr = DEFAULT_NAMES;
            for (String tmpName : strArr) {
                if (name.equals(tmpName)) {
                    return IListMgr.NameErrorType.EXISTS_NAME;
                }
            }
            return IListMgr.NameErrorType.OK;
        } catch (UnsupportedEncodingException e) {
            return IListMgr.NameErrorType.ILLEGAL_CHAR;
        }
    }

    @Override // cn.zenrevik.mod.list.IListMgr
    public List<MusicList> getAllLists() {
        if (!this.initialized) {
            return null;
        }
        List<MusicList> allList = new ArrayList<>();
        for (ListType type : DEFAULT_TYPES) {
            for (MusicList l : this.lists) {
                if (l.getType() == type) {
                    allList.add(l);
                    if (ListType.UNIQUE_TYPES.contains(type)) {
                        break;
                    }
                }
            }
        }
        return allList;
    }

    /**
     * Appends 1, 2 and so on to prefix until the name is free, e.g. List, List1, List2. Once the
     * counter reaches 10000, it falls back to prefix plus two random numbers below 10000 each,
     * retried until unused. Only numbered candidates pass through replaceIllegalChars.
     */
    public String generateUniqueName(String prefix) {
        String name = prefix;
        int i = 1;
        while (hasListNamed(name) && i < 10000) {
            name = replaceIllegalChars(prefix + i);
            i++;
        }
        if (i < 10000) {
            return name;
        }
        String randomName;
        do {
            // The two numbers are concatenated as text, so 42 and 7 give prefix427.
            randomName = prefix + ((int) (Math.random() * 10000.0d)) + ((int) (Math.random() * 10000.0d));
        } while (hasListNamed(randomName));
        return randomName;
    }
}
