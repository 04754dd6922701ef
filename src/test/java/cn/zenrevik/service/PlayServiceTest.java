package cn.zenrevik.service;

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
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player service (issue 5): a local file plays on the stand-in player to its end through
 * MainService/PlayProxy, a song downloads from the music stand-in, an equaliser preset file is
 * read back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until the condition holds; background threads get time to work. */
    private static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private interface Check {
        boolean ok();
    }

    /** A mono 8-bit WAV of the given length. */
    private static void writeWav(File file, int seconds) throws Exception {
        int rate = 8000;
        int size = rate * seconds;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            out.write(new byte[size]);
        }
    }

    @Test
    public void localFilePlaysToTheEndWithProgress() throws Exception {
        File file = new File(DirUtils.getDirectory(DirUtils.KWDIR_DOWNLOAD), "test-local.wav");
        writeWav(file, 2);
        Music music = new Music();
        music.name = "local";
        music.filePath = file.getPath();

        final PlayProxy proxy = MainService.getPlayProxy();
        assertEquals(PlayProxy.ErrorCode.SUCCESS, proxy.play(music, false, 0));
        waitFor("playing", new Check() {
            public boolean ok() {
                return proxy.getStatus() == PlayProxy.Status.PLAYING;
            }
        });
        assertEquals(2000, proxy.getDuration());
        PlayProxy.PlayLogInfo info = proxy.getPlayLogInfo();
        assertNotNull(info);
        assertTrue(info.fromCache);
        assertEquals("wav", info.format);

        // the position runs with the clock
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        int first = proxy.getCurrentPos();
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        int second = proxy.getCurrentPos();
        assertTrue(first >= 500);
        assertTrue(second > first);

        // and the track stops at its end
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(PlayProxy.Status.STOP, proxy.getStatus());
    }

    @Test
    public void onlineSongStreamsAndPaidSongIsRefused() throws Exception {
        final PlayProxy proxy = MainService.getPlayProxy();
        Music music = new Music();
        music.musicId = 3002;
        music.name = "山谷";
        proxy.play(music, false, 5000);
        waitFor("streaming", new Check() {
            public boolean ok() {
                return proxy.getStatus() == PlayProxy.Status.PLAYING;
            }
        });
        assertEquals(120000, proxy.getDuration());
        assertTrue(proxy.getCurrentPos() >= 5000);
        proxy.pause();
        assertEquals(PlayProxy.Status.PAUSE, proxy.getStatus());
        assertTrue(proxy.resume());
        assertEquals(PlayProxy.Status.PLAYING, proxy.getStatus());

        // the billing stand-in answers unpaid: the link is refused and nothing plays
        Music paid = new Music();
        paid.musicId = 3004;
        paid.name = "Cold River";
        proxy.play(paid, false, 0);
        waitFor("refusal", new Check() {
            public boolean ok() {
                return proxy.getStatus() == PlayProxy.Status.STOP;
            }
        });
        assertEquals(0, proxy.getDuration());
    }

    @Test
    public void songDownloadsIntoItsFolder() throws Exception {
        Music music = new Music();
        music.musicId = 3001;
        music.name = "晨光";
        music.artist = "林间乐队";
        final String[] done = new String[1];
        final DownloadDelegate.ErrorCode[] error = new DownloadDelegate.ErrorCode[1];
        MainService.getInstance().startDownload(music, DownloadProxy.DownType.SONG, DownloadProxy.Quality.Q_AUTO,
                new DownloadDelegate() {
                    public void onStart(int id) { }
                    public void onProgress(int id, int percent) { }
                    public void onFinished(int id, String file) { done[0] = file; }
                    public void onError(int id, ErrorCode e, String reason) { error[0] = e; }
                }, null);
        waitFor("download", new Check() {
            public boolean ok() {
                return done[0] != null || error[0] != null;
            }
        });
        assertEquals(null, error[0]);
        File file = new File(done[0]);
        assertTrue(file.getPath().startsWith(DirUtils.getDirectory(DirUtils.KWDIR_DOWNLOAD)));
        assertTrue(file.length() > 44);
        assertEquals(done[0], music.filePath);
        assertNotNull(DownloadProxy.findSongFile(music));
    }

    @Test
    public void equalizerPresetsAreReadBackAfterRestart() {
        AudioEffectMgrImpl first = new AudioEffectMgrImpl();
        first.init();
        String saved = first.readEqualizerData();
        assertNotNull(saved);
        assertTrue(saved.contains("'equalizer5'"));
        File data = new File(DirUtils.getDirectory(DirUtils.SETTING), "ae_eq_2016.dat");
        assertTrue(data.setLastModified(1000L));

        // a new start reads the saved presets instead of writing the defaults again
        AudioEffectMgrImpl second = new AudioEffectMgrImpl();
        second.init();
        assertEquals(1000L, data.lastModified());
        assertEquals(saved, second.readEqualizerData());

        first.setAudioEffect(3);
        assertEquals(3, new AudioEffectMgrImpl().getEffectType());
    }
}
