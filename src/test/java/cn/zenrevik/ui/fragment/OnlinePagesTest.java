/*
 * Drives MainActivity under Robolectric through the online pages: the recommend, library, pay and
 * radio tabs, the song lists their tiles open, search and its history, liking, downloading, the
 * recently played page and playback. Each test builds a fresh activity with start, reaches a page
 * through tap, openTab or JumpUtils, and polls with waitFor until the page's list shows the
 * expected names, which names reads from its rv_content adapter. The helpers are static and keep
 * no fields of their own. What the pages did is checked through the app's ModMgr managers and the
 * KwFragmentController stack.
 */
package cn.zenrevik.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.StandIns;
import cn.zenrevik.StandIns.Check;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayMode;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.fragment.tap.LibRootFragment;
import cn.zenrevik.ui.fragment.tap.MusicLibPayFragment;
import cn.zenrevik.ui.fragment.tap.RadioFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * The online library and search pages (J6, J7) from MainActivity against the music stand-in; a
 * radio tile of the radio tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the whole class, so it is already done before any test builds an activity.
        StandIns.start();
    }

    /**
     * Taps until the page opens: the app drops a tap that follows another within 500 ms of the
     * clock, so the clock is moved on between tries.
     */
    private static void tap(View view, Check opened) throws Exception {
        // The ten-second limit is measured with System.currentTimeMillis, separately from the
        // shadow clock that the loop moves forward.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            view.performClick();
            // Idling the main looper runs the work the click posted, such as fragment
            // transactions, so the check below sees what this tap did.
            shadowOf(Looper.getMainLooper()).idle();
            // The check runs straight after each click, so a tap that works on its first try
            // returns without touching the clock.
            if (opened.ok()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("tap opened nothing");
            }
            // Five seconds on the shadow clock puts the next click well past the quick-tap window,
            // and the short real sleep gives other threads time to deliver results before the next
            // try.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            Thread.sleep(10);
        }
    }

    private static boolean topIs(Class<?> cls) {
        // Uses isInstance, so a subclass of cls on top of the controller's stack also counts.
        return cls.isInstance(KwFragmentController.getInstance().getTopFragment());
    }

    /**
     * Searches only the direct children in parent's child fragment manager and returns the first
     * match, or null when none matches.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Names of the items a page's list holds (grids may pad with empty cells). */
    private static List<String> names(Fragment page) {
        // A page that is null or has no view yet gives an empty list instead of throwing, so
        // waitFor conditions can call this before the page exists and simply keep polling.
        return page == null || page.getView() == null ? new ArrayList<String>() : names(page.getView());
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<String>();
        // The root must hold a RecyclerView with id rv_content; without one, the getAdapter call
        // throws a NullPointerException.
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(R.id.rv_content)).getAdapter();
        // A null adapter makes the loop condition false at once, so the result is an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // BaseQuickAdapter items come from its own getItem; every other adapter is cast to
            // BaseKuwoAdapter, so any third adapter type throws ClassCastException.
            Object item = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getItem(i)
                    : ((BaseKuwoAdapter) adapter).getItem(i);
            // Skipping null cells means the returned size counts real entries only.
            if (item != null) {
                // A Music item gives its name field; any other item must be a BaseQukuItem and
                // gives getName().
                names.add(item instanceof Music ? ((Music) item).name : ((BaseQukuItem) item).getName());
            }
        }
        return names;
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // whatever those steps posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the recommend tab's song list 雨天 and returns its page once its songs show. */
    private static Fragment openRainyList(MainActivity main) throws Exception {
        // Recommend tiles load asynchronously, so the list is polled until the tile 雨天 appears
        // before its position is read.
        final OnlineRecommendFragment recommend = openTab(main, R.id.tv_item_music_recomment, OnlineRecommendFragment.class);
        waitFor("recommend tiles", () -> names(recommend).contains("雨天"));

        final RecyclerView grid = recommend.getView().findViewById(R.id.rv_content);
        final int position = names(recommend).indexOf("雨天");
        // Scrolling first makes the RecyclerView bind that tile, so a view holder exists to tap.
        grid.scrollToPosition(position);
        waitFor("tile view", () -> grid.findViewHolderForAdapterPosition(position) != null);
        tap(grid.findViewHolderForAdapterPosition(position).itemView, () -> topIs(OnlineMusicFragment.class));
        // Read only after tap returns, by which point the top of the stack is the
        // OnlineMusicFragment the tile opened.
        final Fragment songs = KwFragmentController.getInstance().getTopFragment();
        waitFor("songs of the list", () -> !names(songs).isEmpty());
        return songs;
    }

    @Test
    public void recommendTileOpensItsSongList() throws Exception {
        // Expects exactly these three songs in this order, so the song page keeps the order in
        // which its list arrives.
        assertEquals(Arrays.asList("雨季", "小河", "山谷"), names(openRainyList(start())));
    }

    @Test
    public void likedOnlineSongsAreEachInTheFavourites() throws Exception {
        RecyclerView rows = openRainyList(start()).getView().findViewById(R.id.rv_content);
        waitFor("rows", () -> rows.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            // Likes the first two rows, 雨季 and then 小河, through each row's like button.
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_like).performClick();
        }
        List<String> liked = new ArrayList<String>();
        for (Music m : ModMgr.getListMgr().getList("我喜欢听")) {
            liked.add(m.name);
        }
        // The favourites list 我喜欢听 reads 小河 before 雨季, the reverse of the tap order, so the newest
        // like comes first.
        assertEquals(Arrays.asList("小河", "雨季"), liked);
    }

    @Test
    public void recentlyShowsThePlayedSongAndItsList() throws Exception {
        // Set before start so that the activity sees mounted storage from its first lifecycle
        // step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = start();
        RecyclerView rows = openRainyList(main).getView().findViewById(R.id.rv_content);
        waitFor("row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        // The condition holds once the play control reports a now-playing song, which makes the
        // tap's result observable.
        tap(rows.findViewHolderForAdapterPosition(0).itemView, () -> ModMgr.getPlayControl().getNowPlayingMusic() != null);
        tap(main.findViewById(R.id.iv_top_history), () -> topIs(RecentlyFragment.class));
        final RecentlyFragment recent = (RecentlyFragment) KwFragmentController.getInstance().getTopFragment();
        // The recently page keeps child pages: the played song appears in its LocalMusicFragment,
        // and pager item 1 holds the DbSonglistFragment with the list the song came from.
        waitFor("played song", () -> names(child(recent, LocalMusicFragment.class)).contains("雨季"));
        // The pager is switched through its field instead of a tap, so no click guard applies.
        recent.viewPager.setCurrentItem(1);
        waitFor("played list", () -> names(child(recent, DbSonglistFragment.class)).contains("雨天"));
    }

    @Test
    public void nextSongCarriesThePlayingMarkInTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = start();
        final RecyclerView rows = openRainyList(main).getView().findViewById(R.id.rv_content);
        waitFor("rows", () -> rows.findViewHolderForAdapterPosition(1) != null);
        tap(rows.findViewHolderForAdapterPosition(0).itemView, () -> ModMgr.getPlayControl().getNowPlayingMusic() != null);
        // Next moves playback from row 0 (雨季) to row 1 (小河); the condition dereferences
        // getNowPlayingMusic, which the previous tap already made non-null.
        tap(main.findViewById(R.id.iv_next), () -> "小河".equals(ModMgr.getPlayControl().getNowPlayingMusic().name));
        // Only the playing row shows iv_playing: row 0 hides it and row 1 shows it.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_playing).getVisibility());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_playing).getVisibility());
    }

    /** Opens a tab of the main screen and returns its page once shown. */
    private static <T extends Fragment> T openTab(MainActivity main, int tab, final Class<T> cls) throws Exception {
        // The main tabs are children of the MainFragment at the root of the controller's stack;
        // the cast fails if a different page is the root.
        final MainFragment home = (MainFragment) KwFragmentController.getInstance().getRootTopFragment();
        // A tab counts as open only once its child exists and its user-visible hint is true, which
        // the tab pager sets on the page it shows.
        tap(main.findViewById(tab), () -> child(home, cls) != null && child(home, cls).getUserVisibleHint());
        return child(home, cls);
    }

    @Test
    public void downloadedSongReadsDownloadedInAFreshSearch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = start();
        final RecyclerView rows = openRainyList(main).getView().findViewById(R.id.rv_content);
        waitFor("row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download_state).performClick();
        // Waits until the finished-downloads list holds exactly one entry, the song just
        // downloaded.
        waitFor("downloaded", () -> ModMgr.getListMgr().getListByType(ListType.LIST_DOWNLOAD_FINISHED).size() == 1);

        tap(main.findViewById(R.id.iv_search), () -> topIs(SearchFragment.class));
        View page = KwFragmentController.getInstance().getTopFragment().getView();
        ((EditText) page.findViewById(R.id.et_search)).setText("雨季");
        tap(page.findViewById(R.id.tv_search_btn), () -> topIs(SearchResultFragment.class));
        final SearchResultFragment result = (SearchResultFragment) KwFragmentController.getInstance().getTopFragment();
        // Results arrive in the OnlineMusicFragment child of the result page, so the row is found
        // by name rather than by a fixed position.
        waitFor("songs", () -> names(child(result, OnlineMusicFragment.class)).contains("雨季"));
        final OnlineMusicFragment songs = child(result, OnlineMusicFragment.class);
        final RecyclerView found = songs.getView().findViewById(R.id.rv_content);
        final int row = names(songs).indexOf("雨季");
        waitFor("found row", () -> found.findViewHolderForAdapterPosition(row) != null);
        // A row built by this new search still reads play_download_success for the song downloaded
        // earlier from the list page.
        assertEquals(main.getString(R.string.play_download_success), ((TextView) found.findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.iv_download_state)).getText().toString());
    }

    @Test
    public void tabsLoadTheirPanelsAndTheLibraryOpensBillboards() throws Exception {
        MainActivity main = start();
        final Fragment radio = openTab(main, R.id.tv_item_radio, RadioFragment.class);
        // Each tab page has its own tab_container1 panel, and names(View) reads that panel's
        // rv_content list.
        waitFor("radio panel", () -> names(radio.getView().findViewById(R.id.tab_container1)).contains("经典电台"));
        final Fragment pay = openTab(main, R.id.tv_item_music_paylib, MusicLibPayFragment.class);
        waitFor("pay panel", () -> names(pay.getView().findViewById(R.id.tab_container1)).contains("精品付费"));
        final Fragment lib = openTab(main, R.id.tv_item_music_lib, LibRootFragment.class);
        waitFor("billboard panel", () -> names(lib.getView().findViewById(R.id.tab_container1)).contains("热歌榜"));

        // The first panel's header opens a CommonSecondOnlineFragment that lists every billboard.
        tap(lib.getView().findViewById(R.id.title_fl1), () -> topIs(CommonSecondOnlineFragment.class));
        final Fragment boards = KwFragmentController.getInstance().getTopFragment();
        // Waiting for the exact count of three avoids reading a partly loaded list; the order is
        // asserted on the next line.
        waitFor("billboards", () -> names(boards).size() == 3);
        assertEquals(Arrays.asList("热歌榜", "新歌榜", "欧美榜"), names(boards));
        final RecyclerView grid = boards.getView().findViewById(R.id.rv_content);
        waitFor("billboard view", () -> grid.findViewHolderForAdapterPosition(2) != null);
        tap(grid.findViewHolderForAdapterPosition(2).itemView, () -> topIs(OnlineMusicFragment.class));
        final Fragment songs = KwFragmentController.getInstance().getTopFragment();
        waitFor("billboard songs", () -> !names(songs).isEmpty());
        // Compared as sets, so only which five songs appear is checked, not their order.
        assertEquals(new HashSet<String>(Arrays.asList("Aurora", "Cold River", "Starfall", "Paper Boats", "Harbor Lights")),
                new HashSet<String>(names(songs)));

        // a paid song's download button says so, and its download meets the charge check (请稍候)
        final RecyclerView rows = songs.getView().findViewById(R.id.rv_content);
        final int paid = names(songs).indexOf("Cold River");
        waitFor("paid row", () -> rows.findViewHolderForAdapterPosition(paid) != null);
        // The paid row's download control is a TextView whose label, play_download_pay, marks the
        // song as paid.
        TextView download = rows.findViewHolderForAdapterPosition(paid).itemView.findViewById(R.id.iv_download_state);
        assertEquals(main.getString(R.string.play_download_pay), download.getText().toString());
        download.performClick();
        // The click opens a ProgressDialog while the charge check runs; the dialog closing is
        // taken as the answer having arrived.
        waitFor("charge check", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Holding this dialog in a final local keeps the next wait on the same dialog even if
        // another one becomes the latest.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("charge answered", () -> !progress.isShowing());
    }

    @Test
    public void libraryTabsReadChartsArtistsAndSongLists() throws Exception {
        View lib = openTab(start(), R.id.tv_item_music_lib, LibRootFragment.class).getView();
        List<String> titles = new ArrayList<String>();
        // The three tab titles are read in order, so the assertion also fixes their left-to-right
        // order.
        for (int id : new int[]{R.id.tv_tab_title1, R.id.tv_tab_title2, R.id.tv_tab_title3}) {
            titles.add(((TextView) lib.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("排行榜", "歌手", "分类歌单"), titles);
    }

    @Test
    public void artistSidebarBubbleShowsTheLastTappedLetter() throws Exception {
        View lib = openTab(start(), R.id.tv_item_music_lib, LibRootFragment.class).getView();
        // The second panel's header opens the artist page.
        tap(lib.findViewById(R.id.title_fl2), () -> topIs(ArtistFragment.class));
        final View page = KwFragmentController.getInstance().getTopFragment().getView();
        waitFor("artists", () -> ((RecyclerView) page.findViewById(R.id.rv_content)).getAdapter().getItemCount() > 0);
        final RecyclerView letters = page.findViewById(R.id.sliderBar);
        // Waiting for position 2 also means position 1, which is read below, has a bound holder.
        waitFor("letters", () -> letters.findViewHolderForAdapterPosition(2) != null);

        // a second letter tapped while the first one's bubble still fades shows in the bubble
        View a = letters.findViewHolderForAdapterPosition(1).itemView;
        View b = letters.findViewHolderForAdapterPosition(2).itemView;
        // The two clicks come back to back without moving the clock, so the second lands while the
        // first one's bubble is still fading.
        a.performClick();
        b.performClick();
        TextView bubble = page.findViewById(R.id.tv_sliderBar_dialog);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The letter at position 2 is expected to read B.
        assertEquals("B", bubble.getText().toString());
    }

    @Test
    public void searchShowsSongsArtistsAlbumsAndSongLists() throws Exception {
        MainActivity main = start();
        // History is cleared first, so the last assertion sees only the search made in this test.
        ModMgr.getSearchMgr().clearHistory();
        tap(main.findViewById(R.id.iv_search), () -> topIs(SearchFragment.class));
        final View page = KwFragmentController.getInstance().getTopFragment().getView();
        final RecyclerView hot = page.findViewById(R.id.rv_hot_words);
        // Hot words load as soon as the search page opens, with nothing typed.
        waitFor("hot words", () -> hot.getAdapter().getItemCount() > 0);

        ((EditText) page.findViewById(R.id.et_search)).setText("雨");
        final RecyclerView tips = page.findViewById(R.id.rv_tips);
        waitFor("tips", () -> tips.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_tips).getVisibility());

        tap(page.findViewById(R.id.tv_search_btn), () -> topIs(SearchResultFragment.class));
        final SearchResultFragment result = (SearchResultFragment) KwFragmentController.getInstance().getTopFragment();
        waitFor("songs", () -> names(child(result, OnlineMusicFragment.class)).contains("雨季"));
        result.viewPager.setCurrentItem(1);
        // Pager item 1 holds the artists page. Until a child page exists, child returns null,
        // names gives an empty list and waitFor keeps polling.
        waitFor("artists", () -> names(child(result, OnlineArtistFragment.class)).contains("周小雨"));
        // Item 3 is selected, and both the albums page and the song lists page are then expected
        // to be created and filled.
        result.viewPager.setCurrentItem(3);
        waitFor("albums", () -> names(child(result, OnlineAlbumFragment.class)).contains("雨季"));
        waitFor("song lists", () -> names(child(result, OnlineSonglistFragment.class)).contains("雨天"));
        // The search just made is recorded as the only history entry.
        assertEquals(Arrays.asList("雨"), ModMgr.getSearchMgr().getHistoryList());
    }

    @Test
    public void autoPlayedSearchKeepsItsSongWhenTheSongsPageReloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        final IPlayControl pc = ModMgr.getPlayControl();
        // Opens the result page without a tap; the test then expects the first song, 雨季, to start
        // playing without any row being tapped.
        JumpUtils.jumpToSearchResult("雨", true, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        final SearchResultFragment result = (SearchResultFragment) KwFragmentController.getInstance().getTopFragment();
        waitPlaying(pc, "雨季");
        final OnlineMusicFragment page = child(result, OnlineMusicFragment.class);
        final RecyclerView rows = page.getView().findViewById(R.id.rv_content);
        waitFor("row", () -> rows.findViewHolderForAdapterPosition(2) != null);
        // Row 2 of this result list is expected to be 小河, which the condition waits to see
        // playing.
        tap(rows.findViewHolderForAdapterPosition(2).itemView, () -> "小河".equals(pc.getNowPlayingMusic().name));
        waitPlaying(pc, "小河");

        // a far tab drops the songs page's view; back on it, the page loads again but plays nothing anew
        result.viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        result.viewPager.setCurrentItem(0, false);
        // Comparing rv_content with the old rows reference proves that the view was rebuilt, and
        // the size of three shows that the list loaded again.
        waitFor("songs again", () -> page.getView().findViewById(R.id.rv_content) != rows && names(page).size() == 3);
        // The reload must not restart auto-play: 小河, chosen by hand, is still the song playing.
        assertEquals("小河", pc.getNowPlayingMusic().name);
    }

    @Test
    public void searchHistoryKeepsTenNewestAndSearchesAgain() throws Exception {
        MainActivity main = start();
        ISearchMgr history = ModMgr.getSearchMgr();
        history.clearHistory();
        for (int i = 0; i < 12; i++) {
            // Adds w0 to w11, twelve words, newest first; keeping only ten drops w0 and w1.
            history.addHistory("w" + i);
        }
        // The padded " w5 " is trimmed and moves the existing w5 to the top with no duplicate; the
        // blank entry on the next line is ignored.
        history.addHistory(" w5 ");
        history.addHistory("  ");
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), history.getHistoryList());

        tap(main.findViewById(R.id.iv_search), () -> topIs(SearchFragment.class));
        View page = KwFragmentController.getInstance().getTopFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_history).getVisibility());
        final RecyclerView list = page.findViewById(R.id.rv_history);
        // The search page lists all ten stored entries.
        assertEquals(10, list.getAdapter().getItemCount());
        waitFor("history row", () -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is w11; tapping it searches again and moves it back to the top, while the count
        // stays at ten.
        tap(list.findViewHolderForAdapterPosition(1).itemView, () -> topIs(SearchResultFragment.class));
        assertEquals("w11", history.getHistoryList().get(0));
        assertEquals(10, history.getHistoryList().size());
    }

    /** One tap, past the app's guard against quick taps. */
    private static void click(View view) {
        // One second on the shadow clock clears the guard for a single click, unlike tap, which
        // repeats clicks until a check passes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the song to play. */
    private static void waitPlaying(final IPlayControl pc, final String name) throws Exception {
        // Requires both PLAYING status and the matching name, so a song that is set but not yet
        // playing does not count.
        waitFor(name, () -> pc.getStatus() == PlayProxy.Status.PLAYING && name.equals(pc.getNowPlayingMusic().name));
    }

    @Test
    public void radioTilePlaysItsListInOrderAndPausesAndResumes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = start();
        final IPlayControl pc = ModMgr.getPlayControl();
        // Shuffle is set first, so the order asserted below shows that the radio keeps its own
        // order.
        pc.setPlayMode(PlayMode.SHUFFLE);
        final View tab = openTab(main, R.id.tv_item_radio, RadioFragment.class).getView().findViewById(R.id.tab_container3);
        waitFor("radio tiles", () -> names(tab).contains("English Radio"));
        final RecyclerView grid = tab.findViewById(R.id.rv_content);
        final int position = names(tab).indexOf("English Radio");
        waitFor("tile view", () -> grid.findViewHolderForAdapterPosition(position) != null);
        // A single click is used instead of tap, because a repeated tap on a playing radio tile
        // pauses it, as the steps at the end show.
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        waitPlaying(pc, "Aurora");

        // a radio goes forward in its order, whatever the play mode; previous plays the next song
        assertTrue(pc.playNext());
        // Each playNext returns true and moves one step along the radio's list: Aurora, then Paper
        // Boats, then Harbor Lights.
        waitPlaying(pc, "Paper Boats");
        assertTrue(pc.playNext());
        waitPlaying(pc, "Harbor Lights");
        assertTrue(pc.playPre());
        waitPlaying(pc, "Starfall");

        // the playing radio's tile reads playing; a tap pauses it, and a further tap goes on with it
        ImageView button = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_play2);
        // getCreatedFromResId names the resource the drawable came from; pause_mini is what the
        // tile shows while its radio plays.
        assertEquals(R.drawable.pause_mini, shadowOf(button.getDrawable()).getCreatedFromResId());
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        // The status is read right after click with no waiting, so the pause must land within the
        // looper idle that click runs.
        assertEquals(PlayProxy.Status.PAUSE, pc.getStatus());
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        waitPlaying(pc, "Starfall");
        // The toast is the radio's name followed by 继续播放.
        assertEquals("English Radio继续播放", ShadowToast.getTextOfLatestToast());
    }
}
