/*
 * Keeps the download queue in tasks, with three side maps keyed by task: running (tasks handed to
 * MainService, with the service's download id), taskIds (the long id addTask returns) and
 * listeners (caller callbacks). Most changes end in schedule, which fills free slots from Waiting
 * tasks. MainService reports back through one DownloadDelegate per start, and a callback whose id
 * no longer matches running is dropped. Finished songs go into the finished list, pending ones are
 * mirrored in the unfinished list, and restoreTasks reloads them once the list manager is ready.
 * Calls whose quality belongs to the other kind (song or MV) are passed to the other manager.
 */
package cn.zenrevik.mod.download;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲下载：同时最多下 MAX_RUNNING 个，其余等待。下完的歌曲记入 "download.finish" 列表，
 * 未下完的记在 "download.unfinish" 列表，下次启动时恢复为暂停，开始后接着临时文件续传
 */
public class DownloadMgrImpl implements IDownloadMgr {

    static final String FINISHED_LIST = "download.finish";
    static final String UNFINISHED_LIST = "download.unfinish";
    /**
     * Cap on entries in running; schedule stops starting tasks once it is reached.
     */
    private static final int MAX_RUNNING = 2;

    /**
     * Order here is the order in which schedule starts waiting tasks; finished and deleted tasks
     * leave it, while paused and failed ones stay.
     */
    final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Maps each task to the id MainService returned for its current download; an entry means a
     * live download, and callbacks are matched against it.
     */
    private final Map<DownloadTask, Integer> running = new HashMap<DownloadTask, Integer>();
    /**
     * Ids come from nextTaskId, starting at 1, for added and restored tasks alike.
     */
    private final Map<DownloadTask, Long> taskIds = new HashMap<DownloadTask, Long>();
    private final Map<DownloadTask, DownloadDelegate> listeners = new HashMap<DownloadTask, DownloadDelegate>();
    private long nextTaskId = 1;
    /**
     * Becomes true only once the list manager is ready, so calls made earlier try again later.
     */
    private boolean restored;

    @Override
    public void init() {
        restoreTasks();
    }

    @Override
    public void release() {
        // Iterates a copy of the entries; tasks are marked Paused without notifying observers, and
        // the cancel passes false where deleteTask passes true.
        for (Map.Entry<DownloadTask, Integer> e : new ArrayList<Map.Entry<DownloadTask, Integer>>(running.entrySet())) {
            MainService.getInstance().cancelDownload(e.getValue(), false);
            e.getKey().state = DownloadState.Paused;
        }
        running.clear();
    }

    /** MV 下载改写下面几项 **/
    boolean isMvMgr() {
        return false;
    }

    DownType downType() {
        return DownType.SONG;
    }

