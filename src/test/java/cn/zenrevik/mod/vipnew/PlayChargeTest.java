/*
 * Runs one Robolectric scenario through the app's own play control: it builds MainActivity, waits
 * for the list manager, fills the temporary list with two songs, plays the first, switches its
 * quality through the quality dialog, then plays the second with StandIns.paid false and then
 * true. Every asynchronous step is reached by polling: idle and waitPlaying advance the main
 * looper in 10 ms steps against a wall-clock deadline. StandIns.paid is shared static state that
 * the test flips and the @After hook puts back.
 */
package cn.zenrevik.mod.vipnew;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.ListeningQualitySelectDialog;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: online songs get their link from the music stand-in at the listening quality (auto or
 * chosen); the charge check before play stays in force, so with the billing stand-in unpaid a free
 * song plays and a paid one shows the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayChargeTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before MainActivity is built in the test.
        StandIns.start();
    }

    @After
    public void unpaid() {
        // StandIns.paid is static, so the true set near the end of the test would otherwise carry
        // into any later test in the same run.
        StandIns.paid = false;
    }

    private static void idle(int ms) {
        // Moves the main looper's clock on by ms and runs every task due by then; idle(0) runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Only the id and name are set; every other field keeps its default.
     */
    private static Music song(long rid, String name) {
        Music music = new Music();
        music.musicId = rid;
        music.name = name;
        return music;
    }

    /**
     * Both checks are needed: after the paid song is refused, the status is PLAYING again but at
     * index 0, so status alone would not tell which song plays.
     */
    private static void waitPlaying(IPlayControl pc, int index) throws Exception {
        // A 10 s wall-clock limit, polled in 10 ms looper steps; when it passes, the assertion
        // fails with the index in its message.
        long end = System.currentTimeMillis() + 10000;
        while (pc.getStatus() != PlayProxy.Status.PLAYING || pc.getNowPlayMusicIndex() != index) {
            assertTrue("song " + index + " not playing", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    @Test
    public void paidSongShowsThePayDialogAndFreeOnePlays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // This one deadline is reused below, where the later loops allow end + 10000, that is 20 s
        // from here.
        long end = System.currentTimeMillis() + 10000;
        while (!ModMgr.getListMgr().isReady()) {
            assertTrue(System.currentTimeMillis() < end);
            idle(10);
        }
        // Clearing first leaves exactly two entries: index 0 is song 3002, index 1 is song 3004.
        ModMgr.getListMgr().clearList("list.temporary");
        ModMgr.getListMgr().insertMusic("list.temporary", song(3002, "山谷"));
        ModMgr.getListMgr().insertMusic("list.temporary", song(3004, "Cold River"));
        MusicList list = ModMgr.getListMgr().getList("list.temporary");
        IPlayControl pc = ModMgr.getPlayControl();

        // a tap on a row: the free song streams from the link the stand-in gives
        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
        // Row 0 is free, so play starts without any dialog.
        assertTrue(pc.play(list, 0));
        waitPlaying(pc, 0);
        // A duration of 120000 ms and a bitrate of 64, with fromCache false, show that the stream
        // came from the fetched link rather than a cached file.
        assertEquals(120000, pc.getDuration());
        PlayProxy.PlayLogInfo info = MainService.getPlayProxy().getPlayLogInfo();
        assertFalse(info.fromCache);
        assertEquals(64, info.bitrate);

        // listening quality, auto or the one the song offers: the one not in use, chosen in the
        // quality dialog, is kept and the song plays again at it
        Music free = pc.getNowPlayingMusic();
        DialogUtils.showListenQualitySelectDialog(activity);
        while (!(ShadowDialog.getLatestDialog() instanceof ListeningQualitySelectDialog)) {
            assertTrue("no quality dialog", System.currentTimeMillis() < end + 10000);
            idle(10);
        }
        Dialog qualities = ShadowDialog.getLatestDialog();
        // The dialog's views are measured and laid out at 800x800 so the RecyclerView creates its
        // row children; without layout, getChildAt(pick) would return null.
        View root = qualities.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 800);
        RecyclerView rows = (RecyclerView) qualities.findViewById(R.id.rv_content);
        BaseKuwoAdapter adapter = (BaseKuwoAdapter) rows.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Picks the row that is not checked: if row 0 is checked, pick is 1, otherwise 0.
        int pick = ((QualityCheckItem) adapter.getItem(0)).isChecked ? 1 : 0;
        int chosen = ((QualityCheckItem) adapter.getItem(pick)).ordinal;
        // Guards that the click really changes the quality, so the asserts after it cannot pass by
        // accident.
        assertTrue(chosen != QualityUtils.curPlayQuality(free));
        rows.getChildAt(pick).performClick();
        assertFalse(qualities.isShowing());
        // The click closes the dialog and replays index 0, so the test waits for playing again.
        waitPlaying(pc, 0);
        assertTrue(free.selected);
        // The chosen ordinal is stored under the music_quality_when_play config key and read back
        // through QualityUtils.
        assertEquals(chosen, ConfMgr.getIntValue("", "music_quality_when_play", -1));
        assertEquals(chosen, QualityUtils.curPlayQuality(free));

        // the paid one is refused: the pay dialog shows and play moves on to the free one
        assertTrue(pc.play(list, 1));
        // The quality dialog is already closed, so a showing latest dialog must be a newer one.
        while (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("no pay dialog", System.currentTimeMillis() < end + 10000);
            idle(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        // The message must equal the string resource for opening VIP.
        assertEquals(activity.getString(R.string.dialog_vip_open_listen_music_tips), message.getText().toString());
        // While the pay dialog shows, playback returns to index 0.
        waitPlaying(pc, 0);
        dialog.dismiss();

        // once bought (a test alone may answer paid) it plays
        StandIns.paid = true;
        // With paid true, the same call now reaches index 1.
        assertTrue(pc.play(list, 1));
        waitPlaying(pc, 1);
        assertNotNull(pc.getNowPlayingMusic());
        assertEquals("Cold River", pc.getNowPlayingMusic().name);
    }
}
