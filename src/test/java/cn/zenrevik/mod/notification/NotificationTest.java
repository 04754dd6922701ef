/*
 * Starts MainActivity and MainService and reads the media notification they post from the shadow
 * NotificationManager. It inflates the notification's RemoteViews to read the shown title and to
 * click its buttons. Three two-second WAV songs are loaded into "list.temporary" and played. Each
 * button click must send its broadcast to NotificationReceiver; the test then checks the player,
 * the notification's title and the broadcast the car receives.
 */
package cn.zenrevik.mod.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.TestMedia;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the player service shows the media notification; its next button (a broadcast to
 * NotificationReceiver) moves playback to the next song and its play button pauses; the
 * notification follows and the car
 * broadcasts tell of it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Must match the id the service posts its notification under; otherwise getNotification finds
     * nothing and the helpers below fail.
     */
    private static final int PLAY_NOTIFICATION_ID = 67331;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that come due; idle(0) runs only
     * the tasks that are due now.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitPlaying(IPlayControl pc, int index) {
        long end = System.currentTimeMillis() + 10000;
        while (pc.getStatus() != PlayProxy.Status.PLAYING || pc.getNowPlayMusicIndex() != index) {
            assertTrue("song " + index + " not playing", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    /**
     * Applies the RemoteViews to a FrameLayout parent to get real views, then reads the trackname
     * text.
     */
    private static String shownTitle(NotificationManager nm) {
        Notification n = shadowOf(nm).getNotification(PLAY_NOTIFICATION_ID);
        View view = n.contentView.apply(App.getInstance(), new FrameLayout(App.getInstance()));
        return ((TextView) view.findViewById(R.id.trackname)).getText().toString();
    }

    @Test
    public void buttonsDrivePlayback() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(MainService.class).create();
        // Runs the tasks the activity and service posted, so the notification exists before it is
        // read.
        idle(0);
        Application app = App.getInstance();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before any song has played, the notification shows the notification_default string.
        assertEquals(app.getString(R.string.notification_default), shownTitle(nm));

        long end = System.currentTimeMillis() + 10000;
        while (!ModMgr.getListMgr().isReady()) {
            assertTrue(System.currentTimeMillis() < end);
            idle(10);
        }
        ModMgr.getListMgr().clearList("list.temporary");
        for (int i = 1; i <= 3; i++) {
            Music music = new Music();
            music.name = "song" + i;
            music.artist = "artist" + i;
            // The second argument gives each WAV two seconds of audio, written as n1.wav, n2.wav
            // and n3.wav in the app's files directory.
            music.filePath = TestMedia.writeWav(new File(app.getFilesDir(), "n" + i + ".wav"), 2);
            ModMgr.getListMgr().insertMusic("list.temporary", music);
        }
        IPlayControl pc = ModMgr.getPlayControl();
        assertTrue(pc.play(ModMgr.getListMgr().getList("list.temporary"), 0));
        waitPlaying(pc, 0);
        assertEquals("song1", shownTitle(nm));

        // the next button of the notification sends its broadcast to the receiver
        press(nm, R.id.next);
        waitPlaying(pc, 1);
        assertEquals("song2", pc.getNowPlayingMusic().name);
        assertEquals("song2", shownTitle(nm));

        // the car hears that song 2 is starting
        String starting = null;
        // Every recorded broadcast is checked and the last INIT status overwrites earlier ones, so
        // song1's start announcement gives way to song2's.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (KwCarPlay.ACTION_PLAYER_STATUS.equals(intent.getAction())
                    && intent.getIntExtra("status", -1) == PlayProxy.Status.INIT.ordinal()) {
                starting = intent.getStringExtra("name");
            }
        }
        assertEquals("song2", starting);

        // its play button pauses
        press(nm, R.id.playpause);
        // press ends with idle(0), so the pause has already happened when the status is read.
        assertEquals(PlayProxy.Status.PAUSE, pc.getStatus());
    }

    /** Taps a button of the shown notification; its broadcast reaches the receiver. */
    private static void press(NotificationManager nm, int button) {
        Application app = App.getInstance();
        // The notification is fetched again on each press, because it is replaced whenever the
        // song or state changes.
        Notification n = shadowOf(nm).getNotification(PLAY_NOTIFICATION_ID);
        View view = n.contentView.apply(app, new FrameLayout(app));
        view.findViewById(button).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The click's broadcast is the latest one recorded, and it must be addressed to
        // NotificationReceiver.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        idle(0);
    }
}
