/*
 * Keeps the local music library grouped three ways: by artist, by containing folder and by storage
 * root. All three groupings come from the list manager's local.all list, held in allList. Each
 * grouping is rebuilt from scratch by its getter while its loaded flag is false. List updates,
 * added songs, deletions and a completed tag pass only clear those flags, while a finished
 * download is appended to the groups in place. Directory scans go through one DirectoryScanner;
 * when a scan ends, tag reading is posted to the message queue and run on a pool thread, observers
 * are notified and a toast reports the result. Playing a group copies its songs into the list
 * manager first, and init registers the download and list observers that release removes.
 */
package cn.zenrevik.mod.localmgr;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ScanMusicTag;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.BuildConfig;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListHelp;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalMgrImpl implements IDownloadMgrObserver, DirectoryScanner.DirectoryScanListener, ILocalMgr {
    private DirectoryScanner directoryScanner;
    /**
     * Set under the lock in scanPathsInList and cleared in onScanFinished; while it is true,
     * further scan requests are dropped.
     */
    private boolean scanning;
    /**
     * Groups in display order; each rebuild clears and refills these same objects, so a list a
     * caller got from a getter changes its contents on the next rebuild.
     */
    private ArrayList<MusicListMem> artistLists = new ArrayList<>();
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();
    private ArrayList<MusicListMem> diskLists = new ArrayList<>();
    /**
     * The list manager's local.all list; it stays null until initComplete, init with a ready list
     * manager, or a finished download sets it, and every rebuild returns early while it is null.
     */
    MusicList allList;
    boolean pendingRefresh;
    /**
     * False marks the matching grouping as stale, and its getter rebuilds it on the next call.
     */
    boolean artistsLoaded;
    boolean pathsLoaded;
    boolean disksLoaded;
    Music pendingMusic;
    private long lastUpdateTime = 0;
    private long updateInterval = 100;
    MusicList scanTargetList = null;
    /**
     * Read and written on pool threads; while it is true a new tag pass returns without doing
     * anything.
     */
    volatile boolean tagScanning = false;
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_initComplete() {
            LocalMgrImpl.this.allList = ModMgr.getListMgr().getListByType(ListType.LIST_LOCAL_ALL);
        }

        @Override
        public void IListObserver_loadComplete() {
            // plays a music that was added before the lists had finished loading
            if (LocalMgrImpl.this.pendingMusic != null) {
                ModMgr.getListMgr().insertMusic("local.all", LocalMgrImpl.this.pendingMusic);
                LocalMgrImpl.this.artistsLoaded = false;
                LocalMgrImpl.this.disksLoaded = false;
                LocalMgrImpl.this.pathsLoaded = false;
                LocalMgrImpl.this.pendingRefresh = false;
                int index = ModMgr.getListMgr().getList("local.all").indexOf(LocalMgrImpl.this.pendingMusic);
                // Falls back to equality when the inserted object itself is not found in
                // local.all.
                if (index == -1) {
                    index = ModMgr.getListMgr().getList("local.all").indexOfEqual(LocalMgrImpl.this.pendingMusic);
                }
                ModMgr.getPlayControl().play(LocalMgrImpl.this.allList, index);
                LocalMgrImpl.this.pendingMusic = null;
            }
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> removed, List<Music> added) {
            // Any list change, whatever its listName, marks all three groupings stale.
            LocalMgrImpl.this.pathsLoaded = false;
            LocalMgrImpl.this.artistsLoaded = false;
            LocalMgrImpl.this.disksLoaded = false;
            LocalMgrImpl.this.pendingRefresh = false;
        }
    };
    /**
     * Map the hashCode of each grouping key (artist name, folder path, root path) to its group;
     * they mirror the three ArrayLists and are cleared together with them.
     */
    private SparseArray<MusicListMem> artistListsByHash = new SparseArray<>(500);
    private SparseArray<MusicListMem> pathListsByHash = new SparseArray<>(500);
    private SparseArray<MusicListMem> diskListsByHash = new SparseArray<>(500);

    /**
     * Orders groups for display: groups with songs come before empty ones, a group whose first
     * song is MAYNOT goes after one whose first song is not, and two empty groups compare by type.
     * A null on either side returns 1. Within one grouping every group has the same type, so two
     * non-empty groups not led by MAYNOT compare as 0 and keep their order under the stable
     * Collections.sort.
     */
    private static Comparator<MusicList> musicListComparator = new Comparator<MusicList>() {
        @Override
        public int compare(MusicList list1, MusicList list2) {
            if (list1 == null || list2 == null) {
                return 1;
            }
            if (list1.size() == 0 && list2.size() == 0) {
                return list1.getType().compareTo(list2.getType());
            }
            if (list1.size() == 0) {
                return 1;
            }
            if (list2.size() != 0) {
                if (list1.get(0).localFileState == Music.LocalFileState.MAYNOT) {
                    return 1;
                }
                if (list2.get(0).localFileState == Music.LocalFileState.MAYNOT) {
                    return -1;
                }
                if (-1 == list1.getType().compareTo(list2.getType())) {
                    return 1;
                }
                if (1 != list1.getType().compareTo(list2.getType())) {
                    return 0;
                }
            }
            // Reached when list2 is empty and list1 is not, or when list1's type compares as
            // exactly 1 greater.
            return -1;
        }
    };
    /**
     * Chinese-locale collator, so song names follow that locale's ordering rules rather than raw
     * char codes.
     */
    static Collator collator = Collator.getInstance(Locale.CHINA);
    /**
     * Sorts by artist in descending plain String order, then by song name with the collator; for
     * artists "B" and "A", "B".compareTo("A") > 0 returns -1, so B's songs come first.
     */
    public static Comparator<Music> musicComparator = new Comparator<Music>() {
        @Override
        public int compare(Music o1, Music o2) {
            String str1 = o1.artist;
            String str2 = o2.artist;
            if (str1.compareTo(str2) < 0) {
                return 1;
            }
            if (str1.compareTo(str2) > 0) {
                return -1;
            }
            return LocalMgrImpl.collator.compare(o1.name, o2.name);
        }
    };

    /**
     * Copies a group into the list manager: the list named like src is emptied and refilled with
     * src's songs, then the manager's list of src's type takes src's display name and, for path
     * groups, its folder description. Returns that typed list, or null when the manager has none,
     * in which case playListAt plays nothing.
     */
    private MusicList mergeList(MusicList src) {
        ModMgr.getListMgr().clearList(src.getName());
        ModMgr.getListMgr().insertMusic(src.getName(), src.copyAll());
        MusicList mergeDest = ModMgr.getListMgr().getListByType(src.getType());
        if (mergeDest != null) {
            ModMgr.getListMgr().setListDisplayName(mergeDest.getName(), src.getDisplayName());
            if (mergeDest.getType() == ListType.LIST_LOCAL_PATH) {
                mergeDest.setDescription(src.getDescription());
            }
        }
        return mergeDest;
    }

    private MusicListMem createListMem(ListType type) {
        MusicListMem list = new MusicListMem(type);
        return list;
    }

    /**
     * Does nothing when the manager has no list of this type; only the all-songs list is
     * re-sorted, using the configured order.
     */
    private void addMusicToList(ListType type, Music music) {
        MusicList list = ModMgr.getListMgr().getListByType(type);
        if (list == null) {
            return;
        }
        ModMgr.getListMgr().insertMusic(list.getName(), music);
        if (type == ListType.LIST_LOCAL_ALL) {
            ModMgr.getListMgr().sortMusic(list.getName(), getSortComparator());
        }
    }

    /**
     * Only the scheduling is synchronized; the tag work itself runs later on a pool thread.
     */
    private synchronized void scanMusicTags(final List<Music> musics) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // A call that arrives while a pass is running is dropped, so its songs are not
                // retagged by that call.
                if (!LocalMgrImpl.this.tagScanning && musics != null && LocalMgrImpl.this.allList != null) {
                    MusicList copyList = LocalMgrImpl.this.allList.copy();
                    LocalMgrImpl.this.tagScanning = true;
                    int sz = copyList.size();
                    Iterator it = musics.iterator();
                    while (it.hasNext()) {
                        // Each scanned file is read again for tags; a null result leaves the copy
                        // unchanged, and a match replaces every entry with the same file path.
                        Music music = ScanMusicTag.scanMusicTag(((Music) it.next()).filePath);
                        if (music != null) {
                            for (int i = 0; i < sz; i++) {
                                if (copyList.get(i).filePath.equals(music.filePath)) {
                                    copyList.replaceAt(i, music);
                                }
                            }
                        }
                    }
                    // Results are written back only if allList's size has not changed since the
                    // copy; otherwise the whole pass is discarded. The groups are rebuilt from the
                    // tagged songs by the getters on the main thread, not here.
                    if (LocalMgrImpl.this.allList.size() == copyList.size()) {
                        LocalMgrImpl.this.allList.copyFrom(copyList);
                        LocalMgrImpl.this.artistsLoaded = false;
                        LocalMgrImpl.this.pathsLoaded = false;
                        LocalMgrImpl.this.disksLoaded = false;
                    }
                    LocalMgrImpl.this.tagScanning = false;
                }
            }
        });
    }

    /**
     * Names must match first, and artist and disk groups share one name each, so artist groups are
     * then told apart by display name and path and disk groups by description (their folder or
     * root path); any other type yields false.
     */
    private boolean isSameList(MusicList list1, MusicList list2) {
        String s1;
        String s2;
        if (list1 == null || list2 == null || list1.getName() == null || !list1.getName().equals(list2.getName())) {
            return false;
        }
        if (list1.getType() == ListType.LIST_LOCAL_ARTIST) {
            s1 = list1.getDisplayName();
            s2 = list2.getDisplayName();
        } else if (list1.getType() == ListType.LIST_LOCAL_PATH || list1.getType() == ListType.LIST_LOCAL_DISK) {
            s1 = list1.getDescription();
            s2 = list2.getDescription();
        } else {
            return false;
        }
        if (!s1.equals(s2)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first scan root that is a whole-directory prefix of the song's path. With root
     * /storage/usb1, /storage/usb1/a.mp3 gives /storage/usb1, but /storage/usb10/a.mp3 does not
     * match because the character after the prefix is '1', not the separator.
     */
    private String getRootPathOf(Music music) {
        String musicPath = music.filePath;
        List<File> roots = SDCardUtils.getScanRootFiles();
        String rootPath = "other";
        Iterator<File> iterator = roots.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            File root = iterator.next();
            String rootPathName = root.getAbsolutePath();
            if (!TextUtils.isEmpty(musicPath) && !TextUtils.isEmpty(rootPathName) && musicPath.startsWith(rootPathName) && musicPath.length() >= rootPathName.length() + 1) {
                String separator = musicPath.substring(rootPathName.length(), rootPathName.length() + 1);
                if (File.separator.equals(separator)) {
                    rootPath = rootPathName;
                    break;
                }
            }
        }
        // With no matching root, the first path segment is used: in /mnt/x/a.mp3 the next
        // separator is at index 4, giving /mnt. A path without any separator returns "other".
        if (rootPath.equals("other") && !TextUtils.isEmpty(musicPath) && musicPath.length() > 1 && musicPath.contains(File.separator)) {
            return musicPath.substring(0, musicPath.indexOf(File.separator, 1));
        }
        return rootPath;
    }

    /**
     * Names a folder group: the fixed download label when the directory DirUtils gives for 2 ends
     * with this path, with or without a trailing slash. Otherwise it uses the text after the last
     * '/' (char 47), so /sdcard/Music gives Music; a path with no '/' is returned whole.
     */
    private String getDisplayName(String rootPath) {
        if (rootPath == null) {
            return null;
        }
        String downloadDir = DirUtils.getDirectory(2);
        if (downloadDir != null && (downloadDir.endsWith(rootPath + "/") || downloadDir.endsWith(rootPath))) {
            return "示例下载目录";
        }
        int pos = rootPath.lastIndexOf(47);
        if (pos != -1) {
            String name = rootPath.substring(pos + 1, rootPath.length());
            return name;
        }
        String name2 = new String(rootPath);
        return name2;
    }

    /**
     * File paths of the given list's songs, in list order; scanPathsInList passes them to the
     * scanner when it targets a list other than local.all.
     */
    private List<String> getMusicPaths(MusicList list) {
        if (list == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (Music entry : list) {
            paths.add(entry.filePath);
        }
        return paths;
    }

    private void addToDiskList(Music music) {
        String rootPath = getRootPathOf(music);
        int rootHash = rootPath.hashCode();
        MusicListMem list = this.diskListsByHash.get(rootHash);
        boolean isHideUsbDisk = false;
        // The flag is read reflectively from BuildConfig; a missing field or any other failure
        // leaves it false.
        try {
            isHideUsbDisk = ((Boolean) BuildConfig.class.getField("isHideUSBDisk").get(BuildConfig.class)).booleanValue();
        } catch (Exception e) {
        }
        // An existing group takes the song only once (checked by indexOf); in every group except
        // the one carrying the local-music label, the song is also flagged as USB music.
        if (list != null) {
            if (-1 == list.indexOf(music)) {
                if (!list.getDisplayName().equals("本地音乐")) {
                    music.setUsbMusic(true);
                }
                list.add(music);
                return;
            }
            return;
        }
        // With the flag set, no group is created here, so a song gets a disk group only if its
        // root already has one, such as the root group from addRootDiskList.
        if (!isHideUsbDisk) {
            MusicListMem list2 = createListMem(ListType.LIST_LOCAL_DISK);
            list2.setDescription(rootPath);
            list2.setName("local.disk");
            File rootFile = new File(rootPath);
            String defaultSavePath = DirUtils.getDirectory(0);
            File defaultFile = new File(defaultSavePath);
            // File.equals compares the two pathnames; the default save directory gets the local
            // label and its songs are not flagged as USB.
            if (rootFile.equals(defaultFile)) {
                list2.setDisplayName("本地音乐");
            } else {
                list2.setDisplayName(rootFile.getName());
                music.setUsbMusic(true);
            }
            list2.add(music);
            this.diskListsByHash.put(rootHash, list2);
            this.diskLists.add(list2);
        }
    }

    /**
     * Groups by the artist string's hashCode; every artist group is named local.artist and shows
     * the artist as its display name.
     */
    private void addToArtistList(Music music) {
        MusicListMem list = this.artistListsByHash.get(music.artist.hashCode());
        if (list != null) {
            if (-1 == list.indexOf(music)) {
                list.add(music);
                return;
            }
            return;
        }
        MusicListMem list2 = createListMem(ListType.LIST_LOCAL_ARTIST);
        list2.setName("local.artist");
        list2.setDisplayName(music.artist);
        list2.add(music);
        this.artistListsByHash.put(music.artist.hashCode(), list2);
        this.artistLists.add(list2);
    }

    /**
     * A null file path is replaced by "" on the song itself, which getPath keeps as "", giving the
     * group name path0 because "".hashCode() is 0. For /sdcard/Music/a.mp3 the key is
     * /sdcard/Music, the name is path plus that string's hashCode, and the display name is Music
     * unless the path matches the download directory.
     */
    private void addToPathList(Music music) {
        if (music == null) {
            return;
        }
        if (music.filePath == null) {
            music.filePath = "";
        }
        String str = getPath(music.filePath);
        MusicListMem list = this.pathListsByHash.get(str.hashCode());
        if (list != null) {
            if (-1 == list.indexOf(music)) {
                list.add(music);
                return;
            }
            return;
        }
        MusicListMem list2 = createListMem(ListType.LIST_LOCAL_PATH);
        list2.setDescription(str);
        list2.setName("path" + str.hashCode());
        list2.setDisplayName(getDisplayName(str));
        list2.add(music);
        this.pathListsByHash.put(str.hashCode(), list2);
        // The download-folder group goes to index 0 so it leads the folder list; others keep
        // first-seen order, because rebuildPathLists does not sort the groups.
        if (list2.getDisplayName().equals("示例下载目录")) {
            this.pathLists.add(0, list2);
        } else {
            this.pathLists.add(list2);
        }
    }

    /**
     * Drops the last '/' and everything after it: /sdcard/Music/a.mp3 gives /sdcard/Music; a path
     * with no '/' is returned unchanged.
     */
    private String getPath(String musicPath) {
        if (musicPath == null) {
            return null;
        }
        int pos = musicPath.lastIndexOf(47);
        if (pos != -1) {
            String subStr = musicPath.substring(0, pos);
            return subStr;
        }
        String subStr2 = new String(musicPath);
        return subStr2;
    }

    /**
     * Created first on every rebuild, so this group exists even with no songs. It is named
     * "local.disk" like the other disk groups. It is keyed by the absolute path, so it only collects songs
     * whose scan root string is identical.
     */
    private void addRootDiskList() {
        MusicListMem rootList = createListMem(ListType.LIST_LOCAL_DISK);
        String strDefaultPath = DirUtils.getDirectory(0);
        File rootFile = new File(strDefaultPath);
        rootList.setName("local.disk");
        rootList.setDisplayName("本地音乐");
        rootList.setDescription(strDefaultPath);
        this.diskListsByHash.put(rootFile.getAbsolutePath().hashCode(), rootList);
        this.diskLists.add(rootList);
    }

    /**
     * Rebuilds disk groups from allList: the root group comes first, each song is placed by its
     * scan root, the songs in each group are sorted by name, and the groups are ordered with
     * musicListComparator.
     */
    final void rebuildDiskLists() {
        if (this.allList == null) {
            return;
        }
        this.diskLists.clear();
        this.diskListsByHash.clear();
        addRootDiskList();
        List<Music> temp = this.allList.copyAll();
        if (temp != null) {
            for (Music music : temp) {
                addToDiskList(music);
            }
        }
        Iterator<MusicListMem> iterator = this.diskLists.iterator();
        while (iterator.hasNext()) {
            MusicListMem diskList = iterator.next();
            diskList.sortByName();
        }
        Collections.sort(this.diskLists, musicListComparator);
        // The flag is set only after a full rebuild; when allList is null the method returns
        // before clearing, so the getter returns the previous contents and tries again next time.
        this.disksLoaded = true;
    }

    /**
     * Follows the rebuildDiskLists pattern, keyed by artist, without a pre-created group.
     */
    private void rebuildArtistLists() {
        if (this.allList == null) {
            return;
        }
        this.artistLists.clear();
        this.artistListsByHash.clear();
        List<Music> temp = this.allList.copyAll();
        if (temp != null) {
            for (Music music : temp) {
                addToArtistList(music);
            }
        }
        Iterator<MusicListMem> it = this.artistLists.iterator();
        while (it.hasNext()) {
            MusicListMem cur = it.next();
            cur.sortByName();
        }
        Collections.sort(this.artistLists, musicListComparator);
        this.artistsLoaded = true;
    }

    /**
     * Follows the same pattern keyed by folder, but the groups themselves are not sorted, so the
     * download-folder group stays first.
     */
    private void rebuildPathLists() {
        if (this.allList == null) {
            return;
        }
        this.pathLists.clear();
        this.pathListsByHash.clear();
        List<Music> temp = this.allList.copyAll();
        if (temp != null) {
            for (Music music : temp) {
                addToPathList(music);
            }
        }
        Iterator<MusicListMem> it = this.pathLists.iterator();
        while (it.hasNext()) {
            MusicListMem cur = it.next();
            cur.sortByName();
        }
        this.pathsLoaded = true;
    }

    /**
     * Any value other than 2 or 3, including the default of 1 when the setting is missing, sorts
     * by name.
     */
    final Comparator<Music> getSortComparator() {
        int type = ConfMgr.getIntValue("local", "local_sort_type", 1);
        switch (type) {
            case 1:
                return Music.nameComparator;
            case 2:
                return Music.artistComparator;
            case 3:
                return Music.dateComparator;
            default:
                return Music.nameComparator;
        }
    }

    /**
     * Returns null while allList is unknown, and the scanner then receives null.
     */
    private List<String> getAllMusicPaths() {
        if (this.allList == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (Music entry : this.allList) {
            paths.add(entry.filePath);
        }
        return paths;
    }

    @Override
    public void IDownloadObserver_OnListChanged(int action) {
    }

    @Override
    public final void IDownloadObserver_OnProgressChanged(DownloadTask task) {
    }

    /**
     * Only a Finished task matters. The song goes into the manager's all, artist, path and disk
     * lists and is appended to the in-memory groups without clearing the loaded flags. A group not
     * yet built is rebuilt by its getter anyway, and a new artist or disk group made here goes to
     * the end of its list unsorted.
     */
    @Override
    public final void IDownloadObserver_OnStateChanged(DownloadTask task) {
        if (task.state == DownloadState.Finished) {
            if (this.allList == null) {
                this.allList = ModMgr.getListMgr().getList("local.all");
            }
            // A song already in allList is skipped entirely, so the same download is not added
            // twice.
            if (this.allList != null && -1 == this.allList.indexOfItem(task.music)) {
                Music music = task.music;
                music.localFileState = Music.LocalFileState.EXIST;
                addMusicToList(ListType.LIST_LOCAL_ALL, music);
                addMusicToList(ListType.LIST_LOCAL_ARTIST, music);
                addMusicToList(ListType.LIST_LOCAL_PATH, music);
                addMusicToList(ListType.LIST_LOCAL_DISK, music);
                addToArtistList(music);
                addToPathList(music);
                addToDiskList(music);
            }
        }
    }

    /**
     * Reads the lookup table directly without rebuilding; it returns null when the artist has no
     * group or the artist groups have not been built yet.
     */
    @Override
    public final MusicList getArtistListByName(String artistName) {
        MusicList li = this.artistListsByHash.get(artistName.hashCode());
        return li;
    }

    /**
     * Matches description for path and disk groups and display name for artist groups; any other
     * type returns null. The getters used here rebuild stale groups first.
     */
    @Override
    public MusicList findList(String data, ListType listType) {
        List<MusicListMem> lists = null;
        switch (listType) {
            case LIST_LOCAL_ARTIST:
                lists = getArtistLists();
                break;
            case LIST_LOCAL_PATH:
                lists = getPathLists();
                break;
            case LIST_LOCAL_DISK:
                lists = getDiskLists();
                break;
        }
        if (lists != null && listType != ListType.LIST_LOCAL_ARTIST) {
            for (MusicList list : lists) {
                if (!TextUtils.isEmpty(list.getDescription()) && list.getDescription().equals(data)) {
                    return list;
                }
            }
            return null;
        }
        if (lists == null) {
            return null;
        }
        for (MusicList list2 : lists) {
            if (!TextUtils.isEmpty(list2.getDisplayName()) && list2.getDisplayName().equals(data)) {
                return list2;
            }
        }
        return null;
    }

    @Override
    public final void init() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_DOWNLOAD, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, this.listObserver);
        this.scanning = false;
        // A manager started again after the lists are loaded gets no initComplete.
        if (ModMgr.getListMgr().isReady()) {
            this.allList = ModMgr.getListMgr().getListByType(ListType.LIST_LOCAL_ALL);
        }
    }

    /**
     * A null scan result does nothing. When the list manager is ready, the song is inserted, the
     * groups are marked stale and allList plays from the song's position. Otherwise the song waits
     * in pendingMusic, replacing any song already waiting there.
     */
    @Override
    public void addMusicFromUri(Uri data) {
        Music music = DirectoryScanner.scanFile(data.getPath());
        if (music != null) {
            if (ModMgr.getListMgr().isReady()) {
                ModMgr.getListMgr().insertMusic("local.all", music);
                this.artistsLoaded = false;
                this.disksLoaded = false;
                this.pathsLoaded = false;
                this.pendingRefresh = false;
                int index = ModMgr.getListMgr().getList("local.all").indexOf(music);
                if (index == -1) {
                    index = ModMgr.getListMgr().getList("local.all").indexOfEqual(music);
                }
                ModMgr.getPlayControl().play(this.allList, index);
                return;
            }
            // lists are not loaded yet, the music is played once they are
            this.pendingMusic = music;
        }
    }

    /**
     * Unlike addMusicFromUri, this keeps local.all in the configured sort order and does not start
     * playback.
     */
    @Override
    public void addLocalMusic(Music music) {
        music.localFileState = Music.LocalFileState.EXIST;
        ModMgr.getListMgr().insertMusic("local.all", music);
        ModMgr.getListMgr().sortMusic("local.all", getSortComparator());
        this.pathsLoaded = false;
        this.artistsLoaded = false;
        this.pendingRefresh = false;
        this.disksLoaded = false;
    }

    /**
     * An artist, path or disk group that differs from the now-playing list is first copied into
     * the manager by mergeList. If it is already playing, the manager's list of that name is
     * played as it stands, and any other list type is looked up by name and played directly.
     */
    @Override
    public final void playListAt(MusicList musicList, int index) {
        if (musicList == null) {
            return;
        }
        if (!isSameList(musicList, ModMgr.getPlayControl().getNowPlayingList()) && (musicList.getType() == ListType.LIST_LOCAL_ARTIST || musicList.getType() == ListType.LIST_LOCAL_PATH || musicList.getType() == ListType.LIST_LOCAL_DISK)) {
            musicList = mergeList(musicList);
        }
        if (musicList != null) {
            MusicList playList = ModMgr.getListMgr().getList(musicList.getName());
            ModMgr.getPlayControl().play(playList, index);
        }
    }

    @Override
    public final void scanPaths(List<String> paths, boolean background) {
        scanPathsInList(paths, background, null);
    }

    /**
     * Starts at most one scan, since the call does nothing while scanning is true. Known paths
     * come from targetList unless it is null or local.all, in which case all of allList's paths
     * are passed, and the scanner reports back to onScanFinished.
     */
    public final void scanPathsInList(List<String> paths, boolean background, MusicList targetList) {
        List<String> list;
        synchronized (this) {
            if (this.directoryScanner == null) {
                this.directoryScanner = new DirectoryScanner();
            }
            if (!this.scanning) {
                this.scanTargetList = targetList;
                this.scanning = true;
                if (targetList != null && !"local.all".equals(targetList.getName())) {
                    list = getMusicPaths(targetList);
                } else {
                    list = getAllMusicPaths();
                }
                this.directoryScanner.scan(paths, background, this, list);
            }
        }
    }

    @Override
    public void onScanFinished(final boolean canceled, final int scanCount, final int addCount, final ArrayList<Music> musics) {
        String tipStr;
        if (musics == null) {
            return;
        }
        LogMgr.info("LocalMgrImpl", "扫描结束，一共" + scanCount + "首，返回" + musics.size() + "首");
        // Cleared before the observers are notified.
        this.scanning = false;
        MessageManager.Runner runner = new MessageManager.Runner() {
            @Override
            public void call() {
                LocalMgrImpl.this.scanMusicTags(musics);
            }
        };
        // The runner only schedules the tag pass, which then runs on a pool thread; observers
        // receive 0 for a canceled scan and 1 otherwise.
        MessageManager.getInstance().post(runner);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LOCAL, new MessageManager.Caller<ILocalMgrObserver>() {
            @Override
            public void call() {
                ((ILocalMgrObserver) this.ob).ILocalMgrObserver_OnFinished(canceled ? 0 : 1, scanCount, addCount, musics);
            }
        });
        // A canceled scan shows the cancel text, a finished scan shows how many songs were added,
        // and a finished scan that returned no songs shows no toast.
        if (!canceled) {
            if (musics.size() <= 0) {
                return;
            } else {
                tipStr = "扫描完成，添加歌曲" + musics.size() + "首";
            }
        } else {
            tipStr = "取消扫描";
        }
        ToastUtil.show(tipStr);
    }

    /**
     * Removes the songs from an in-memory list first. Local list types then go to ListHelp, while
     * other types with deleteFromLibs false lose the songs from download.finish. Afterwards
     * observers are told to delete local.path, every grouping is marked stale, and the result is
     * false in every case.
     */
    @Override
    public boolean updateListMusic(MusicList ml, List<Music> removed, boolean deleteFromLibs) {
        if (ml instanceof MusicListMem) {
            MusicListMem mem = (MusicListMem) ml;
            mem.removeAll(removed);
        }
        if (ListHelp.isLocalType(ml.getType())) {
            if (!deleteFromLibs) {
                ListHelp.logDeleteResults(removed);
            } else {
                ListHelp.notifyLocalListsChanged(removed);
            }
        } else if (!deleteFromLibs) {
            ModMgr.getListMgr().deleteMusics("download.finish", removed);
        } else {
            ListHelp.notifyLocalListsChanged(removed);
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ((IListObserver) this.ob).IListObserver_deleteList("local.path");
            }
        });
        this.pathsLoaded = false;
        this.artistsLoaded = false;
        this.pendingRefresh = false;
        this.disksLoaded = false;
        return false;
    }

    @Override
    public final void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_DOWNLOAD, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, this.listObserver);
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * Keeps only roots that exist and are readable, then starts a background scan through the
     * module's registered local manager.
     */
    @Override
    public void scanAllRoots() {
        List<File> roots = SDCardUtils.getScanRootFiles();
        List<String> scanRootPaths = new ArrayList<>();
        for (File root : roots) {
            if (root.exists() && root.canRead()) {
                scanRootPaths.add(root.getAbsolutePath());
            }
        }
        ModMgr.getLocalMgr().scanPaths(scanRootPaths, true);
    }

    @Override
    public final MusicList getAllList() {
        return this.allList;
    }

    /**
     * Each of the three getters rebuilds its grouping only while its flag is false, so repeated
     * calls between changes do no work.
     */
    @Override
    public final List<MusicListMem> getArtistLists() {
        if (!this.artistsLoaded) {
            rebuildArtistLists();
        }
        return this.artistLists;
    }

    @Override
    public final List<MusicListMem> getPathLists() {
        if (!this.pathsLoaded) {
            rebuildPathLists();
        }
        return this.pathLists;
    }

    @Override
    public List<MusicListMem> getDiskLists() {
        if (!this.disksLoaded) {
            rebuildDiskLists();
        }
        return this.diskLists;
    }
}
