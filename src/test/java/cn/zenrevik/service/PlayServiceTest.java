/*
 * Builds a one-song list around a freshly written two-second WAV file and hands it to play
 * control, then watches MainService's PlayProxy. One test advances the main looper by fixed steps
 * to check the duration, the log info, the growing position and the stop at the end. The other
 * reads private fields of PlayManager by reflection, calls its focus listener directly and reads
 * the player's left volume. Both rely on StandIns.start having run once for the class.
 */
package cn.zenrevik.service;

import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.StandIns;
import cn.zenrevik.TestMedia;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayMode;
import cn.zenrevik.service.kwplayer.PlayManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * A local file plays through MainService/PlayProxy on the stand-in player to its end,
 * started by play control as the app does. A ducked volume comes back with the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** A two-second local song in a list of its own. */
    private static MusicListInner localSong() throws Exception {
        // Storage is marked mounted on each call, before the file is written and played.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MusicListInner list = new MusicListInner(ListType.LIST_DEFAULT);
        Music music = new Music();
        music.name = "local";
        // The length of 2 passed to writeWav is what makes the duration asserted later 2000 ms.
        music.filePath = TestMedia.writeWav(new File(App.getInstance().getFilesDir(), "local.wav"), 2);
        list.add(music);
        return list;
    }

    @Test
    public void localFilePlaysToTheEndWithProgress() throws Exception {
        MusicListInner list = localSong();
        IPlayControl pc = ModMgr.getPlayControl();
        // With IN_ORDER set, the end of the list's only song is expected to leave the status STOP.
        pc.setPlayMode(PlayMode.IN_ORDER);
        assertTrue(pc.play(list, 0));

        PlayProxy proxy = MainService.getPlayProxy();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of wall-clock time, in 10 ms looper steps.
        while (proxy.getStatus() != PlayProxy.Status.PLAYING) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(2000, proxy.getDuration());
        PlayProxy.PlayLogInfo info = proxy.getPlayLogInfo();
        // A local file reports fromCache true and the format wav.
        assertTrue(info.fromCache);
        assertEquals("wav", info.format);

        // the position runs with the clock and reaches play control
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // About 600 ms in, so the position is at least 500; after a further 600 ms it must have
        // grown.
        int first = pc.getCurrentPos();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(first >= 500 && pc.getCurrentPos() > first);

        // at its end the only song of the list stops
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // 600 + 600 + 1000 = 2200 ms is past the 2000 ms length, so the end has been reached.
        assertEquals(PlayProxy.Status.STOP, proxy.getStatus());
        // After the stop, the now-playing song is still the local one.
        assertEquals("local", pc.getNowPlayingMusic().name);
    }

    @Test
    public void duckedVolumeComesBackWithTheFocus() throws Exception {
        MusicListInner list = localSong();
        assertTrue(ModMgr.getPlayControl().play(list, 0));
        waitFor("playing", () -> MainService.getPlayProxy().getStatus() == PlayProxy.Status.PLAYING);

        // a navigation prompt ducks the music; when it ends the focus comes back
        AudioManager.OnAudioFocusChangeListener focus = ReflectionHelpers.getField(PlayManager.getInstance(), "onAudioFocusChangeListener");
        // The field names are read as they stand; the player object is taken only to read its
        // volumeLeft field.
        Object player = ReflectionHelpers.getField(PlayManager.getInstance(), "curentPlayCtrl");
        // A duck lowers volumeLeft to 30; regaining focus brings it back to 100.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(30, (int) ReflectionHelpers.getField(player, "volumeLeft"));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(100, (int) ReflectionHelpers.getField(player, "volumeLeft"));
    }
}
