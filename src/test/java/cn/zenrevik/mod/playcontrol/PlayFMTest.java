/*
 * Robolectric tests drive the FM play control from ModMgr against WAV streams served by the
 * StandIns music server. Test channels come from channel(), which leaves the key and stream unset
 * for a null key. The first test plays lists through playFMList and playNextFm, and listens on the
 * play-control observer channel for a failure code. The second saves state while playing, then
 * tears down the managers, the service and the PlayFMImpl singleton. It re-initialises them and
 * posts the app init-finished event so that the new player restores the station.
 */
package cn.zenrevik.mod.playcontrol;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.rmradio.FMTemporaryDataBaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * FM play rules (J11): the next channel wraps around the list, a single channel has none, and a
 * channel without a stream reports an I/O failure; the playing station is back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFMTest {

    /**
     * Runs once per class; every stream URL and saved-state check below needs the servers StandIns
     * starts.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** A channel as the FM lists give it; no key, no stream. */
    private static FMContent channel(String key) {
        // The channel name is set even for a null key, so a keyless channel is still reported as
        // "FM null".
        FMContent c = new FMContent();
        c.setChannelName("FM " + key);
        if (key != null) {
            c.setChannelKey(key);
            // The stream URL is built from the music server's runtime port, so channel "901"
            // points at /media/fm/901.wav on that port.
            c.setFlowUrl("http://127.0.0.1:" + StandIns.music.getPort() + "/media/fm/" + key + ".wav");
        }
        return c;
    }

    @Test
    public void nextChannelWrapsAndAChannelWithoutStreamFails() throws Exception {
        // Drains work already queued on the main looper so that earlier posts don't land in the
        // middle of this test.
        shadowOf(Looper.getMainLooper()).idle();
        final IPlayControl control = ModMgr.getPlayControl();
        FMContent first = channel("901");
        FMContent second = channel("902");
        // Index 1 of the two-item list selects second, which the next line checks synchronously.
        assertTrue(control.playFMList(Arrays.asList(first, second), 1, "FM"));
        assertSame(second, control.getCurrentFmContent());
        waitFor("playing", () -> control.getStatus() == PlayProxy.Status.PLAYING);
        // From index 1 in a list of two, the next channel wraps around to index 0, which is first.
        assertTrue(control.playNextFm());
        assertSame(first, control.getCurrentFmContent());

        // A one-item list with a null title must still be accepted.
        assertTrue(control.playFMList(Collections.singletonList(second), 0, null));
        // With a single channel there is no next one, so the call returns false and the current
        // channel stays second.
        assertFalse(control.playNextFm());
        assertSame(second, control.getCurrentFmContent());

        final List<PlayDelegate.ErrorCode> errors = new ArrayList<PlayDelegate.ErrorCode>();
        IPlayControlObserver observer = new IPlayControlObserver() {
            @Override
            public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean tryBest) {
                errors.add(errorCode);
            }
        };
        // The observer is removed in finally so that it can't collect failures from later tests in
        // the same JVM.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, observer);
        try {
            // The return value isn't checked; the failure arrives asynchronously through the
            // observer.
            control.playFMList(Collections.singletonList(channel(null)), 0, null);
            waitFor("failure", () -> !errors.isEmpty());
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, observer);
        }
        assertEquals(PlayDelegate.ErrorCode.IO_ERROR, errors.get(0));
        assertTrue(control.getStatus() != PlayProxy.Status.PLAYING);
    }

    @Test
    public void thePlayingStationIsBackAfterARestart() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // A running MainService is created so that the later destroy matches a real app exit.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        final IPlayControl control = ModMgr.getPlayControl();
        assertTrue(control.playFMList(Arrays.asList(channel("901"), channel("902")), 1, "FM"));
        waitFor("playing", () -> control.getStatus() == PlayProxy.Status.PLAYING);
        // State is saved asynchronously: the list goes to the FM database (2 rows) and the index
        // goes to fm_radio/cur_fm_position (1).
        waitFor("list and station saved", () -> FMTemporaryDataBaseUtils.loadFMFromDatabase().size() == 2
                && ConfMgr.getIntValue("fm_radio", "cur_fm_position", 0) == 1);

        // exit as App.exitApp does; a new process has a new FM player (the old one's exit save
        // still runs with its list)
        ModMgr.releaseAll();
        service.destroy();
        // Clears the static field named instance so that the player found after init is a new
        // object with none of the old one's state.
        ReflectionHelpers.setStaticField(PlayFMImpl.class, "instance", null);
        // next start as App.onCreate does: managers, then init finished
        ModMgr.init();
        // Replays the app init-finished event, which is when the restarted player reads back the
        // saved list and position.
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_InitFinished();
            }
        });
        final IPlayControl restarted = ModMgr.getPlayControl();
        // Restoring is asynchronous, so the test waits for a current channel before it reads the
        // name.
        waitFor("station restored", () -> restarted.getCurrentFmContent() != null);
        assertEquals("FM 902", restarted.getCurrentFmContent().getName());
        // Both saved channels are reloaded, not only the playing one.
        assertEquals(2, PlayFMImpl.getInstance().playList.size());
        // play plays it
        assertTrue(restarted.continuePlayFm());
        waitFor("playing again", () -> restarted.getStatus() == PlayProxy.Status.PLAYING);
        assertEquals("FM 902", restarted.getCurrentFmContent().getName());
    }
}
