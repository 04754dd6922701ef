/*
 * Robolectric tests push catalogue requests through OnlinePresenter and FmHomePresenter to the
 * StandIns music server and check the parsed results. They also call ResultParser and OnlineParser
 * directly on hand-written replies. load() binds a recording View, starts the request, and then
 * spins the main looper until the view holds either a root info or a nonzero error, giving up
 * after ten seconds. The bad-reply test points the catalogue host at a throwaway HttpServer and
 * restores the mapping in finally, so later requests reach the music server again.
 */
package cn.zenrevik.mod.quku;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.FMProgram;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.mvp.iview.IFmHomeView;
import cn.zenrevik.mvp.iview.IOnlineView;
import cn.zenrevik.mvp.presenter.FmHomePresenter;
import cn.zenrevik.mvp.presenter.OnlinePresenter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online catalogue (J6, J7): OnlineTask fetches a page from the music stand-in through the
 * presenters, the parsers read it, and a bad reply reaches the view as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTaskTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class; the presenters resolve their host to the music server this
        // starts.
        StandIns.start();
    }

    /** Records what the presenter shows. */
    static class View implements IOnlineView {
        /**
         * Set by success(); it stays null when the request fails.
         */
        OnlineRootInfo info;
        /**
         * Zero means no failure yet, so a fail(0) would leave done() false and load() would run to
         * its timeout.
         */
        int error;

        public void loading() {
        }

        public void success(OnlineRootInfo rootInfo) {
            info = rootInfo;
        }

        public void fail(int errorCode) {
            error = errorCode;
        }

        boolean done() {
            return info != null || error != 0;
        }
    }

    /**
     * Binds a fresh view before each request, so a presenter reused across calls reports only to
     * the latest view.
     */
    private static View load(OnlinePresenter presenter, int page, int size, OnlineExtra extra) throws Exception {
        View view = new View();
        presenter.setViewRef(view);
        presenter.load(page, size, extra, true);
        long end = System.currentTimeMillis() + 10000;
        while (!view.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer for " + extra.getType());
            }
            // Results are posted to the main looper, and Robolectric runs them only when the
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the background fetch time to finish between idles.
            Thread.sleep(10);
        }
        return view;
    }

    /**
     * Reads only the first section, which is where these replies put their items.
     */
    private static List<String> names(OnlineRootInfo info) {
        List<String> names = new ArrayList<String>();
        for (BaseQukuItem item : info.getFirstSection().getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void fetchesRecommendArtistSongsAndSearch() throws Exception {
        OnlinePresenter presenter = new OnlinePresenter();

        View recommend = load(presenter, 0, 100, OnlineExtra.create(0, "", OnlineType.RECOMMEND));
        BaseOnlineSection lists = recommend.info.getFirstSection();
        assertTrue(lists.getItems().size() > 1);
        assertTrue(lists.getItems().get(0) instanceof SongListInfo);
        // The recommend reply fits in one page of 100, so there is no page 1.
        assertFalse(presenter.hasMoreData(1, 100));

        // artist 1001 has four songs; page 2 of size 2 holds the last two
        OnlineExtra artist = OnlineExtra.create(1001, "", OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        artist.setSubtitle("artist");
        // Page index 1 with size 2 asks for songs 3 and 4 of the artist's 4.
        View songs = load(presenter, 1, 2, artist);
        assertEquals(4, songs.info.getFirstSection().getTotal());
        assertEquals(2, songs.info.getFirstSection().getItems().size());
        assertTrue(songs.info.getFirstSection().getItems().get(0) instanceof MusicInfo);
        // A name from the first two songs must be absent and one from the last two present, which
        // shows the page offset was applied.
        assertFalse(names(songs.info).contains("晨光"));
        assertTrue(names(songs.info).contains("城市"));
        assertTrue(presenter.hasMoreData(1, 2));
        assertFalse(presenter.hasMoreData(2, 2));

        OnlineExtra search = OnlineExtra.create(0, "", OnlineType.SEARCH_ALL);
        // The search term travels in the subtitle, and the first hit must carry exactly that name.
        search.setSubtitle("雨季");
        View found = load(presenter, 0, 30, search);
        assertEquals("雨季", found.info.getFirstSection().getItems().get(0).getName());
    }

    @Test
    public void badReplyIsAFailure() throws Exception {
        // a reply that is not in the frame OnlineTask reads
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        bad.createContext("/", exchange -> {
            // The first line looks like the usual reply header, but the rest is not the frame
            // OnlineTask decodes.
            byte[] body = "sig=1\r\nnot a frame".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try {
            HostNameResolver.addNameMap("mobi.zenrevik.cn", "127.0.0.1:" + bad.getAddress().getPort());
            View view = load(new OnlinePresenter(), 0, 100, OnlineExtra.create(0, "", OnlineType.RECOMMEND));
            // A failed request must not deliver a partial root info alongside the error.
            assertNull(view.info);
            assertEquals(4, view.error);
        } finally {
            // Restored even on failure; every later request in this JVM depends on the music
            // server mapping.
            HostNameResolver.addNameMap("mobi.zenrevik.cn", "127.0.0.1:" + StandIns.music.getPort());
            bad.stop(0);
        }
        // Truncated XML makes the parser return null rather than throw.
        assertNull(ResultParser.parseResult(OnlineType.RECOMMEND, "<?xml version=\"1.0\"?><root><sec".getBytes()));

        // a radio without radio_id does not lose the page: the section keeps it and the song after it
        OnlineRootInfo page = OnlineParser.parseOnlineRoot("<?xml version=\"1.0\"?><root><section type=\"list\">"
                + "<radio id=\"7\" name=\"night\"/><music rid=\"3003\" name=\"Aurora\"/></section></root>");
        assertEquals(2, page.getFirstSection().getItems().size());
        // The missing radio_id leaves the radio's cid at 0 instead of dropping the item.
        assertEquals(0, ((RadioInfo) page.getFirstSection().getItems().get(0)).getCid());
    }

    @Test
    public void fmCategoriesLoadThroughFmHomePresenter() throws Exception {
        final List<BaseQukuItem> shown = new ArrayList<BaseQukuItem>();
        // A one-slot array lets the anonymous view, which can only capture final locals, record
        // the type from whichever callback fires.
        final OnlineType[] type = new OnlineType[1];
        FmHomePresenter presenter = new FmHomePresenter();
        presenter.setViewRef(new IFmHomeView() {
            public void refreshData(OnlineType t, List<BaseQukuItem> list) {
                type[0] = t;
                shown.addAll(list);
            }

            public void showEmpty(OnlineType t) {
                type[0] = t;
            }

            public void showNetError(OnlineType t) {
                type[0] = t;
            }

            public void showServerError(OnlineType t) {
                type[0] = t;
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        });
        presenter.loadCategory();
        long end = System.currentTimeMillis() + 10000;
        // Any of the four callbacks ends the wait; on timeout the loop just stops and the
        // assertion below fails.
        while (type[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(OnlineType.FM_CATEGROY, type[0]);
        assertFalse(shown.isEmpty());

        // a programme list fetched at 00:30: the 23:00 programme runs past midnight and is on air
        Calendar halfPast = Calendar.getInstance();
        halfPast.set(Calendar.HOUR_OF_DAY, 0);
        halfPast.set(Calendar.MINUTE, 30);
        List<BaseQukuItem> programs = ResultParser.parseResult(OnlineType.FM_PROGRAM, ("{\"curTime\":" + halfPast.getTimeInMillis()
                + ",\"data\":{\"program_list\":[{\"program_time\":\"23:00\",\"program_name\":\"late\"},"
                + "{\"program_time\":\"01:00\",\"program_name\":\"night\"}]}}").getBytes()).getFirstSection().getItems();
        // At 00:30 the 23:00 programme is taken to run until the next one at 01:00, so it counts
        // as on air.
        assertTrue(((FMProgram) programs.get(0)).isPlaying());
        // The 01:00 programme has not started yet at 00:30.
        assertFalse(((FMProgram) programs.get(1)).isPlaying());
    }
}
