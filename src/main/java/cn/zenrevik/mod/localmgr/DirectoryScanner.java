/*
 * Walks one or more root paths recursively and turns every readable audio file that is large
 * enough into a Music through scanFile. doScan resets the per-scan counters, then scanDir recurses
 * and hands each plain file to checkFile, which counts it and keeps it only if its path is not
 * already known. While the walk runs, notifyProgress sends throttled progress messages. After the
 * walk, a single posted Runner adds the collected songs to the local manager and then calls the
 * listener. scanCount and lastProgressTime are instance fields that every scan on this object
 * reads and writes.
 */
package cn.zenrevik.mod.localmgr;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 递归扫描目录里的音频文件。已在本地列表里的路径跳过，新文件在主线程加入本地列表，
 * 进度每 PROGRESS_INTERVAL 毫秒通知一次 OBSERVER_LOCAL，结束时回调 listener。
 */
public class DirectoryScanner {

    public interface DirectoryScanListener {
        /**
         * @param scanCount 找到的音频文件数
         * @param addCount  新加入的歌曲数
         * @param musics    新加入的歌曲
         */
        void onScanFinished(boolean canceled, int scanCount, int addCount, ArrayList<Music> musics);
    }

    /**
     * Compared against the lowercased result of extOf, so every entry must be lowercase and have
     * no dot.
     */
    static final String[] AUDIO_EXTS = {"mp3", "wma", "aac", "m4a", "flac", "ape", "wav", "ogg", "amr"};
    /** 更小的文件多为提示音，不算歌曲 */
    static final long MIN_FILE_SIZE = 1024;
    /**
     * Milliseconds; notifyProgress drops any progress message that comes sooner than this after
     * the last one sent.
     */
    private static final long PROGRESS_INTERVAL = 100;
    /** 防止符号链接造成死循环 */
    private static final int MAX_DEPTH = 16;

    /**
     * Counts every audio file accepted by scanFile, including ones already in the local list, so
     * it can be larger than the number added.
     */
    private int scanCount;
    /**
     * Reset to 0 per scan, so the first directory entered always passes the throttle (now - 0 >=
     * 100).
     */
    private long lastProgressTime;

    /**
     * 文件名认得是音频且大小够才得到一首歌，歌名取不带扩展名的文件名
     */
    public static Music scanFile(String path) {
        // Null or empty paths give no song, so callers need no separate check.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // The extension is computed before the isFile check because the same value is later used
        // to cut the title.
        String ext = extOf(file.getName());
        // For example "Song.MP3" at 1023 bytes is rejected by size, and the same file at 4096
        // bytes is accepted with ext "mp3".
        if (!file.isFile() || !isAudioExt(ext) || file.length() < MIN_FILE_SIZE) {
            return null;
        }
        Music music = new Music();
        String fileName = file.getName();
        // isAudioExt only passes a non-empty extension, so the name holds a dot; "song.mp3" gives
        // 8 - 3 - 1 = 4 and the title "song".
        music.name = fileName.substring(0, fileName.length() - ext.length() - 1);
        music.filePath = file.getAbsolutePath();
        music.fileSize = file.length();
        music.fileFormat = ext;
        music.localFileState = Music.LocalFileState.EXIST;
        return music;
    }

    static String extOf(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.FLAC" gives "flac"; "README" and "a." both give "",
        // which isAudioExt rejects.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    static boolean isAudioExt(String ext) {
        for (String e : AUDIO_EXTS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param background true 时在线程池里扫描，否则在调用线程里扫描
     * @param existPaths 已在本地列表里的文件路径，可为 null
     */
    public void scan(final List<String> paths, boolean background, final DirectoryScanListener listener, final List<String> existPaths) {
        // Both modes run the same doScan; even in the synchronous mode, the listener only fires
        // later from the posted Runner.
        Runnable job = new Runnable() {
            @Override
            public void run() {
                doScan(paths, listener, existPaths);
            }
        };
        if (background) {
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, job);
        } else {
            job.run();
        }
    }

    void doScan(List<String> paths, final DirectoryScanListener listener, List<String> existPaths) {
        // The caller's list is copied into a set, so adding paths during the scan never changes it
        // and lookups take constant time.
        HashSet<String> exist = new HashSet<String>();
        if (existPaths != null) {
            exist.addAll(existPaths);
        }
        scanCount = 0;
        lastProgressTime = 0;
        final ArrayList<Music> found = new ArrayList<Music>();
        // Shared by all roots, so overlapping roots such as a directory and its parent are listed
        // only once.
        HashSet<String> visited = new HashSet<String>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String p = paths.get(i);
                if (!TextUtils.isEmpty(p)) {
                    // The root's index and the root count travel down only to fill the progress
                    // message.
                    scanDir(new File(p), 0, exist, visited, found, i, paths.size());
                }
            }
        }
        // Copied into a final local because the Runner reads it after this method has returned.
        final int total = scanCount;
        // The songs are added only inside this Runner, so nothing found becomes visible in the
        // local list until it runs.
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                ArrayList<Music> added = new ArrayList<Music>();
                for (Music music : found) {
                    ModMgr.getLocalMgr().addLocalMusic(music);
                    added.add(music);
                }
                if (listener != null) {
                    // addCount always equals the number of songs passed, since every found song is
                    // added.
                    listener.onScanFinished(false, total, added.size(), added);
                }
            }
        });
    }

    private void scanDir(File dir, int depth, HashSet<String> exist, HashSet<String> visited,
                         ArrayList<Music> found, int rootIndex, int rootCount) {
        // Roots are at depth 0, so directories up to 16 levels below a root are listed and deeper
        // ones are skipped.
        if (depth > MAX_DEPTH || !dir.canRead()) {
            return;
        }
        // Lets a root path name a single file.
        if (dir.isFile()) {
            checkFile(dir, exist, found);
            return;
        }
        String canonical;
        try {
            // The canonical path resolves symbolic links, so two links to one directory share one
            // visited key; the absolute path is the fallback if resolving fails.
            canonical = dir.getCanonicalPath();
        } catch (Exception e) {
            canonical = dir.getAbsolutePath();
        }
        // add returns false for a path seen before, which stops loops and repeats.
        if (!visited.add(canonical)) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be listed.
        if (children == null) {
            return;
        }
        // Sent before the children are visited, so the message names the directory being entered.
        notifyProgress(rootIndex, rootCount, dir.getAbsolutePath());
        for (File child : children) {
            // Hidden entries are skipped, both files and directories.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scanDir(child, depth + 1, exist, visited, found, rootIndex, rootCount);
            } else {
                checkFile(child, exist, found);
            }
        }
    }

    private void checkFile(File file, HashSet<String> exist, ArrayList<Music> found) {
        Music music = scanFile(file.getAbsolutePath());
        if (music == null) {
            return;
        }
        scanCount++;
        // Adding to exist also drops a second sighting of the same path within this scan.
        if (!exist.contains(music.filePath)) {
            exist.add(music.filePath);
            found.add(music);
        }
    }

    private void notifyProgress(int rootIndex, int rootCount, String currentPath) {
        long now = System.currentTimeMillis();
        // For example, with the last message sent at 1000 ms, a directory at 1050 ms sends nothing
        // and one at 1100 ms sends a message.
        if (now - lastProgressTime < PROGRESS_INTERVAL) {
            return;
        }
        lastProgressTime = now;
        ScanProgressCaller caller = new ScanProgressCaller();
        caller.progress = rootIndex;
        caller.total = rootCount;
        caller.count = scanCount;
        caller.currentPath = currentPath;
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LOCAL, caller);
    }
}
