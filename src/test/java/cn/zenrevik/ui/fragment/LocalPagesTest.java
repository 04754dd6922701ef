/*
 * Tests local music under Robolectric. It writes small WAV files to the shadowed external storage,
 * registers their title and artist tags with ShadowMediaMetadataRetriever, scans them through the
 * local manager and opens pages from the mine tab. Each test gives its folder a System.nanoTime
 * suffix, and mine() keeps only songs whose path starts with that folder, so songs from other
 * tests or earlier scans never enter the comparisons. openMineTab builds MainActivity once per
 * test instance and on later calls only re-selects the mine tab. click, tab and songRow find rows
 * by content, scroll them into view and tap them.
 */
package cn.zenrevik.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.CarSettingActivity;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter$KuwoLocalItem;
import cn.zenrevik.ui.adapter.LocalArtistAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * Local music and song-list pages from the mine tab (J2, J5): a scan started on the local page
 * lists the files by song, artist and disk, an ejected volume takes its songs out of the local
 * list, and a song liked on a list page shows in the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPagesTest {

    /**
     * Item type of the mine-tab row that opens LocalHomeFragment, matched against
     * KuwoLocalItem.getType().
     */
    private static final int ROW_LOCAL = 15;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Runs before each test so storage reads as mounted while the tests write and scan their
     * files.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Fragment top() {
        return KwFragmentController.getInstance().getTopFragment();
    }

    /**
     * Null in each new test instance, because JUnit creates one per test. openMineTab fills it on
     * first use and reuses it within a test, and rootFolderOfAVolumeOpensItsSongs sends its detach
     * broadcast through it.
     */
    private MainActivity main;
    /**
     * Folder holding this test's songs, set by writeSongs or directly in
     * rootFolderOfAVolumeOpensItsSongs; mine() and songRow() use it as a path prefix filter.
     */
    private File base;

    /** MainActivity with the mine tab shown; returns its rows. */
    private RecyclerView openMineTab() throws Exception {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Only on first open: waits until the list manager is ready and not loading, so
            // local.all and the user lists exist before any test reads them.
            waitFor("lists", () -> ModMgr.getListMgr().isReady() && !ModMgr.getListMgr().isLoading());
        }
        // Advances the main looper's clock by one second so delayed posts run, which a plain
        // idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.tv_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = null;
        // The mine tab is a child fragment of the top page; if several MineFragment instances
        // exist, the last one's list is used.
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                rows = f.getView().findViewById(R.id.rv_content);
            }
        }
        final RecyclerView r = rows;
        waitFor("mine rows", () -> r.getAdapter().getItemCount() > 0);
        return rows;
    }

    /**
     * Predicate over mine-tab or disk and folder rows, used by click() to pick a row by its
     * content.
     */
    private interface Pick {
        boolean is(KuwoLocalAdapter$KuwoLocalItem item);
    }

    /** Clicks the first row the pick accepts, scrolled into view. */
    private static void click(final RecyclerView rows, Pick pick) throws Exception {
        KuwoLocalAdapter adapter = (KuwoLocalAdapter) rows.getAdapter();
        int position = -1;
        // Scans from the end and overwrites position on each match, so it ends on the lowest
        // matching index: with matches at 7 and 3, position becomes 7, then 3.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            position = pick.is(adapter.getItem(i)) ? i : position;
        }
        // Fails with a clear message when no row matches, instead of trying to scroll to -1.
        assertTrue("no such row", position >= 0);
        final int p = position;
        rows.scrollToPosition(p);
        waitFor("row " + p, () -> rows.findViewHolderForAdapterPosition(p) != null);
        // Lets the scrolled list settle for a second of looper time before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.findViewHolderForAdapterPosition(p).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local page's tab of the given class, shown by its title. */
    private static <T extends Fragment> T tab(final LocalHomeFragment home, int index, Class<T> cls) throws Exception {
        // Tabs are selected by clicking their title at index; the tests use 0 for the song tab and
        // 2 for the disk tab.
        final RecyclerView titles = home.getView().findViewById(R.id.rv_title_bar);
        waitFor("title " + index, () -> titles.findViewHolderForAdapterPosition(index) != null);
        titles.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first child fragment of the wanted class, which must exist once the title
        // click has been idled; otherwise the test fails with "no tab".
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /**
     * Writes a minimal RIFF/WAVE file: a 44-byte header and then 8000 zero data bytes. It
     * registers title and artist for the file's absolute path, because the shadow retriever
     * answers only from registered metadata, and returns that path.
     */
    private static String wav(File dir, String file, String title, String artist) throws Exception {
        File f = new File(dir, file);
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeBytes("RIFF");
            // Integer.reverseBytes turns DataOutputStream's big-endian ints into RIFF's
            // little-endian order. The size is 36 + 8000: WAVE, the fmt tag and its length make 12
            // bytes, the format block 16, and the data tag and its length 8, for 36 in all, plus
            // the 8000 sample bytes.
            out.writeInt(Integer.reverseBytes(36 + 8000));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(0x00080001));
            out.writeBytes("data");
            // Data chunk length, matching the 8000 zero bytes written next.
            out.writeInt(Integer.reverseBytes(8000));
            out.write(new byte[8000]);
        }
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return f.getAbsolutePath();
    }

    private void writeSongs() throws Exception {
        // base is built from the canonical storage path; mine() and songRow() later compare song
        // paths against it by string prefix.
        File root = new File(KwFileUtils.getCanonicalPath(Environment.getExternalStorageDirectory().getAbsolutePath()));
        // The nanoTime suffix gives each call a new folder, so songs from earlier scans fall
        // outside the prefix.
        base = new File(root, "Music" + System.nanoTime());
        // Two songs by one artist under rock and one under jazz; the names Alpha, Bravo and
        // Charlie come from the registered tags, not from the file names.
        wav(new File(base, "rock"), "01.wav", "Alpha", "Rocker");
        wav(new File(base, "rock"), "02.wav", "Bravo", "Rocker");
        wav(new File(base, "jazz"), "03.wav", "Charlie", "Jazzer");
    }

    /**
     * Names of this test's songs only, sorted so that list order does not matter. Given
     * base/rock/02.wav (Bravo), a file elsewhere and base/rock/01.wav (Alpha), it returns [Alpha,
     * Bravo].
     */
    private List<String> mine(List<Music> musics) {
        List<String> names = new ArrayList<>();
        for (Music m : musics) {
            if (m.filePath.startsWith(base.getAbsolutePath())) {
                names.add(m.name);
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Reads every item of the page's MusicAdapter, including rows not on screen, and filters them
     * through mine().
     */
    private List<String> shown(LocalMusicFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_content);
        MusicAdapter adapter = (MusicAdapter) list.getAdapter();
        List<Music> musics = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            musics.add(adapter.getItem(i));
        }
        return mine(musics);
    }

    /** The row of one of this test's songs on a list page, scrolled into view. */
    private View songRow(LocalMusicFragment page, String name) throws Exception {
        final RecyclerView list = page.getView().findViewById(R.id.rv_content);
        MusicAdapter adapter = (MusicAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Music m = adapter.getItem(i);
            // Matches on both the path prefix and the name, so a same-named song outside base is
            // never chosen; if several match, the last one is used.
            position = m.filePath.startsWith(base.getAbsolutePath()) && m.name.equals(name) ? i : position;
        }
        final int p = position;
        list.scrollToPosition(p);
        waitFor("song row", () -> list.findViewHolderForAdapterPosition(p) != null);
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    /**
     * Waits for the scan to end and for local.all to hold exactly Alpha, Bravo and Charlie from
     * base. These names exist only as tags, so the wait also shows the tags were read.
     */
    private void tagsRead() throws Exception {
        waitFor("scan and tags", () -> !ModMgr.getLocalMgr().isScanning()
                && mine(ModMgr.getListMgr().getList("local.all").toList()).equals(Arrays.asList("Alpha", "Bravo", "Charlie")));
    }

    @Test
    public void likedSongShowsInFavourites() throws Exception {
        writeSongs();
        RecyclerView rows = openMineTab();
        // Scans only this test's folder, so the scan is quick and only these songs are new.
        ModMgr.getLocalMgr().scanPaths(Arrays.asList(base.getAbsolutePath()), true);
        tagsRead();
        click(rows, item -> item.getType() == ROW_LOCAL);
        waitFor("local page", () -> top() instanceof LocalHomeFragment);
        LocalMusicFragment songs = tab((LocalHomeFragment) top(), 0, LocalMusicFragment.class);
        // Likes Bravo on the song tab; the idle that follows runs the work the tap posted.
        songRow(songs, "Bravo").findViewById(R.id.iv_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Leaves the local page and reopens the mine tab on the same activity, then opens the list
        // whose MusicList name is 我喜欢听.
        KwFragmentController.getInstance().back();
        click(openMineTab(), item -> item.getMusicList() != null && "我喜欢听".equals(item.getMusicList().getName()));
        waitFor("favourites page", () -> top() instanceof LocalMusicFragment);
        assertEquals(Arrays.asList("Bravo"), shown((LocalMusicFragment) top()));

        // batch operations on the favourites: all songs to the play list, then deleted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the batch page for the favourites. The looper was advanced first so the list page
        // has settled.
        top().getView().findViewById(R.id.btn_batch_operate).performClick();
        waitFor("batch page", () -> top() instanceof BatchOperationFragment);
        View batch = top().getView();
        batch.findViewById(R.id.tv_select_all).performClick();
        batch.findViewById(R.id.tv_add_to).performClick();
        // The add-to tap shows a dialog of target lists. Its first row is chosen, and the assert
        // below shows that the song went to list.temporary.
        Dialog add = ShadowDialog.getLatestDialog();
        final RecyclerView targets = add.findViewById(R.id.addList);
        waitFor("target lists", () -> targets.findViewHolderForAdapterPosition(0) != null);
        targets.findViewHolderForAdapterPosition(0).itemView.performClick();
        add.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Bravo"), mine(ModMgr.getListMgr().getList("list.temporary").toList()));
        // Delete on the batch page removes the selected songs from the favourites list itself, so
        // none of this test's songs remain in it.
        batch.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine(ModMgr.getListMgr().getList("我喜欢听").toList()).isEmpty());
    }

    @Test
    public void rootFolderOfAVolumeOpensItsSongs() throws Exception {
        RecyclerView rows = openMineTab();
        // a second volume with a song right in its root: its folder bears the volume's name
        base = new File(KwFileUtils.getCanonicalPath(Environment.getExternalStorageDirectory().getParent()), "usb" + System.nanoTime());
        // Delta is written straight into base, with no subfolder, which is the case this test is
        // about.
        wav(base, "04.wav", "Delta", "Rocker");
        // External storage now points at base itself; base was created beside the old storage
        // folder, not inside it.
        ShadowEnvironment.setExternalStorageDirectory(base.toPath());
        SDCardUtils.isGetScanRoot = false;
        ModMgr.getLocalMgr().scanPaths(Arrays.asList(base.getAbsolutePath()), true);
        waitFor("scan and tags", () -> !ModMgr.getLocalMgr().isScanning()
                && mine(ModMgr.getListMgr().getList("local.all").toList()).equals(Arrays.asList("Delta")));
        click(rows, item -> item.getType() == ROW_LOCAL);
        waitFor("local page", () -> top() instanceof LocalHomeFragment);
        // Tab 2 lists disks; the volume's row is found by display name, which the test expects to
        // equal base's folder name.
        RecyclerView disks = tab((LocalHomeFragment) top(), 2, LocalFragment.class).getView().findViewById(R.id.rv_content);
        click(disks, item -> base.getName().equals(item.getMusicList().getDisplayName()));
        waitFor("folders", () -> top() instanceof PathFragment);
        // Inside the volume, the folder for songs in its root carries the same name, so the same
        // predicate finds it.
        click(top().getView().findViewById(R.id.rv_content), item -> base.getName().equals(item.getMusicList().getDisplayName()));
        waitFor("folder songs", () -> top() instanceof LocalMusicFragment);
        assertEquals(Arrays.asList("Delta"), shown((LocalMusicFragment) top()));

        // its song plays; unplugging the USB device stops it
        songRow((LocalMusicFragment) top(), "Delta").performClick();
        waitFor("playing", () -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        // The detach broadcast goes through the activity, and after one idle the player is
        // expected to be stopped already.
        main.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayProxy.Status.STOP, ModMgr.getPlayControl().getStatus());
    }

    @Test
    public void ownListsShowTheirCoverAndName() throws Exception {
        RecyclerView rows = openMineTab();
        // Logs in and waits for the user's lists to replace the logged-out ones before a list is
        // created.
        reload(() -> UserInfoHelper.loginWithPassword("driver", "car123"));
        ModMgr.getListMgr().createList(ListType.LIST_USER_CREATE, "Road trip");
        // Item type 13 is the row that opens MyMusicFragment, as the wait below checks.
        click(rows, item -> item.getType() == 13);
        waitFor("own lists", () -> top() instanceof MyMusicFragment);
        final RecyclerView grid = top().getView().findViewById(R.id.rv_content);
        waitFor("cell", () -> grid.findViewHolderForAdapterPosition(0) != null);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        // The newly created list is expected in the first grid cell, with both its cover and its
        // name visible.
        assertEquals("Road trip", ((TextView) cell.findViewById(R.id.tv_item_name1)).getText().toString());
        assertTrue(cell.findViewById(R.id.iv_item_cover).isShown());
        assertTrue(cell.findViewById(R.id.tv_item_name1).isShown());
        // Logs out again and waits until the lists have switched back before the test ends.
        reload(() -> ModMgr.getUserInfoMgr().logout());
    }

    /** Logs in or out and waits for the lists of the new user. */
    private static void reload(Runnable login) throws Exception {
        // Holds the current favourites list object. The wait compares by reference, so it ends
        // when the manager returns a different object and loading has stopped, meaning the new
        // user's lists are in place.
        MusicList before = ModMgr.getListMgr().getListByType(ListType.LIST_MY_FAVORITE);
        login.run();
        waitFor("user lists", () -> ModMgr.getListMgr().getListByType(ListType.LIST_MY_FAVORITE) != before
                && !ModMgr.getListMgr().isLoading());
    }
}
