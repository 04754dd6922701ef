/*
 * Specializes the base download manager for MVs. Finished MV downloads are recorded in a JSON list
 * file in the MV download directory, and the unfinished-task hooks are left empty. When a task
 * finishes, onTaskFinished loads the list, finds or creates the record by musicId, adds the
 * quality name and writes the whole list back. getFinishedList drops records for which none of the
 * listed qualities still has a file on disk. The in-memory list finished is built once by
 * loadFinished and shared by both paths, so the JSON file is read only on that first load.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV 下载：文件放 DirUtils.MVDOWNED，已下载的 MV 记在该目录的 mvlist.json。
 * 一首 MV 的各个已下载音质记在 Music.mvQuality（以 ';' 分隔）
 */
public class MVDownloadMgrImpl extends DownloadMgrImpl implements IMVDownloadMgr {

    private static final String LIST_FILE = "mvlist.json";

    /**
     * Null until loadFinished first runs; after that it is the only copy consulted, and the file
     * is never reread.
     */
    private MusicListMem finished;

    @Override
    public void init() {
        loadFinished();
    }

    @Override
    boolean isMvMgr() {
        return true;
    }

    @Override
    DownType downType() {
        return DownType.MV;
    }

    @Override
    void restoreTasks() {
        // MV 任务不跨启动保存
    }

    /**
     * Together with removeUnfinished this is a no-op, so no MV task state is ever written out.
     */
    @Override
    void saveUnfinished(DownloadTask task) {
    }

    @Override
    void removeUnfinished(DownloadTask task) {
    }

    /**
     * The three notify methods post to the MV download observer channel, so only
     * IMVDownloadMgrObserver listeners receive MV task events.
     */
    @Override
    void notifyListChanged(final int index) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVDOWNLOAD, new MessageManager.Caller<IMVDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(index);
            }
        });
    }

    @Override
    void notifyStateChanged(final DownloadTask task) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVDOWNLOAD, new MessageManager.Caller<IMVDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
    }

    @Override
    void notifyProgressChanged(final DownloadTask task) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVDOWNLOAD, new MessageManager.Caller<IMVDownloadMgrObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnProgressChanged(task);
            }
        });
    }

    @Override
    boolean isDownloaded(Music music, Quality q) {
        // A non-MV quality is never counted as downloaded here; presence is judged only by a file
        // existing at the computed path.
        if (music == null || !q.isMv()) {
            return false;
        }
        return KwFileUtils.isExist(localFile(music, q));
    }

    @Override
    String localFile(Music music, Quality q) {
        // The path depends on the music, the MV down type, the quality and the mp4 extension.
        return DownloadProxy.getSavePath(music, DownType.MV, q, "mp4");
    }

    @Override
    void onTaskFinished(DownloadTask task, String file) {
        loadFinished();
        // Any quality other than Q_MV_LOW is recorded as MP4.
        String q = task.quality == Quality.Q_MV_LOW ? "MP4L" : "MP4";
        Music record = null;
        // Records are matched by musicId alone, so a second quality of the same MV reuses one
        // record.
        for (Music m : finished) {
            if (m.musicId == task.music.musicId) {
                record = m;
                break;
            }
        }
        if (record == null) {
            record = new Music();
            record.musicId = task.music.musicId;
            record.name = task.music.name;
            record.artist = task.music.artist;
            record.album = task.music.album;
            record.duration = task.music.duration;
            record.hasMv = true;
            record.mvQuality = "";
            finished.add(record);
        }
        // Wrapping both sides in ';' makes this a whole-token match: with mvQuality "MP4" and q
        // "MP4L", ";MP4;" does not contain ";MP4L;", so the result is "MP4;MP4L". Finishing MP4
        // again adds nothing.
        if (!(";" + record.mvQuality + ";").contains(";" + q + ";")) {
            record.mvQuality = record.mvQuality.length() == 0 ? q : record.mvQuality + ";" + q;
        }
        // filePath keeps only the most recently finished file, whichever quality that was.
        record.filePath = file;
        saveFinished();
    }

    @Override
    public MusicList getFinishedList() {
        loadFinished();
        // 文件已删的不再算已下载
        for (Music m : finished.copyAll()) {
            boolean any = false;
            // A record stays if at least one ';'-separated quality still has a file; empty tokens
            // from a blank mvQuality are skipped.
            for (String q : m.mvQuality.split(";")) {
                if (q.length() > 0 && isDownloaded(m, parseQuality(q))) {
                    any = true;
                }
            }
            if (!any) {
                // Only the in-memory list changes; mvlist.json is rewritten at the next finished
                // task.
                finished.removeAll(java.util.Collections.singletonList(m));
            }
        }
        return finished;
    }

    private String listPath() {
        return DirUtils.getDirectory(DirUtils.MVDOWNED) + LIST_FILE;
    }

    private void loadFinished() {
        if (finished != null) {
            return;
        }
        finished = new MusicListMem(ListType.LIST_DOWNLOAD_FINISHED);
        finished.setName("download.mv");
        String text = KwFileUtils.fileRead(listPath());
        // When fileRead returns null, the list stays empty.
        if (text == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.getJSONObject(i);
                Music m = new Music();
                // Absent fields take the opt defaults (0 or an empty string) rather than failing;
                // entries parsed before a malformed one are kept.
                m.musicId = j.optLong("rid");
                m.name = j.optString("name");
                m.artist = j.optString("artist");
                m.album = j.optString("album");
                m.duration = j.optInt("duration");
                m.mvQuality = j.optString("mvQuality");
                m.filePath = j.optString("file");
                // Every entry in this file is an MV, so hasMv is always set.
                m.hasMv = true;
                finished.add(m);
            }
        } catch (JSONException e) {
            // 读到出错处为止
        }
    }

    private void saveFinished() {
        JSONArray array = new JSONArray();
        try {
            for (Music m : finished) {
                array.put(new JSONObject().put("rid", m.musicId).put("name", m.name).put("artist", m.artist)
                        .put("album", m.album).put("duration", m.duration).put("mvQuality", m.mvQuality)
                        .put("file", m.filePath));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, and the file keeps its previous content.
            return;
        }
        KwFileUtils.fileWrite(listPath(), array.toString());
    }
}
