/*
 * Downloads songs, prefetches and MVs. addTask registers a Task and runs it on a network thread.
 * The task checks the network, the wifi-only setting and storage, gets a link from the music
 * service through requestLink, then resumes or starts a transfer into a .dat file. finish moves
 * that file to the path from getSavePath. Every callback goes through deliver, which posts it to
 * the caller's handler or the main thread and drops it once removeTask has cancelled the task. The
 * tasks map, guarded by the proxy's lock, holds each task until it finishes, fails or is removed.
 */
package cn.zenrevik.service;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：向音乐服务取歌曲或 MV 的地址，写到 DirUtils 的目录下，支持断点续传
 */
public final class DownloadProxy {

    private static final String TAG = "DownloadProxy";

    /** 下载/播放音质，顺序与设置中的音质编号一致：0 自动，1 流畅 … 4 无损 **/
    public enum Quality {
        /**
         * Ordinals matter: requestSongLink maps Q_LOW to Q_LOSSLESS onto MusicQuality by ordinal
         * minus one, so reordering or inserting constants before Q_LOSSLESS changes that mapping.
         */
        Q_AUTO, Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS, Q_MV_LOW, Q_MV_HIGH;

        /**
         * 码率(kbps)对应的音质：0 及以下为自动，如 64 为流畅、128 为高品质、320 为超品，更高为无损
         */
        public static Quality fromBitrate(int bitrate) {
            // Each band includes its upper bound: 96 gives Q_LOW, 97 and 192 give Q_HIGH, 320
            // gives Q_PERFECT and 321 gives Q_LOSSLESS.
            if (bitrate <= 0) {
                return Q_AUTO;
            } else if (bitrate <= 96) {
                return Q_LOW;
            } else if (bitrate <= 192) {
                return Q_HIGH;
            } else if (bitrate <= 320) {
                return Q_PERFECT;
            }
            return Q_LOSSLESS;
        }

        public boolean isMv() {
            return this == Q_MV_LOW || this == Q_MV_HIGH;
        }
    }

    /** PREFETCH 为预取下一首（放播放缓存），SONG、MV 为用户下载 **/
    public enum DownType {
        PREFETCH, SONG, MV
    }

    /** 音乐服务返回的地址 **/
    public static final class Link {
        public String url;
        public String format;
        public int bitrate;
        /**
         * Set when the reply's res value is notpay; run then reports the reason "not paid" if no
         * url came back.
         */
        public boolean notPaid;
    }

    /**
     * One download job, run on a network thread. addTask fills its fields before queueing it, and
     * cancelled is volatile because removeTask sets it from another thread.
     */
    private final class Task implements Runnable {
        int id;
        Music music;
        DownType type;
        Quality quality;
        DownloadDelegate delegate;
        Handler handler;
        volatile boolean cancelled;
        /**
         * Kept per task so removeTask can cancel the transfer in progress; 15-second timeout.
         */
        final HttpSession session = new HttpSession(15000L);
        /**
         * Set only after a link is obtained, so removeTask can delete the partial file only from
         * then on.
         */
        String tempPath;

