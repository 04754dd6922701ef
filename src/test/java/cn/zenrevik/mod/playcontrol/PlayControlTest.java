package cn.zenrevik.mod.playcontrol;

import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.TestMedia;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * J3: a list of local songs played through ModMgr.getPlayControl() on the stand-in player; the
 * next online song is prefetched at the chosen quality.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayControlTest {

    private IPlayControl pc;
    private MusicList list;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long end = System.currentTimeMillis() + 10000;
        while (!ModMgr.getListMgr().isReady()) {
            assertTrue("lists not loaded", System.currentTimeMillis() < end);
            idle(10);
        }
        pc = ModMgr.getPlayControl();
        list = ModMgr.getListMgr().getList("list.temporary");
        ModMgr.getListMgr().clearList("list.temporary");
        for (int i = 1; i <= 4; i++) {
            Music music = new Music();
            music.name = "song" + i;
            music.artist = "band";
            music.filePath = TestMedia.writeWav(new File(App.getInstance().getFilesDir(), "s" + i + ".wav"), i);
            ModMgr.getListMgr().insertMusic("list.temporary", music);
        }
        idle(0);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void waitPlaying(int index) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (pc.getStatus() != PlayProxy.Status.PLAYING || pc.getNowPlayMusicIndex() != index) {
            assertTrue("song " + index + " not playing", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    @Test
    public void playPauseNextPreviousSeekAndEnd() throws Exception {
        pc.setPlayMode(PlayMode.LOOP);
        assertTrue(pc.play(list, 1));
        waitPlaying(1);
        assertEquals("song2", pc.getNowPlayingMusic().name);
        assertEquals(2000, pc.getDuration());
        idle(600);
        assertTrue(pc.getCurrentPos() >= 500);

        pc.pause();
        assertEquals(PlayProxy.Status.PAUSE, pc.getStatus());
        int paused = pc.getCurrentPos();
        idle(500);
        assertEquals(paused, pc.getCurrentPos());
        assertTrue(pc.continuePlay());
        assertEquals(PlayProxy.Status.PLAYING, pc.getStatus());

        pc.seek(1500);
        assertTrue(pc.getCurrentPos() >= 1500);

        assertTrue(pc.playNext());
        waitPlaying(2);
        assertTrue(pc.playPre());
        waitPlaying(1);
        assertTrue(pc.playPre());
        waitPlaying(0);
        // previous of the first wraps to the last
        assertTrue(pc.playPre());
        waitPlaying(3);
        // loop: the last song's end starts the first
        idle(4100);
        waitPlaying(0);
    }

    @Test
    public void playModesDecideTheSongAfterTheEnd() throws Exception {
        // repeat one: the same song again
        pc.setPlayMode(PlayMode.REPEAT_ONE);
        assertTrue(pc.play(list, 0));
        waitPlaying(0);
        idle(1100);
        waitPlaying(0);
        assertTrue(pc.getCurrentPos() < 1000);

        // in order: on to the next, and after the last it stops at the first
        pc.setPlayMode(PlayMode.IN_ORDER);
        assertTrue(pc.play(list, 2));
        waitPlaying(2);
        idle(3100);
        waitPlaying(3);
        idle(4100);
        assertEquals(PlayProxy.Status.STOP, pc.getStatus());
        assertEquals(0, pc.getNowPlayMusicIndex());

        // shuffle: every song once before one repeats
        pc.setPlayMode(PlayMode.SHUFFLE);
        assertEquals(PlayMode.SHUFFLE, pc.getPlayMode());
        Set<Integer> seen = new HashSet<Integer>();
        assertTrue(pc.play(list, -1));
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                assertTrue(pc.playNext());
            }
            long end = System.currentTimeMillis() + 10000;
            while (pc.getStatus() != PlayProxy.Status.PLAYING || seen.contains(pc.getNowPlayMusicIndex())) {
                assertTrue(System.currentTimeMillis() < end);
                idle(10);
            }
            seen.add(pc.getNowPlayMusicIndex());
        }
        assertEquals(4, seen.size());
    }

    @Test
    public void deleteFromAndClearThePlayingList() throws Exception {
        pc.setPlayMode(PlayMode.LOOP);
        assertTrue(pc.play(list, 1));
        waitPlaying(1);
        // the third song leaves the list that plays; the second goes on
        assertTrue(pc.deleteMusicAt(2));
        MusicList playing = pc.getNowPlayingList();
        assertEquals(3, playing.size());
        for (int i = 0; i < playing.size(); i++) {
            assertNotEquals("song3", playing.get(i).name);
        }
        waitPlaying(1);
        assertEquals("song2", pc.getNowPlayingMusic().name);

        // cleared: no list, nothing plays
        pc.clearPlayList();
        idle(100);
        assertNull(pc.getNowPlayingList());
        assertNull(pc.getNowPlayingMusic());
        assertNotEquals(PlayProxy.Status.PLAYING, pc.getStatus());
    }

    @Test
    public void aFailedSongIsRetriedThenSkipped() throws Exception {
        final int[] starts = new int[1];
        PlayControlObserver ob = new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_PreSart(Music music, boolean local) {
                if ("song2".equals(music.name)) {
                    starts[0]++;
                }
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, ob);
        pc.setPlayMode(PlayMode.LOOP);
        // the player can't read the second song: play control tries it 3 more times, then moves on
        writeBroken(new File(list.get(1).filePath));
        assertTrue(pc.play(list, 1));
        waitPlaying(2);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, ob);
        assertEquals(4, starts[0]);
    }

    @Test
    public void stateIsKeptAndResumedOnRestart() throws Exception {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        pc.setPlayMode(PlayMode.IN_ORDER);
        assertTrue(pc.play(list, 2));
        waitPlaying(2);
        pc.seek(1500);
        idle(600);
        int pos = pc.getCurrentPos();
        assertTrue(pos >= 2000);

        // exit as App.exitApp does: the managers save their state, the player service ends
        ModMgr.releaseAll();
        service.destroy();
        // a new process starts with nothing playing
        PlayMusicImpl.getInstance().clearPlayList();
        // next start as App.onCreate does: managers, then init finished; the list manager (a
        // singleton here, loaded once per JVM) tells its lists are loaded as it does once at start.
        // Both are queued before the managers start, so they run on the lists still held, ahead of
        // the list manager's reload
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_InitFinished();
            }
        });
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_initComplete();
            }
        });
        ModMgr.init();
        pc = ModMgr.getPlayControl();
        long end = System.currentTimeMillis() + 10000;
        while (pc.getNowPlayingMusic() == null) {
            assertTrue("state not restored", System.currentTimeMillis() < end);
            idle(10);
        }
        assertEquals(2, pc.getNowPlayMusicIndex());
        assertEquals("song3", pc.getNowPlayingMusic().name);
        assertEquals(PlayMode.IN_ORDER, pc.getPlayMode());
        assertEquals(PlayProxy.Status.INIT, pc.getStatus());
        assertEquals(pos, pc.getCurrentPos());
        // play goes on where it stopped
        assertTrue(pc.continuePlay());
        waitPlaying(2);
        assertTrue(pc.getCurrentPos() >= pos);
    }

    @Test
    public void nextSongIsPrefetchedAtTheChosenQuality() throws Exception {
        // 流畅, stored as the quality dialog stores it
        ConfMgr.setIntValue("", "music_quality_when_play", MusicQuality.FLUENT.ordinal() + 1, true);
        MusicListInner online = new MusicListInner(ListType.LIST_DEFAULT);
        for (long rid : new long[] {3003, 3011}) {
            Music music = new Music();
            music.musicId = rid;
            music.name = "online" + rid;
            // the service has the songs 流畅 (64k) and 高品质 (128k)
            music.parseResources("s.64.aac.0;h.128.mp3.0;");
            online.add(music);
        }
        pc.setPlayMode(PlayMode.LOOP);
        assertTrue(pc.play(online, 0));
        waitFor("the next song's link at 流畅", () -> "64kaac".equals(StandIns.music.getSongLinkBr(3011)));
    }

    /** The player can't read a folder: it reports an io error. */
    private static void writeBroken(File file) {
        assertTrue(file.delete() && file.mkdir());
    }
}
