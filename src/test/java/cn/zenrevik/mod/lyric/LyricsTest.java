package cn.zenrevik.mod.lyric;

import android.os.Environment;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: playing a song fetches its word-timed lyrics from the music stand-in; the parsed lyrics give
 * the line and the word progress for a play position.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void lyricsOfThePlayingSongFollowThePosition() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ILyricsMgr lyricsMgr = ModMgr.getLyricsMgr();
        MusicListInner list = new MusicListInner(ListType.LIST_DEFAULT);
        Music music = new Music();
        music.musicId = 3003;
        music.name = "Aurora";
        list.add(music);
        IPlayControl pc = ModMgr.getPlayControl();
        assertTrue(pc.play(list, 0));
        long end = System.currentTimeMillis() + 10000;
        while (lyricsMgr.getLyrics() == null || pc.getStatus() != PlayProxy.Status.PLAYING) {
            assertTrue("no lyrics", System.currentTimeMillis() < end);
            idle(10);
        }
        ILyrics lyrics = lyricsMgr.getLyrics();
        assertEquals("Aurora", ((VerbatimLyricsImpl) lyrics).getTitle());
        assertEquals("Colors in the northern sky", lyrics.getLines().get(2));
        assertEquals(Integer.valueOf(15000), lyrics.getLineTimes().get(2));

        LyricsDefine.LyricsPlayInfo info = new LyricsDefine.LyricsPlayInfo();
        // 7.5 s into a 15 s line of 5 words: halfway through the third word
        assertTrue(lyrics.fillWordProgress(22500, info));
        assertEquals(2, info.lineIndex);
        assertEquals(50, info.progress);
        // back in the first line, "Aurora" one character a second: halfway through the fourth
        assertTrue(lyrics.fillWordProgress(3500, info));
        assertEquals(0, info.lineIndex);
        assertEquals(58, info.progress);
        // before the first line there is nothing to show
        assertFalse(lyrics.fillWordProgress(-1, info));

        // in step with playback
        pc.seek(31000);
        assertTrue(lyrics.fillWordProgress(pc.getCurrentPos(), info));
        assertEquals(3, info.lineIndex);
    }

    @Test
    public void repeatedLineKeepsItsWordsAndOffsetShiftsWordProgress() {
        // one line at 1 s and 5 s, words "ab" 0-1000 ms and "cd" 1000-2000 ms, all shifted 1 s later
        VerbatimLyricsImpl lyrics = (VerbatimLyricsImpl) new VerbatimLyricsParserImpl()
                .parse("[offset:1000]\n[00:01.00][00:05.00]<1000,-1000>ab<2000,0>cd");
        LyricsDefine.OneWord first = lyrics.getWordLines().get(1).get(0);
        assertEquals(0, first.charStart);
        assertEquals(2, first.charEnd);
        assertEquals(2, lyrics.getWordLines().get(1).get(1).charStart);
        // 6.5 s is 0.5 s into the second copy after the offset: halfway through "ab"
        LyricsDefine.LyricsPlayInfo info = new LyricsDefine.LyricsPlayInfo();
        assertTrue(lyrics.fillWordProgress(6500, info));
        assertEquals(1, info.lineIndex);
        assertEquals(25, info.progress);
    }
}