    void notifyListChanged(final int index) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(index);
            }
        });
    }

    void notifyStateChanged(final DownloadTask task) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
    }

    void notifyProgressChanged(final DownloadTask task) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnProgressChanged(task);
            }
        });
    }

    /**
     * 音质名：MusicQuality 的枚举名或短名、Quality 的枚举名，以及 MV 的 "MP4"、"MP4L"；认不出时为自动
     */
    static Quality parseQuality(String quality) {
        // Examples: null or "" gives Q_AUTO; " mp4 " is trimmed and gives Q_MV_HIGH; a Quality
        // name in any letter case gives that constant; anything unknown gives Q_AUTO.
        if (TextUtils.isEmpty(quality)) {
            return Quality.Q_AUTO;
        }
        String q = quality.trim();
        if ("MP4".equalsIgnoreCase(q)) {
            return Quality.Q_MV_HIGH;
        }
        if ("MP4L".equalsIgnoreCase(q)) {
            return Quality.Q_MV_LOW;
        }
        for (Quality v : Quality.values()) {
            if (v.name().equalsIgnoreCase(q)) {
                return v;
            }
        }
        for (MusicQuality mq : MusicQuality.values()) {
            if (mq.name().equalsIgnoreCase(q) || mq.getShortName().equalsIgnoreCase(q)) {
                // Relies on Quality listing the MusicQuality order from index 1: MusicQuality
                // ordinal 0 gives Quality.values()[1], and ordinal 2 gives [3].
                return Quality.values()[mq.ordinal() + 1];
            }
        }
        return Quality.Q_AUTO;
    }

    @Override
    public long addTask(Music music, String quality, int mode, DownloadDelegate listener) {
        Quality q = parseQuality(quality);
        // Checked before the null check, so a request of the other kind is passed on whatever
        // music is.
        if (q.isMv() != isMvMgr()) {
            // 歌曲下载收到 MV 音质（或反之）时交给另一个
            return other().addTask(music, quality, mode, listener);
        }
        if (music == null) {
            return -1;
        }
        // Restores first so duplicates of last run's unfinished tasks are found.
        restoreTasks();
        // Already on disk at this quality or better: nothing is queued and -1 is returned.
        if (isDownloaded(music, q)) {
            return -1;
        }
        // Loops over a copy because deleteTask removes from tasks. Example: a queued copy at
        // ordinal 2 blocks a request for ordinal 2 or lower with -1, while a request for ordinal 3
        // deletes it and queues the new one.
        for (DownloadTask t : new ArrayList<DownloadTask>(tasks)) {
            if (t.music.musicId == music.musicId && sameMusic(t.music, music)) {
                if (t.quality.ordinal() >= q.ordinal()) {
                    return -1;
                }
                // 换成更高的音质
                deleteTask(t);
            }
        }
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.quality = q;
        task.state = DownloadState.Waiting;
        task.progress = 0;
        tasks.add(task);
        // Ids start at 1, so -1 never clashes with a real id.
        long id = nextTaskId++;
        taskIds.put(task, id);
        if (listener != null) {
            listeners.put(task, listener);
        }
        // Saved before schedule so the task survives a restart even if it never starts.
        saveUnfinished(task);
        notifyListChanged(tasks.size() - 1);
        schedule();
        return id;
    }

    /** 另一个下载管理（歌曲对 MV） **/
    private IDownloadMgr other() {
        return isMvMgr() ? ModMgr.getDownloadMgr() : ModMgr.getMVDownloadMgr();
    }

    private static boolean sameMusic(Music a, Music b) {
        return a.musicId > 0 || TextUtils.equals(a.name, b.name) && TextUtils.equals(a.artist, b.artist);
    }

    @Override
    public void startTask(DownloadTask task) {
        // Routed only when quality is set; a null task or one not in tasks is then ignored.
        if (task != null && task.quality != null && task.quality.isMv() != isMvMgr()) {
            other().startTask(task);
            return;
        }
        if (task == null || !tasks.contains(task)) {
            return;
        }
        // Only Paused or Failed tasks move back to Waiting; Waiting, Preparing and Downloading
        // tasks are left as they are.
        if (task.state == DownloadState.Paused || task.state == DownloadState.Failed) {
            task.state = DownloadState.Waiting;
            notifyStateChanged(task);
            schedule();
        }
    }

    @Override
    public void pauseTask(DownloadTask task) {
        if (task != null && task.quality != null && task.quality.isMv() != isMvMgr()) {
            other().pauseTask(task);
            return;
        }
        if (task == null || !tasks.contains(task)) {
            return;
        }
        // Removed from running before cancelling, so any later callback of that download fails
        // isCurrent and is ignored.
        Integer id = running.remove(task);
        if (id != null) {
            MainService.getInstance().cancelDownload(id, false);
        }
        if (task.state != DownloadState.Finished) {
            task.state = DownloadState.Paused;
            notifyStateChanged(task);
        }
        // The slot just freed lets the next waiting task start.
        schedule();
    }

    @Override
    public void deleteTask(DownloadTask task) {
        if (task != null && task.quality != null && task.quality.isMv() != isMvMgr()) {
            other().deleteTask(task);
            return;
        }
        if (task == null) {
            return;
        }
        // Index taken before removal, so observers get the position the task had.
        int index = tasks.indexOf(task);
        if (index < 0) {
            return;
        }
        Integer id = running.remove(task);
        if (id != null) {
            MainService.getInstance().cancelDownload(id, true);
        }
        tasks.remove(index);
        taskIds.remove(task);
        listeners.remove(task);
        removeUnfinished(task);
        notifyListChanged(index);
        schedule();
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        restoreTasks();
        // The list is a copy, but its DownloadTask objects are the live ones whose state and
        // progress the callbacks change.
        return new ArrayList<DownloadTask>(tasks);
    }

    @Override
    public List<DownloadTask> getDownloadingTasks() {
        return getAllTasks();
    }

    @Override
    public boolean isDownloaded(Music music, String quality) {
        return isDownloaded(music, parseQuality(quality));
    }

    boolean isDownloaded(Music music, Quality q) {
        if (music == null) {
            return false;
        }
        if (q.isMv() != isMvMgr()) {
            // Turns q back into a name the other manager's parseQuality reads: Q_MV_LOW becomes
            // "MP4L", Q_MV_HIGH becomes "MP4", and anything else goes by its enum name.
            return other().isDownloaded(music, q == Quality.Q_MV_LOW ? "MP4L" : q == Quality.Q_MV_HIGH ? "MP4" : q.name());
        }
        String file = DownloadProxy.findSongFile(music);
        if (file == null) {
            return false;
        }
        // With Q_AUTO any existing file counts, whatever its quality.
        if (q == Quality.Q_AUTO) {
            return true;
        }
        Music done = findFinished(music);
        // The finished list entry's quality wins, otherwise the song's own downQuality is used.
        // Example: have at ordinal 3 and a request for 2 gives true; have null gives false; have
        // Q_AUTO satisfies any request.
        Quality have = done != null && done.downQuality != null ? done.downQuality : music.downQuality;
        return have != null && (have == Quality.Q_AUTO || have.ordinal() >= q.ordinal());
    }

    @Override
    public Uri getLocalUri(Music music, String quality) {
        Quality q = parseQuality(quality);
        if (q.isMv() != isMvMgr()) {
            return other().getLocalUri(music, quality);
        }
        if (!isDownloaded(music, q)) {
            return null;
        }
        // The base version ignores q and returns the file DownloadProxy finds for the song.
        String file = localFile(music, q);
        return file == null ? null : Uri.fromFile(new File(file));
    }

    String localFile(Music music, Quality q) {
        return DownloadProxy.findSongFile(music);
    }

    private Music findFinished(Music music) {
        MusicList list = ModMgr.getListMgr().getList(FINISHED_LIST);
        if (list == null) {
            return null;
        }
        // Returns the first matching entry in list order.
        for (Music m : list) {
            if (m != null && m.musicId == music.musicId && sameMusic(m, music)) {
                return m;
            }
        }
        return null;
    }

    /**
     * 按添加顺序开始等待中的任务，直到同时下载数到 MAX_RUNNING
     */
    void schedule() {
        // Example with a cap of 2 and three waiting tasks: the first two start, and the third
        // starts only after one of them finishes, fails, is paused or is deleted.
        for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
            if (running.size() >= MAX_RUNNING) {
                return;
            }
            if (task.state == DownloadState.Waiting && !running.containsKey(task)) {
                start(task);
            }
        }
    }

    private void start(final DownloadTask task) {
        // Preparing until the service's onStart moves it to Downloading.
        task.state = DownloadState.Preparing;
        notifyStateChanged(task);
        final DownloadDelegate listener = listeners.get(task);
        int id = MainService.getInstance().startDownload(task.music, downType(), task.quality, new DownloadDelegate() {
            @Override
            public void onStart(int id) {
                // Drops callbacks from a download that was paused, deleted or replaced by a newer
                // start of the same task.
                if (!isCurrent(task, id)) {
                    return;
                }
                task.state = DownloadState.Downloading;
                notifyStateChanged(task);
                if (listener != null) {
                    listener.onStart(id);
                }
            }

            @Override
            public void onProgress(int id, int percent) {
                if (!isCurrent(task, id)) {
                    return;
                }
                // percent 0 to 100 becomes progress 0f to 1f, so 45 gives 0.45f.
                task.progress = percent / 100f;
                notifyProgressChanged(task);
                if (listener != null) {
                    listener.onProgress(id, percent);
                }
            }

            @Override
            public void onFinished(int id, String file) {
                if (!isCurrent(task, id)) {
                    return;
                }
                // Freed first so the schedule call at the end sees an open slot.
                running.remove(task);
                task.progress = 1f;
                task.state = DownloadState.Finished;
                // Runs while the task is still queued, writing the song into the finished list
                // before the unfinished entry is removed.
                onTaskFinished(task, file);
                int index = tasks.indexOf(task);
                tasks.remove(task);
                taskIds.remove(task);
                listeners.remove(task);
                removeUnfinished(task);
                // Observers see Finished on a task that getAllTasks no longer returns.
                notifyStateChanged(task);
                notifyListChanged(index);
                if (listener != null) {
                    listener.onFinished(id, file);
                }
                schedule();
            }

            @Override
            public void onError(int id, DownloadDelegate.ErrorCode error, String reason) {
                if (!isCurrent(task, id)) {
                    return;
                }
                // A failed task stays in tasks and in the unfinished list, so startTask can retry
                // it.
                running.remove(task);
                task.state = DownloadState.Failed;
                notifyStateChanged(task);
                ModMgr.getNotificationMgr().showDownloadFailed(task);
                if (listener != null) {
                    listener.onError(id, error, reason);
                }
                schedule();
            }
        }, null);
        // The id stored here is what isCurrent checks every callback above against.
        running.put(task, id);
    }

    private boolean isCurrent(DownloadTask task, int id) {
        Integer cur = running.get(task);
        // cur is unboxed for the comparison, so ids are compared by value.
        return cur != null && cur == id;
    }

    /**
     * 歌曲记入已下载列表（DownloadProxy 已把文件路径和音质写进 music）
     */
    void onTaskFinished(DownloadTask task, String file) {
        task.music.filePath = file;
        IListMgr lists = ModMgr.getListMgr();
        // The finished list is created on the first completed download.
        if (lists.getList(FINISHED_LIST) == null) {
            lists.insertList(ListType.LIST_DOWNLOAD_FINISHED, FINISHED_LIST);
        }
        // 已有的同一首歌换成新下的（音质可能更高）
        lists.insertMusic(FINISHED_LIST, task.music);
    }

    void saveUnfinished(DownloadTask task) {
        IListMgr lists = ModMgr.getListMgr();
        // If the lists are not ready, the task is kept only in memory and is lost on restart.
        if (!lists.isReady()) {
            return;
        }
        if (lists.getList(UNFINISHED_LIST) == null) {
            lists.insertList(ListType.LIST_DOWNLOAD_UNFINISHED, UNFINISHED_LIST);
        }
        // 音质随歌曲存下，恢复时读回
        task.music.downQuality = task.quality;
        lists.insertMusic(UNFINISHED_LIST, task.music);
    }

    void removeUnfinished(DownloadTask task) {
        IListMgr lists = ModMgr.getListMgr();
        if (lists.isReady() && lists.getList(UNFINISHED_LIST) != null) {
            lists.removeMusic(UNFINISHED_LIST, task.music);
        }
    }

    /**
     * 列表加载好后恢复上次未下完的任务，状态为暂停
     */
    void restoreTasks() {
        if (restored) {
            return;
        }
        IListMgr lists = ModMgr.getListMgr();
        if (!lists.isReady()) {
            return;
        }
        // Marked before reading, so a second call does nothing even when the list is missing.
        restored = true;
        MusicList unfinished = lists.getList(UNFINISHED_LIST);
        if (unfinished == null) {
            return;
        }
        for (Music m : unfinished.copyAll()) {
            // Songs whose file already exists are skipped rather than restored.
            if (m == null || KwFileUtils.isExist(m.filePath)) {
                continue;
            }
            DownloadTask task = new DownloadTask();
            task.music = m;
            // A song with no stored quality falls back to Q_AUTO.
            task.quality = m.downQuality == null ? Quality.Q_AUTO : m.downQuality;
            // Restored as paused, so nothing downloads until startTask; no list-changed event is
            // posted here.
            task.state = DownloadState.Paused;
            tasks.add(task);
            taskIds.put(task, nextTaskId++);
        }
    }
}