        @Override
        public void run() {
            // Start is reported before any check, so a delegate may get onStart followed straight
            // by onError.
            notifyStart(this);
            if (!NetworkStateUtil.isAvaliable()) {
                notifyError(this, ErrorCode.NO_NET, "no network");
                return;
            }
            // Only prefetches are stopped by this check; SONG and MV downloads skip it.
            if (type == DownType.PREFETCH && NetworkStateUtil.isOnlyWifiConnect()) {
                notifyError(this, ErrorCode.ONLYWIFI, "only wifi");
                return;
            }
            if (!SDCardUtils.isAvaliable()) {
                notifyError(this, ErrorCode.NO_SDCARD, "no sdcard");
                return;
            }
            Link link = type == DownType.MV ? requestMvLink(music.musicId, quality) : requestSongLink(music, quality);
            // A cancel during the link request ends the task silently; removeTask has already
            // taken it out of the map.
            if (cancelled) {
                return;
            }
            if (link == null || TextUtils.isEmpty(link.url)) {
                // A missing link and an empty url both map to ANTISTEALING_FAILED; the reason text
                // tells them apart: "not paid" when the reply said notpay, otherwise "no url".
                notifyError(this, ErrorCode.ANTISTEALING_FAILED, link != null && link.notPaid ? "not paid" : "no url");
                return;
            }
            final String finalPath = getSavePath(music, type, quality, link.format);
            // Data goes to finalPath plus .dat, e.g. a-b.mp3.dat, and finish moves it to finalPath
            // only when it is complete.
            tempPath = finalPath + ".dat";
            File temp = DownCacheMgr.getCacheFile(tempPath);
            final int localSize = DownCacheMgr.getFileSize(temp);
            final int recorded = DownCacheMgr.getRecordedSize(tempPath);
            // The recorded size is the full length stored when a transfer began, so a local file
            // of exactly that size is already complete and is finished without a request. Example:
            // recorded 5000000 and local 5000000 finishes at once; local 3000000 resumes from byte
            // 3000000.
            if (localSize > 0 && localSize == recorded) {
                finish(this, finalPath, link);
                return;
            }
            // An array lets the anonymous listener write the outcome, and sync mode is set so that
            // the outcome can be read right after asyncDownload returns.
            final boolean[] ok = new boolean[1];
            session.setSyncMode(true);
            // localSize is the start offset for resuming a partial file; 0 means a fresh download.
            session.asyncDownload(link.url, localSize, tempPath, new IHttpNotify() {
                int base;
                int total;
                int lastPercent = -1;

                @Override
                public void IHttpNotifyStart(HttpSession s, int length, HttpResult result) {
                    // 206 为接着已有内容续传
                    base = result.code == 206 ? localSize : 0;
                    // length is what this response sends, so on a resume the full size is base
                    // plus length: local 3000000 with 2000000 still to come records 5000000. An
                    // unknown length leaves total at 0, which turns off both recording and
                    // progress.
                    total = length > 0 ? base + length : 0;
                    if (total > 0) {
                        DownCacheMgr.setRecordedSize(tempPath, total);
                    }
                }

                @Override
                public void IHttpNotifyProgress(HttpSession s, int length, int current, byte[] data, int len) {
                    if (total > 0) {
                        // Computed in long so that (base + current) * 100 cannot overflow int on
                        // large files; e.g. base 3000000, current 1000000 and total 5000000 give
                        // 80. Only changes are reported, so each percent value is sent once at
                        // most.
                        int percent = (int) ((base + (long) current) * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyProgress(Task.this, percent);
                        }
                    }
                }

                @Override
                public void IHttpNotifyFinish(HttpSession s, HttpResult result) {
                    ok[0] = true;
                }

                @Override
                public void IHttpNotifyFailed(HttpSession s, HttpResult result) {
                    ok[0] = false;
                }
            });
            // A cancel during the transfer is silent; the temp file stays for a later resume
            // unless removeTask deleted it.
            if (cancelled) {
                return;
            }
            if (!ok[0]) {
                notifyError(this, ErrorCode.NET_ERROR, "download failed");
                return;
            }
            finish(this, finalPath, link);
        }
    }

    /**
     * Tasks by id, guarded by this object's lock; a task leaves the map on finish, error or
     * removeTask.
     */
    private final Map<Integer, Task> tasks = new HashMap<Integer, Task>();
    /**
     * Ids count up from 0 under the lock in addTask.
     */
    private int nextId = 0;

    /**
     * 开始下载，返回任务号；回调在 handler 的线程上执行，handler 为 null 时在主线程
     */
    public synchronized int addTask(Music music, DownType type, Quality quality, DownloadDelegate delegate,
            Handler handler) {
        Task task = new Task();
        task.id = nextId++;
        task.music = music;
        task.type = type;
        // A null quality falls back to Q_AUTO, so every task carries a quality.
        task.quality = quality == null ? Quality.Q_AUTO : quality;
        task.delegate = delegate;
        task.handler = handler;
        // Registered before the thread starts, so removeTask can find the task right away.
        tasks.put(task.id, task);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task.id;
    }

    /**
     * 取消任务；deleteFile 为 true 时同时删掉未下完的临时文件，否则留着续传
     */
    public synchronized void removeTask(int id, boolean deleteFile) {
        Task task = tasks.remove(id);
        if (task == null) {
            return;
        }
        // The flag stops every later callback and every one still queued through deliver, and
        // cancelling the session ends a transfer in progress.
        task.cancelled = true;
        task.session.cancel();
        // tempPath is null until the link arrives, so a task cancelled earlier has no file to
        // delete.
        if (deleteFile && task.tempPath != null) {
            DownCacheMgr.deleteCacheFile(task.tempPath);
        }
    }

