/*
 * Checks the bottom play bar and the now-playing pages on a landscape screen, all within one test
 * on one activity. Two songs are put into the temporary list and played through play control; the
 * test then taps views and reads back play-control status, index and mode. waitPlaying and the
 * other loops advance the main looper until play control reaches the wanted state, and tap() idles
 * first so the pages accept the click. The lyric check draws the lyric view onto a canvas and
 * reads which text was drawn in the highlight colour.
 */
package cn.zenrevik.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayMode;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingFrg;
import cn.zenrevik.ui.fragment.NowPlayingRadioFrg;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 and J4 on the screen: the bottom play bar follows play control and drives it, and opens the
 * now-playing page, whose buttons drive play control and whose lyric view gets the song's lyrics;
 * a radio opens the radio page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBarTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class, before the activity is built.
        StandIns.start();
    }

    /**
     * Advances the main looper clock by ms and runs what falls due; idle(0) runs only what is
     * already due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitPlaying(IPlayControl pc, int index) {
        long end = System.currentTimeMillis() + 10000;
        // Both status and index must match, so a song still playing from before does not satisfy a
        // wait for the next one.
        while (pc.getStatus() != PlayProxy.Status.PLAYING || pc.getNowPlayMusicIndex() != index) {
            assertTrue("song " + index + " not playing", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    private static Music song(long rid, String name, String artist) {
        Music music = new Music();
        music.musicId = rid;
        music.name = name;
        music.artist = artist;
        return music;
    }

    /** A tap, after the pages' guard against quick taps has passed. */
    private static void tap(View view) {
        // 600 ms of looper time passes before the click so the quick-tap guard lets it through;
        // idle(0) after it runs what the click posted.
        idle(600);
        // performClick returns false when no click listener is set, so a button without a handler
        // fails here.
        assertTrue(view.performClick());
        idle(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The landscape qualifier matters: the list button check below expects the landscape layout.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void playBarAndNowPlayingPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Lists are used only once the list manager reports ready, within 10 s.
        while (!ModMgr.getListMgr().isReady()) {
            assertTrue(System.currentTimeMillis() < end);
            idle(10);
        }
        // Emptied first so that indexes 0 and 1 are exactly the two songs inserted here.
        ModMgr.getListMgr().clearList("list.temporary");
        ModMgr.getListMgr().insertMusic("list.temporary", song(3003, "Aurora", "Mira Stone"));
        ModMgr.getListMgr().insertMusic("list.temporary", song(3011, "Starfall", "Mira Stone"));
        IPlayControl pc = ModMgr.getPlayControl();
        // A known mode is set first so the mode tap below has a fixed starting point and must lead
        // to SHUFFLE.
        pc.setPlayMode(PlayMode.LOOP);
        assertTrue(pc.play(ModMgr.getListMgr().getList("list.temporary"), 0));
        waitPlaying(pc, 0);
        // Runs the play bar's pending update before its texts are read.
        idle(0);
        assertEquals("Aurora", text(activity.getWindow().getDecorView(), R.id.tv_song_name));
        assertEquals("Mira Stone", text(activity.getWindow().getDecorView(), R.id.tv_artist));

        // bar: pause, go on, next
        tap(activity.findViewById(R.id.iv_play_pause));
        // Pause and resume are checked without waiting, so the bar's button must change status at
        // once.
        assertEquals(PlayProxy.Status.PAUSE, pc.getStatus());
        tap(activity.findViewById(R.id.iv_play_pause));
        assertEquals(PlayProxy.Status.PLAYING, pc.getStatus());
        tap(activity.findViewById(R.id.iv_next));
        waitPlaying(pc, 1);
        assertEquals("Starfall", text(activity.getWindow().getDecorView(), R.id.tv_song_name));

        // the now-playing page for a song list
        tap(activity.findViewById(R.id.to_now_playing));
        // The top fragment must be the song-list page, not its radio subclass.
        BaseKuwoFragment top = KwFragmentController.getInstance().getTopFragment();
        assertTrue(top instanceof NowPlayingFrg && !(top instanceof NowPlayingRadioFrg));
        View page = top.getView();
        assertTrue(text(page, R.id.tv_title).startsWith("Starfall"));
        // landscape binds no play list overlay, so it offers no list button
        assertFalse(page.findViewById(R.id.iv_play_list).isShown());
        // From index 1, previous must bring play back to index 0.
        tap(page.findViewById(R.id.iv_pre));
        waitPlaying(pc, 0);
        tap(page.findViewById(R.id.iv_mode));
        assertEquals(PlayMode.SHUFFLE, pc.getPlayMode());
        // The mode label is read after more looper time, as the page updates it after the tap.
        idle(600);
        assertEquals(activity.getString(R.string.playing_random), text(page, R.id.iv_mode));
        tap(page.findViewById(R.id.iv_play_pause));
        assertEquals(PlayProxy.Status.PAUSE, pc.getStatus());

        // the lyric view shows the song's lyrics
        end = System.currentTimeMillis() + 10000;
        // Lyrics arrive after the song starts, so they are polled rather than read at once.
        while (ModMgr.getLyricsMgr().getLyrics() == null) {
            assertTrue("no lyrics", System.currentTimeMillis() < end);
            idle(10);
        }
        assertEquals("Aurora", ModMgr.getLyricsMgr().getLyrics().getLines().get(0));
        // it follows the play position: the line at 10 s is drawn in the highlight colour
        pc.seek(10000);
        idle(300);
        View lyricView = page.findViewById(R.id.lyric_view);
        assertTrue(lyricView.getWidth() > 0 && lyricView.getHeight() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(lyricView.getWidth(), lyricView.getHeight(),
                Bitmap.Config.ARGB_8888));
        lyricView.draw(canvas);
        // Robolectric's legacy canvas shadow records each drawText call with its paint; the last
        // text drawn in the highlight colour is kept.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        String highlighted = null;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowLegacyCanvas.TextHistoryEvent e = drawn.getDrawnTextEvent(i);
            if (e.paint.getColor() == ContextCompat.getColor(activity, R.color.base_lyric_highlight)) {
                highlighted = e.text;
            }
        }
        assertEquals("Mira Stone", highlighted);

        // a radio plays on the radio page, which has no play modes
        KwFragmentController.getInstance().back();
        // Issued after back() has closed the now-playing page, so the play bar's page button can
        // be tapped again below.
        ModMgr.getRadioMgr().playRadio(8002, "English Radio", "");
        waitPlaying(pc, 0);
        // The now-playing list type is checked before the page is opened.
        assertEquals(ListType.LIST_RADIO, pc.getNowPlayingList().getType());
        tap(activity.findViewById(R.id.to_now_playing));
        page = KwFragmentController.getInstance().getTopFragment().getView();
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingRadioFrg);
        idle(600);
        // The radio page keeps the mode button but disables it; it is read after idling so the
        // page has finished binding.
        assertFalse(page.findViewById(R.id.iv_mode).isEnabled());
    }
}
