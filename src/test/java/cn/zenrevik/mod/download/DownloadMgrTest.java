/*
 * Checks the song and MV download managers that ModMgr hands out, against the music service that
 * StandIns starts. Before each test, a wait lets the list manager finish loading, because
 * downloads are recorded in lists such as download.finish. One test follows a task from addTask
 * through state and progress messages to a file in the download folder. Another follows a paid
 * song that fails with a notification and comes back paused after ModMgr.releaseAll. The last
 * follows an MV quality handed over to the MV manager.
 */
package cn.zenrevik.mod.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.service.DownloadProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.zenrevik.StandIns.waitFor;

/**
 * J9 downloads through ModMgr's download managers against the music stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        waitForLists();
    }

    /** The lists load again on each start; changes made before that load lands are lost. */
    static void waitForLists() throws Exception {
        waitFor("lists", () -> ModMgr.getListMgr().isReady() && !ModMgr.getListMgr().isLoading());
    }

    /**
     * Builds a Music with only id, name and artist set; filePath and downQuality are filled in
     * when a download finishes.
     */
    static Music song(long rid, String name, String artist) {
        Music m = new Music();
        m.musicId = rid;
        m.name = name;
        m.artist = artist;
        return m;
    }

    @Test
    public void songDownloadsWithQualityIntoItsFolderAndIsListed() throws Exception {
        final IDownloadMgr mgr = ModMgr.getDownloadMgr();
        final List<DownloadState> states = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_DOWNLOAD, new IDownloadMgrObserver() {
            @Override
            public void IDownloadObserver_OnStateChanged(DownloadTask task) {
                states.add(task.state);
            }

            @Override
            public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
                progress.add(task.progress);
            }
        });
        final Music music = song(3003, "Aurora", "Mira Stone");
        // addTask returns -1 when it refuses a task, so any other value means the task was queued.
        // The task list holds it until it finishes.
        assertNotEquals(-1, mgr.addTask(music, "HIGHQUALITY", -1, null));
        assertEquals(1, mgr.getAllTasks().size());
        // A finished task leaves getAllTasks, so an empty list means the download is done.
        waitFor("download", () -> mgr.getAllTasks().isEmpty());

        assertEquals(DownloadState.Finished, states.get(states.size() - 1));
        assertTrue(states.contains(DownloadState.Downloading));
        assertFalse(progress.isEmpty());
        assertEquals(1f, progress.get(progress.size() - 1), 0.001f);
        File file = new File(music.filePath);
        assertEquals(new File(DirUtils.getDirectory(DirUtils.KWDIR_DOWNLOAD)), file.getParentFile());
        assertTrue(file.length() > 44);
        // The quality string HIGHQUALITY ends up as DownloadProxy.Quality.Q_HIGH on the music.
        assertEquals(DownloadProxy.Quality.Q_HIGH, music.downQuality);
        assertTrue(ModMgr.getListMgr().getList("download.finish").indexOfId(3003) >= 0);

        // same or lower quality is refused, a higher one is a new task
        Music again = song(3003, "Aurora", "Mira Stone");
        // isDownloaded answers true for a quality lower than the file on disk and false for a
        // higher one.
        assertTrue(mgr.isDownloaded(again, "FLUENT"));
        assertFalse(mgr.isDownloaded(again, "LOSSLESS"));
        assertNotNull(mgr.getLocalUri(again, "HIGHQUALITY"));
        assertEquals(-1, mgr.addTask(again, "HIGHQUALITY", -1, null));
        assertEquals(-1, mgr.addTask(again, "FLUENT", -1, null));
        assertNotEquals(-1, mgr.addTask(again, "LOSSLESS", -1, null));
        // The LOSSLESS task is deleted at once so no download is left running into the next test.
        mgr.deleteTask(mgr.getAllTasks().get(0));
        assertTrue(mgr.getAllTasks().isEmpty());
    }

    /** Keeps the ticker of each notification posted: the failure notice is posted and taken back at once. */
    @Implements(NotificationManager.class)
    public static class ShadowPostedNotifications extends ShadowNotificationManager {
        /**
         * Static and never cleared, so tickers from every test that uses this shadow collect here;
         * the test only checks that its own ticker is present.
         */
        static final List<String> tickers = new ArrayList<>();

        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            tickers.add(String.valueOf(notification.tickerText));
            // The super call keeps Robolectric's normal record of the notification.
            super.notify(tag, id, notification);
        }
    }

    @Test
    @Config(shadows = ShadowPostedNotifications.class)
    public void paidSongFailsWithANoticeAndIsRestoredPausedAfterRestart() throws Exception {
        final IDownloadMgr mgr = ModMgr.getDownloadMgr();
        Music paid = song(3004, "Cold River", "Mira Stone");
        mgr.addTask(paid, "HIGHQUALITY", -1, null);
        final DownloadTask task = mgr.getAllTasks().get(0);
        // The paid song's task ends Failed, and afterwards getLocalUri finds nothing even at
        // FLUENT.
        waitFor("refusal", () -> task.state == DownloadState.Failed);
        assertNull(mgr.getLocalUri(paid, "FLUENT"));
        List<String> tickers = ShadowPostedNotifications.tickers;
        assertTrue(tickers.toString(), tickers.contains("Cold River-Mira Stone 下载失败"));

        // the unfinished task comes back paused on the next start
        ModMgr.releaseAll();
        IDownloadMgr restarted = ModMgr.getDownloadMgr();
        // The tasks are read only after the lists load again, since the reload restores them.
        waitForLists();
        List<DownloadTask> tasks = restarted.getAllTasks();
        assertEquals(1, tasks.size());
        assertEquals(3004, tasks.get(0).music.musicId);
        // The failed task comes back Paused and keeps its Q_HIGH quality.
        assertEquals(DownloadState.Paused, tasks.get(0).state);
        assertEquals(DownloadProxy.Quality.Q_HIGH, tasks.get(0).quality);
        restarted.deleteTask(tasks.get(0));
        assertTrue(restarted.getAllTasks().isEmpty());
    }

    @Test
    public void mvQualityGoesToTheMvManager() throws Exception {
        final IMVDownloadMgr mvMgr = ModMgr.getMVDownloadMgr();
        Music mv = song(7002, "Aurora MV", "Mira Stone");
        // the song manager hands MV qualities over
        assertNotEquals(-1, ModMgr.getDownloadMgr().addTask(mv, "MP4L", -1, null));
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());
        assertEquals(1, mvMgr.getDownloadingTasks().size());
        waitFor("mv download", () -> mvMgr.getDownloadingTasks().isEmpty());

        // The song manager's getLocalUri also finds MV files, which sit in the MVDOWNED folder.
        Uri low = ModMgr.getDownloadMgr().getLocalUri(mv, "MP4L");
        assertNotNull(low);
        assertTrue(low.getPath().startsWith(DirUtils.getDirectory(DirUtils.MVDOWNED)));
        // Only MP4L was fetched, so MP4 has no file.
        assertNull(mvMgr.getLocalUri(mv, "MP4"));
        int done = mvMgr.getFinishedList().indexOfId(7002);
        assertEquals("MP4L", mvMgr.getFinishedList().get(done).mvQuality);
        // Adding an MV quality that has already finished is refused with -1.
        assertEquals(-1, mvMgr.addTask(mv, "MP4L", -1, null));
    }
}