    private void finish(Task task, String finalPath, Link link) {
        // If the temp file cannot become the final file, the task fails with IO_ERROR and the
        // Music fields stay unchanged.
        if (!DownCacheMgr.finishDownload(task.tempPath, finalPath)) {
            notifyError(task, ErrorCode.IO_ERROR, "rename failed");
            return;
        }
        // Only user song downloads update the Music object; prefetch and MV files leave filePath
        // alone.
        if (task.type == DownType.SONG) {
            task.music.filePath = finalPath;
            task.music.fileSize = new File(finalPath).length();
            // An explicit quality is kept; for Q_AUTO the reply's bitrate decides, e.g. 320 gives
            // Q_PERFECT, while a bitrate of 0 keeps Q_AUTO.
            task.music.downQuality = task.quality != Quality.Q_AUTO || link.bitrate <= 0 ? task.quality : Quality.fromBitrate(link.bitrate);
        }
        synchronized (this) {
            tasks.remove(task.id);
        }
        final int id = task.id;
        final DownloadDelegate delegate = task.delegate;
        deliver(task, new Runnable() {
            @Override
            public void run() {
                delegate.onFinished(id, finalPath);
            }
        });
    }

    private void notifyStart(final Task task) {
        deliver(task, new Runnable() {
            @Override
            public void run() {
                task.delegate.onStart(task.id);
            }
        });
    }

    private void notifyProgress(final Task task, final int percent) {
        deliver(task, new Runnable() {
            @Override
            public void run() {
                task.delegate.onProgress(task.id, percent);
            }
        });
    }

    private void notifyError(final Task task, final ErrorCode code, final String reason) {
        // The task leaves the map before its callback is posted, so a later removeTask on it does
        // nothing.
        LogMgr.e(TAG, "download failed: " + task.music.name + " " + reason);
        synchronized (this) {
            tasks.remove(task.id);
        }
        deliver(task, new Runnable() {
            @Override
            public void run() {
                task.delegate.onError(task.id, code, reason);
            }
        });
    }

