package cn.zenrevik.mod.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.service.MainService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the service posts the media notification, its next action (sent to NotificationReceiver as
 * the notification's button would) moves playback to the next song, and the notification follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static final int PLAY_NOTIFICATION_ID = 67331;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void nextActionMovesToNextSong() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(MainService.class).create();
        ShadowLooper.idleMainLooper();

        Context context = App.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(PLAY_NOTIFICATION_ID));

        MusicListInner list = new MusicListInner(ListType.LIST_DEFAULT);
        for (int i = 1; i <= 3; i++) {
            Music music = new Music();
            music.name = "song" + i;
            music.artist = "artist" + i;
            music.filePath = writeWav(new File(context.getFilesDir(), "n" + i + ".wav"));
            list.add(music);
        }
        ModMgr.getPlayControl().play(list, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ModMgr.getPlayControl().getNowPlayMusicIndex());

        new NotificationReceiver().onReceive(context, new Intent("kuwo.musichd_car.next"));
        ShadowLooper.idleMainLooper();

        assertEquals(1, ModMgr.getPlayControl().getNowPlayMusicIndex());
        assertEquals("song2", ModMgr.getPlayControl().getNowPlayingMusic().name);
        Notification notification = shadowOf(nm).getNotification(PLAY_NOTIFICATION_ID);
        assertEquals("song2", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    // 2 s of 8 kHz mono 16-bit silence
    private static String writeWav(File file) throws IOException {
        int dataSize = 8000 * 2 * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000 * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
