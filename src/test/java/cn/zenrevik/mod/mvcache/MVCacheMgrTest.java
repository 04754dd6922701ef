/*
 * Records every MV cache callback as a string in events through an observer registered before each
 * test, then drives MVCacheMgrImpl.requestPlayer and waits for a given number of events. The first
 * request for an MV gives its play link and then its saved cache file; a repeat request gives the
 * cached file; an unknown id and a null MV each give a failure.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;
import cn.zenrevik.mod.playcontrol.MVAntistealing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 MV cache: an MV's play link comes from the music stand-in and its file is cached while it
 * plays; the next request plays the cached file; an MV that does not exist fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MVCacheMgrTest {

    /**
     * A new list for each test instance; each entry is the kind of callback followed by the id,
     * path or error code.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_MVCACHE, new IMVCacheObserver() {
            public void onGetMVPlayerUrl(Uri uri, Music mv) {
                events.add("url " + mv.musicId);
            }

            public void onGetMVPlayerUrlFailed(int errorCode) {
                events.add("failed " + errorCode);
            }

            public void onGetMVPlayerCacheFile(String file, boolean finished) {
                events.add("cached " + file);
            }

            public void onDownCacheFileSuccess(String filePath) {
                events.add("saved " + filePath);
            }
        });
    }

    /**
     * Polls for up to ten seconds, running main-looper tasks and sleeping 10 ms between checks. It
     * checks only the count, so callers assert on content and order afterwards, and a timeout
     * reports the events received so far.
     */
    private void waitForEvents(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out, events: " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Music mv(long rid) {
        Music mv = new Music();
        mv.musicId = rid;
        mv.name = "MV " + rid;
        return mv;
    }

    @Test
    public void mvLinkIsFetchedAndItsFileCached() throws Exception {
        MVCacheMgrImpl mgr = MVCacheMgrImpl.getInstance();
        mgr.requestPlayer(mv(7003), MVAntistealing.Quality.LOW);
        waitForEvents(2);
        // The expected cache path is the MV cache directory plus id 7003 and the low-quality
        // suffix, as the manager is expected to name it.
        String file = DirUtils.getDirectory(DirUtils.MVCACHE) + "7003_MP4L.mp4";
        assertEquals("url 7003", events.get(0));
        assertEquals("saved " + file, events.get(1));
        assertTrue(new File(file).length() > 0);

        // the cached file is played from then on
        events.clear();
        // The same id and quality now find the saved file and report one cached event.
        mgr.requestPlayer(mv(7003), MVAntistealing.Quality.LOW);
        waitForEvents(1);
        assertEquals("cached " + file, events.get(0));

        // no such MV at the stand-in, and no MV at all
        events.clear();
        mgr.requestPlayer(mv(7999), MVAntistealing.Quality.HIGH);
        mgr.requestPlayer(null, MVAntistealing.Quality.HIGH);
        // Both failures are awaited together and checked with contains, so they may arrive in
        // either order.
        waitForEvents(2);
        assertTrue(events.contains("failed 1"));
        assertTrue(events.contains("failed 2"));
    }
}
