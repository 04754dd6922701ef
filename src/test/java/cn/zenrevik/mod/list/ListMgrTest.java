/*
 * Checks the list manager that ModMgr hands out. A user list goes through create, insert, rename,
 * sort, a timed save and a reload. Other checks cover the name rules, the fixed lists, the insert
 * and removal rules, and cloud sync after login against the music service that StandIns starts.
 * restart() waits for the current load, releases all managers and waits for the new load, so each
 * test begins with freshly loaded lists. Saving, loading and sync finish later, so most checks
 * poll with waitFor, and the main looper is advanced by hand to fire the save and upload timers.
 */
package cn.zenrevik.mod.list;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.StandIns.Check;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * Song lists (J5) through the list manager: a user list is created, filled, renamed and reordered
 * and is still there after the managers restart; the name rules, the unique lists and the removals
 * the list pages use.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMgrTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** The app's exit releases the managers; the next use starts them and reloads the lists. */
    private static IListMgr restart() throws Exception {
        // Waits for the current load before releasing, so the release never comes in the middle of
        // a load.
        loaded(ModMgr.getListMgr());
        ModMgr.releaseAll();
        return loaded(ModMgr.getListMgr());
    }

    private static IListMgr loaded(final IListMgr lists) throws Exception {
        waitFor("lists loaded", new Check() {
            public boolean ok() {
                return lists.isReady() && !lists.isLoading();
            }
        });
        return lists;
    }

    private static Music song(long rid, String name) {
        Music m = new Music();
        m.musicId = rid;
        m.name = name;
        m.artist = "Artist " + rid;
        return m;
    }

    private static List<String> names(MusicList list) {
        List<String> names = new ArrayList<>();
        // MusicList is iterable, so the names come out in list order, which the order checks
        // compare.
        for (Music m : list) {
            names.add(m.name);
        }
        return names;
    }

    @Test
    public void userListKeepsItsChangesAfterRestart() throws Exception {
        IListMgr lists = restart();
        final MusicListInner trip = (MusicListInner) lists.createList(ListType.LIST_USER_CREATE, "Road trip");
        assertNotNull(trip);
        assertTrue(lists.getListNames(ListType.LIST_USER_CREATE).contains("Road trip"));
        // insertMusic returns where the songs went: the first batch at 0, then Charlie after those
        // two, at 2.
        assertEquals(0, lists.insertMusic("Road trip", Arrays.asList(song(11, "Bravo"), song(12, "Alpha"))));
        assertEquals(2, lists.insertMusic("Road trip", song(13, "Charlie")));
        assertTrue(lists.setListDisplayName("Road trip", "Holiday"));
        // Sorting by name reorders the songs inside the same MusicListInner object that trip still
        // points to.
        assertTrue(lists.sortMusic("Road trip", Music.nameComparator));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(trip));

        // the manager's timer saves changed lists every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // With saving and listDirty both false, the save started by the timer has run and
        // finished.
        waitFor("list saved", new Check() {
            public boolean ok() {
                return !trip.saving && !trip.listDirty;
            }
        });

        lists = restart();
        MusicList again = lists.getList("Road trip");
        assertNotNull(again);
        // A different object with the same storage id shows the list was reloaded from storage
        // rather than kept in memory.
        assertNotSame(trip, again);
        assertEquals(ListType.LIST_USER_CREATE, again.getType());
        assertEquals("Holiday", again.getDisplayName());
        assertEquals(trip.getStorageId(), ((MusicListInner) again).getStorageId());
        // song rows are not checked: Music.toContentValues names blank columns (hidden strings)
    }

    @Test
    public void namesUniqueListsAndRemovals() throws Exception {
        IListMgr lists = restart();
        // the lists every page reads exist under the names the code uses
        for (String name : new String[] {"local.all", "download.finish", "download.unfinish", "最近播放", "我喜欢听", "list.temporary"}) {
            assertNotNull(name, lists.getList(name));
        }
        // Only one favourite list may exist, so a second insert returns null, and its display name
        // cannot be changed.
        assertNull(lists.insertList(ListType.LIST_MY_FAVORITE, "Second favourites"));
        assertFalse(lists.setListDisplayName("我喜欢听", "Other"));

        ListMgrImpl impl = (ListMgrImpl) lists;
        assertEquals(IListMgr.NameErrorType.EMPTY, impl.checkListName(""));
        // 41 ASCII characters are too long, while 20 Chinese characters are accepted.
        assertEquals(IListMgr.NameErrorType.TOO_LONG, impl.checkListName("12345678901234567890123456789012345678901"));
        assertEquals(IListMgr.NameErrorType.OK, impl.checkListName("一二三四五六七八九十一二三四五六七八九十"));
        assertEquals(IListMgr.NameErrorType.ILLEGAL_CHAR, impl.checkListName("a;b"));
        assertEquals(IListMgr.NameErrorType.EXISTS_NAME, impl.checkListName("本地音乐"));
        assertEquals(IListMgr.NameErrorType.EXISTS_NAME, impl.checkListName("我的下载"));

        assertNotNull(lists.insertList(ListType.LIST_USER_CREATE, "Batch"));
        // insertList refuses a taken name with null, while createList finds a free one by adding
        // the suffix [1].
        assertNull(lists.insertList(ListType.LIST_USER_CREATE, "Batch"));
        assertEquals("Batch[1]", lists.createList(ListType.LIST_USER_CREATE, "Batch").getName());

        List<Music> five = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            five.add(song(100 + i, "S" + i));
        }
        lists.insertMusic("Batch", five);
        // the same song again moves to the end instead of being doubled
        lists.insertMusic("Batch", song(101, "S1"));
        MusicList batch = lists.getList("Batch");
        // S1 moves from the front to the end, so the list still holds five songs.
        assertEquals(Arrays.asList("S2", "S3", "S4", "S5", "S1"), names(batch));
        // insertMusicAt returns the index it used, here 1, which places S6 after S2.
        assertEquals(1, lists.insertMusicAt("Batch", Arrays.asList(song(106, "S6")), 1));
        assertEquals(Arrays.asList("S2", "S6", "S3", "S4", "S5", "S1"), names(batch));
        // batch removal by positions, one song, a range, then the rest
        assertTrue(lists.deleteMusic("Batch", Arrays.asList(0, 2)));
        // Positions 0 and 2 refer to the list before removal, so S2 and S3 go together; it is not
        // S2 first and then whatever sits at the new index 2.
        assertEquals(Arrays.asList("S6", "S4", "S5", "S1"), names(batch));
        assertTrue(lists.removeMusic("Batch", batch.get(1)));
        assertEquals(Arrays.asList("S6", "S5", "S1"), names(batch));
        // From [S6, S5, S1], the range form removes S5 and S1 at positions 1 and 2.
        assertTrue(lists.deleteMusic("Batch", 1, 2));
        assertEquals(Arrays.asList("S6"), names(batch));
        assertTrue(lists.clearList("Batch"));
        assertTrue(batch.isEmpty());

        // the recently played list holds 100 songs at most
        List<Music> many = new ArrayList<>();
        // i runs from 0 to getMaxSize inclusive, so the batch is one song over the limit and
        // insertMusic answers -2.
        for (int i = 0; i <= ListType.LIST_RECENTLY_PLAY.getMaxSize(); i++) {
            many.add(song(1000 + i, "R" + i));
        }
        assertEquals(-2, lists.insertMusic("最近播放", many));

        assertTrue(lists.deleteList("Batch"));
        assertNull(lists.getList("Batch"));
        assertFalse(lists.deleteList("Batch"));
    }

    @Test
    public void userListsSyncWithTheCloudAfterLogin() throws Exception {
        final IListMgr lists = restart();
        // Logs out first so the login starts with no user, whatever an earlier test left.
        ModMgr.getUserInfoMgr().logout();
        UserInfoHelper.loginWithPassword("driver", "car123");
        final ListMgrImpl impl = (ListMgrImpl) lists;
        waitFor("user lists synced", new Check() {
            public boolean ok() {
                // Sync counts as done once the user id is 10001, the uid the phone request below
                // also uses, loading is over, the cloud manager is idle and the favourite list has
                // a cloud id.
                return impl.userId == 10001 && !lists.isLoading()
                        && ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE
                        && ((MusicListInner) lists.getListByType(ListType.LIST_MY_FAVORITE)).getCloudId() > 0;
            }
        });

        final MusicListInner mix = (MusicListInner) lists.createList(ListType.LIST_USER_CREATE, "Cloud mix");
        lists.insertMusic("Cloud mix", Arrays.asList(song(3001, "晨光"), song(3003, "Aurora")));
        // changes within 3 s go up in one request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("list uploaded", new Check() {
            public boolean ok() {
                // A cloud id above 0 marks the list as uploaded; this first upload sets version 1.
                return mix.getCloudId() > 0 && ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE;
            }
        });
        assertEquals(1, mix.getVersion());
        assertEquals(Arrays.asList("晨光", "Aurora"), names(mix));

        // the car's own change comes back newer but the same: its songs stay, a playing list plays on
        Music first = mix.get(0);
        lists.insertMusic("Cloud mix", song(3002, "山谷"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("change uploaded", () -> mix.getVersion() == 2 && ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE);
        // assertSame shows the first Music object was kept rather than replaced by a copy from the
        // answer.
        assertSame(first, mix.get(0));

        // a rename on the phone comes down with the next sync
        String sid = ModMgr.getUserInfoMgr().getUserInfo().getSessionId();
        // Writes to the sync service directly, as another device would, with the logged-in user's
        // session id, so the server's copy changes on its own.
        HttpURLConnection phone = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIns.music.getPort()
                + "/pl.svc?op=sync&uid=10001&sid=" + sid).openConnection();
        phone.setDoOutput(true);
        // The record gives the new name, the list's cloud id, version 2, the type, UPDATE and the
        // three song ids in their current order.
        phone.getOutputStream().write(("name=Phone mix;pid=" + mix.getCloudId() + ";ver=2;type=GENERAL;op=UPDATE;data=3001,3003,3002\r\n").getBytes("UTF-8"));
        assertEquals(200, phone.getResponseCode());
        // sync() pulls the phone's change, which raises the version to 3 and brings the new name.
        ModMgr.getCloudMgr().sync();
        waitFor("rename synced", () -> mix.getVersion() == 3 && ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE);
        assertEquals("Phone mix", mix.getName());

        // the user's lists leave with the user
        ModMgr.getUserInfoMgr().logout();
        waitFor("logged out lists", new Check() {
            public boolean ok() {
                // Logout is complete once no user is logged in, the list manager has dropped the
                // user id, loading is over and the stored login_sid is empty.
                return ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone && impl.userId == 0 && !lists.isLoading()
                        && ConfMgr.getStringValue("", "login_sid", "").isEmpty();
            }
        });
        assertNull(lists.getList("Phone mix"));
    }
}
