/*
 * Writes three tagged WAV files into two subfolders of a new folder on external storage, plus an
 * empty .wav file and a .txt file. It then runs the local manager's scan on that folder and checks
 * the lists the scan builds: all songs, one list per artist tag, one per folder and one per disk
 * group. It plays the disk group and scans the folder a second time. StandIns is started once for
 * the class, and storage is marked mounted before each test. The test waits for the list manager
 * to be ready before it scans, and it waits for the scan to finish before any assertion.
 */
package cn.zenrevik.mod.localmgr;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cn.zenrevik.StandIns;
import cn.zenrevik.StandIns.Check;
import cn.zenrevik.TestMedia;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * Local music (J2): a scan of a folder on the storage finds its audio files, reads their tags and
 * lists them by artist, folder and disk; files too small or not audio are left out, and a second
 * scan adds nothing twice.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScanTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a mounted volume makes the scan roots be looked up again
        SDCardUtils.isGetScanRoot = false;
    }

    /** A mono 8-bit WAV of one second, tagged through the media retriever. */
    private static String wav(File dir, String file, String title, String artist) throws Exception {
        // The tags are registered under the absolute path string, so the retriever only returns
        // them when it is queried with that exact path; the duration of "1000" ms matches the
        // one-second file.
        File f = new File(dir, file);
        // The folder may not exist yet; the second call for "rock" finds it already made and
        // changes nothing.
        dir.mkdirs();
        TestMedia.writeWav(f, 1);
        String path = f.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return path;
    }

    /**
     * Keeps only songs whose filePath starts with dir, so songs from other folders in these shared
     * lists are ignored. The names are sorted, so the assertions do not depend on list order.
     */
    private static List<String> namesUnder(MusicList list, String dir) {
        List<String> names = new ArrayList<>();
        for (Music m : list) {
            if (m.filePath.startsWith(dir)) {
                names.add(m.name);
            }
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void scanListsFilesByArtistFolderAndDisk() throws Exception {
        final ILocalMgr local = ModMgr.getLocalMgr();
        // Polls until both the list manager is ready and the all-songs list exists, so the scan
        // below has lists to fill.
        waitFor("lists loaded", new Check() {
            public boolean ok() {
                return ModMgr.getListMgr().isReady() && local.getAllList() != null;
            }
        });
        // The storage root is resolved through KwFileUtils.getCanonicalPath, so base and every
        // path compared below share one form with the scanned filePath values.
        File root = new File(KwFileUtils.getCanonicalPath(Environment.getExternalStorageDirectory().getAbsolutePath()));
        // The nanoTime suffix gives each run its own folder, so files left on the storage by
        // earlier runs add no names.
        final File base = new File(root, "Music" + System.nanoTime());
        File rock = new File(base, "rock");
        File jazz = new File(base, "jazz");
        wav(rock, "01.wav", "Alpha", "Rocker");
        wav(rock, "02.wav", "Bravo", "Rocker");
        wav(jazz, "03.wav", "Charlie", "Jazzer");
        // An empty ring.wav and a text file are left out of the scan, which is why only three
        // names are expected.
        new File(jazz, "ring.wav").createNewFile();
        new File(jazz, "notes.txt").createNewFile();

        local.scanPaths(Arrays.asList(base.getAbsolutePath()), true);
        // The scan runs in the background; the wait ends only once scanning has stopped and all
        // three tagged titles are listed.
        waitFor("tags read", new Check() {
            public boolean ok() {
                return !local.isScanning() && namesUnder(local.getAllList(), base.getAbsolutePath()).equals(Arrays.asList("Alpha", "Bravo", "Charlie"));
            }
        });
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), namesUnder(ModMgr.getListMgr().getList("local.all"), base.getAbsolutePath()));

        // Artist lists are keyed by the artist tag, and the name lookup must return that same list
        // object.
        MusicList rocker = local.findList("Rocker", ListType.LIST_LOCAL_ARTIST);
        assertNotNull(rocker);
        assertEquals(Arrays.asList("Alpha", "Bravo"), namesUnder(rocker, base.getAbsolutePath()));
        assertEquals(Arrays.asList("Charlie"), namesUnder(local.findList("Jazzer", ListType.LIST_LOCAL_ARTIST), base.getAbsolutePath()));
        assertSame(rocker, local.getArtistListByName("Rocker"));

        // Folder lists are keyed by the folder's absolute path but shown under its last segment
        // only.
        MusicList rockFolder = local.findList(rock.getAbsolutePath(), ListType.LIST_LOCAL_PATH);
        assertEquals("rock", rockFolder.getDisplayName());
        assertEquals(Arrays.asList("Alpha", "Bravo"), namesUnder(rockFolder, base.getAbsolutePath()));
        assertEquals(Arrays.asList("Charlie"), namesUnder(local.findList(jazz.getAbsolutePath(), ListType.LIST_LOCAL_PATH), base.getAbsolutePath()));

        // all three sit on the storage's disk group
        MusicList disk = null;
        // A later group holding all three songs replaces an earlier one, so the last match is
        // kept.
        for (MusicList d : local.getDiskLists()) {
            if (namesUnder(d, base.getAbsolutePath()).size() == 3) {
                disk = d;
            }
        }
        assertNotNull(disk);
        // The group's description holds its root path, which must contain the scanned folder.
        assertTrue(base.getAbsolutePath().startsWith(new File(disk.getDescription()).getAbsolutePath()));
        assertSame(disk, local.findList(disk.getDescription(), ListType.LIST_LOCAL_DISK));

        // the storage's own disk group plays its scanned songs
        assertEquals("本地音乐", disk.getDisplayName());
        local.playListAt(disk, 0);
        MusicList playing = ModMgr.getPlayControl().getNowPlayingList();
        assertNotNull("nothing plays", playing);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), namesUnder(playing, base.getAbsolutePath()));

        // a second scan of the same folder adds nothing
        local.scanPaths(Arrays.asList(base.getAbsolutePath()), true);
        waitFor("second scan", new Check() {
            public boolean ok() {
                return !local.isScanning();
            }
        });
        // Runs the main-thread tasks posted by the second scan, so the count below sees its
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, namesUnder(local.getAllList(), base.getAbsolutePath()).size());
        // ">=" because "local.all" may also hold songs from outside this folder.
        assertTrue(ModMgr.getListMgr().getList("local.all").size() >= 3);
    }
}