    /**
     * Posts r to the task's handler, or to the main-thread queue when there is none. The cancelled
     * check runs at delivery time, so a callback queued before removeTask is still dropped.
     * Without a delegate nothing is posted.
     */
    private void deliver(final Task task, final Runnable r) {
        if (task.delegate == null) {
            return;
        }
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (!task.cancelled) {
                    r.run();
                }
            }
        };
        if (task.handler != null) {
            task.handler.post(guarded);
        } else {
            MessageManager.getInstance().postNow(new MessageManager.Runner() {
                @Override
                public void call() {
                    guarded.run();
                }
            });
        }
    }

    /**
     * 保存位置：预取放播放缓存目录（按歌曲编号命名），歌曲放下载目录，MV 放 MV 下载目录
     */
    public static String getSavePath(Music music, DownType type, Quality quality, String format) {
        // A reply without a format defaults to mp3; formats are lower-cased, e.g. FLAC gives
        // .flac.
        String ext = TextUtils.isEmpty(format) ? "mp3" : format.toLowerCase();
        switch (type) {
            case PREFETCH:
                // Prefetch files are named by song id, e.g. id 123 with mp3 gives 123.mp3 in the
                // play cache directory.
                return DirUtils.getDirectory(DirUtils.KWDIR_PLAYCACHE) + music.musicId + "." + ext;
            case MV:
                // MV names ignore the format: Q_MV_LOW gives id_MP4L.mp4, and any other quality
                // gives id_MP4.mp4.
                return DirUtils.getDirectory(DirUtils.MVDOWNED) + music.musicId + "_"
                        + (quality == Quality.Q_MV_LOW ? "MP4L" : "MP4") + ".mp4";
            default:
                return DirUtils.getDirectory(DirUtils.KWDIR_DOWNLOAD) + getSongFileName(music) + "." + ext;
        }
    }

    /**
     * 歌曲文件名（不含扩展名）：歌手-歌名，去掉文件名中不能用的字符
     */
    public static String getSongFileName(Music music) {
        // Without an artist only the name is used; String.valueOf turns a null name into "null"
        // rather than failing.
        String name = TextUtils.isEmpty(music.artist) ? music.name : music.artist + "-" + music.name;
        // Each of \ / : * ? " < > | becomes an underscore, e.g. AC/DC-Song becomes AC_DC-Song.
        return String.valueOf(name).replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * 已下载或预取好的歌曲文件，没有时返回 null
     */
    public static String findSongFile(Music music) {
        if (music == null) {
            return null;
        }
        // A stored path wins; otherwise each supported format is tried on the artist-name base, so
        // the same name with another extension is still found.
        if (KwFileUtils.isExist(music.filePath)) {
            return music.filePath;
        }
        String base = DirUtils.getDirectory(DirUtils.KWDIR_DOWNLOAD) + getSongFileName(music) + ".";
        for (String format : DecoderManager.getSupportFormats()) {
            if (KwFileUtils.isExist(base + format)) {
                return base + format;
            }
        }
        return null;
    }

    /**
     * 预取好的文件，没有时返回 null
     */
    public static String findPrefetchFile(long rid) {
        // The same lookup as findSongFile, but keyed by song id in the play cache directory, e.g.
        // 123.mp3.
        String base = DirUtils.getDirectory(DirUtils.KWDIR_PLAYCACHE) + rid + ".";
        for (String format : DecoderManager.getSupportFormats()) {
            if (KwFileUtils.isExist(base + format)) {
                return base + format;
            }
        }
        return null;
    }

    /**
     * 向音乐服务取歌曲地址（在工作线程调用）。自动音质取设置的播放音质
     */
    static Link requestSongLink(Music music, Quality quality) {
        MusicQuality mq = null;
        // Q_LOW to Q_LOSSLESS map by ordinal minus one, e.g. Q_HIGH (ordinal 2) gives
        // MusicQuality.values()[1]. Q_AUTO, the MV qualities and null leave mq null, which asks
        // for the best resource up to LOSSLESS.
        if (quality != null && quality.ordinal() >= Quality.Q_LOW.ordinal() && !quality.isMv()) {
            mq = MusicQuality.values()[quality.ordinal() - 1];
        }
        NetResource res = mq == null ? music.getResourceAtMost(MusicQuality.LOSSLESS) : music.getResourceAtMost(mq);
        String format = res == null || res.format == null ? "mp3" : res.format.name().toLowerCase();
        // The bitrate tag joins kbps and format, e.g. 320 with mp3 gives 320kmp3; with no resource
        // the tag is empty and the format is mp3.
        String br = res == null ? "" : res.bitrate + "k" + format;
        return requestLink(UrlManagerUtils.getSongUrl((int) music.musicId, format, br));
    }

    /**
     * 向音乐服务取 MV 地址（在工作线程调用）
     */
    public static Link requestMvLink(long rid, Quality quality) {
        return requestLink(UrlManagerUtils.getMVUrl(rid, quality == Quality.Q_MV_LOW ? "MP4L" : "MP4"));
    }

    private static Link requestLink(String url) {
        HttpResult result = new HttpSession(10000L).get(url);
        // Any transport or status failure yields null, which the task reports with the reason "no
        // url".
        if (result == null || !result.isOk()) {
            return null;
        }
        Map<String, String> values = parseLinkReply(result.dataToString());
        Link link = new Link();
        // A missing key leaves the matching field null; bitrate goes through String.valueOf, so a
        // missing value becomes "null", fails to parse and ends up as 0.
        link.notPaid = "notpay".equals(values.get("res"));
        link.url = values.get("url");
        link.format = values.get("format");
        try {
            link.bitrate = Integer.parseInt(String.valueOf(values.get("bitrate")).trim());
        } catch (NumberFormatException e) {
            link.bitrate = 0;
        }
        return link;
    }

    /**
     * 地址回复为一行一个 key=value
     */
    public static Map<String, String> parseLinkReply(String text) {
        Map<String, String> values = new HashMap<String, String>();
        if (text == null) {
            return values;
        }
        // Accepts LF or CRLF line ends. Lines without '=' or that start with '=' are skipped, and
        // a repeated key keeps its last value. Example: "url=a\nformat=mp3" gives the entries url
        // and format.
        for (String line : text.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return values;
    }
}
