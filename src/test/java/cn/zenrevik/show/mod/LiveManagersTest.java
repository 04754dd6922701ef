/*
 * Drives the live module's managers end to end under Robolectric, against the servers StandIns
 * starts once for the class. Most tests sign in as a guest with guest(), load a hall category with
 * singers() and enter a room with enter(), then exercise one manager and listen on the
 * MessageManager bus. Results come back as observer callbacks, so each step registers an observer,
 * starts the call, and spins the main looper with waitFor until a flag or list fills. Observers
 * are removed in finally blocks so a later test never receives an earlier test's callbacks.
 */
package cn.zenrevik.show.mod;

import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ext.ChatMgrObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.observers.ext.SingerMgrObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.room.RoomDefine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live module's managers on the live stand-in, reached through ModMgr: entering a
 * room gives a stream that plays, the chat socket carries a sent message back as a public one, a
 * gift debits and is announced (and a plume sent right after it goes out too), follow and unfollow move
 * the fan count.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveManagersTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test, since each manager call here goes out to these servers.
        StandIns.start();
    }

    /**
     * Condition polled by waitFor, usually a lambda over arrays or lists that observer callbacks
     * fill.
     */
    private interface Check {
        boolean ok();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(String what, Check check) throws Exception {
        // The deadline is wall-clock time, so the 10 s limit counts the real sleeps as well as
        // looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advancing the main looper runs whatever has been posted to it; the short sleep gives
            // work on other threads time to finish between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Signs in as the module does for a listener without an account: an anonymous guest. */
    static String guest() throws Exception {
        // Clearing the stored user info makes the manager sign in again; the wait ends once a
        // non-empty sid appears, and the uid returned belongs to that session.
        ModMgr.getUserInfoXCMgr().clearUserInfo();
        waitFor("guest login", () -> !TextUtils.isEmpty(ModMgr.getUserInfoXCMgr().getSid()));
        return ModMgr.getUserInfoXCMgr().getUid();
    }

    /** The singers of one hall category, as the live home loads them. */
    static List<Singer> singers(int type) throws Exception {
        final List<Singer> got = new ArrayList<>();
        // One-element arrays let the anonymous observer write values that the lambdas read, since
        // captured locals must be effectively final.
        final boolean[] done = {false};
        SingerMgrObserver ob = new SingerMgrObserver() {
            @Override
            public void onSingersLoaded(int t, int page, ArrayList<Singer> list) {
                // A null list still ends the wait, so a failed load returns an empty list instead
                // of timing out.
                if (list != null) {
                    got.addAll(list);
                }
                done[0] = true;
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SINGER_LOAD, ob);
        try {
            // The observer is already registered, so the callback cannot be missed; the type must
            // be set before loadSingers so the right category loads.
            ModMgr.getSingerMgr().setType(type);
            ModMgr.getSingerMgr().loadSingers();
            waitFor("singers", () -> done[0]);
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SINGER_LOAD, ob);
        }
        return got;
    }

    /** Enters the singer's room; returns the entry notice's status ("0" on success). */
    static String enter(Singer singer) throws Exception {
        // Filled from onSendGift's msg, which this helper treats as the entry status;
        // onNoticeError stores "error" so a failure ends the wait and the caller's
        // assertEquals("0", ...) fails with a readable value.
        final String[] status = {null};
        LivePlayObserver ob = new LivePlayObserver() {
            @Override
            public void onSendGift(boolean success, String msg, String desc, LivePlayResult result) {
                status[0] = msg;
            }

            @Override
            public void onNoticeError(String err) {
                status[0] = "error";
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIVEPLAY, ob);
        try {
            // Tests read getCurrentRoomInfo() from the room manager after entry, so it is given
            // the singer first.
            ModMgr.getRoomMgr().setCurrentSinger(singer);
            // Asserted here so that a refused entry fails at once instead of as a 10 s timeout in
            // the wait below.
            assertTrue(ModMgr.getLivePlayMgr().enterLive(singer, App.SHOW_CHANNEL));
            waitFor("room entry", () -> status[0] != null);
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIVEPLAY, ob);
        }
        return status[0];
    }

    /**
     * Returns the observer so the caller keeps the reference it must later pass to removeObserver.
     */
    private static <T extends IObserverBase> T observe(MessageID id, T ob) {
        MessageManager.getInstance().addObserver(id, ob);
        return ob;
    }

    /**
     * Collects only onChatUpdate notices into the given list; callers test them with has().
     */
    private static ChatMgrObserver collectNotices(final List<JSONObject> notices) {
        return observe(MessageID.OBSERVER_CHAT_MGR, new ChatMgrObserver() {
            @Override
            public void onChatUpdate(JSONObject msg) {
                notices.add(msg);
            }
        });
    }

    @Test
    public void enteredRoomStreamPlays() throws Exception {
        // the live player takes its audio focus through the car app's screen, which is up
        Robolectric.buildActivity(MainActivity.class).setup();
        guest();
        // This category must hold exactly two singers; the gift tests rely on index 1 existing.
        List<Singer> hot = singers(85);
        assertEquals(2, hot.size());
        Singer singer = hot.get(0);
        assertEquals("0", enter(singer));
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        // The room id must be the singer id as a string, which shows the room entered belongs to
        // the chosen singer.
        assertEquals(String.valueOf(singer.getId()), room.getRoomId());
        String url = LivePlayResult.buildPlayUrl(room.getLiveInfo());
        // The built url is the assertion message, so a mismatch shows what was produced.
        assertTrue(url, url.contains("/live/stream/" + singer.getId() + "?opstr=listen"));

        final boolean[] started = {false};
        LivePlayObserver ob = observe(MessageID.OBSERVER_LIVEPLAY, new LivePlayObserver() {
            @Override
            public void onLiveAudioStart() {
                started[0] = true;
            }
        });
        try {
            // The url is set before play; the wait needs both the start callback and isPlaying, so
            // a callback from a player that has already stopped does not pass.
            ModMgr.getLivePlayMgr().setPlayUrl(url, true);
            ModMgr.getLivePlayMgr().play(true);
            waitFor("stream start", () -> started[0] && ModMgr.getLivePlayMgr().isPlaying());
            ModMgr.getLivePlayMgr().stop();
            // stop must take effect at once, since isPlaying is checked without waiting.
            assertFalse(ModMgr.getLivePlayMgr().isPlaying());
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIVEPLAY, ob);
        }

    }

    @Test
    public void chatMessageComesBackToTheRoom() throws Exception {
        guest();
        assertEquals("0", enter(singers(100).get(0)));
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        final List<JSONObject> notices = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        // Notices and public messages go to separate lists so the test can wait for the welcome
        // notice before it sends.
        ChatMgrObserver ob = observe(MessageID.OBSERVER_CHAT_MGR, new ChatMgrObserver() {
            @Override
            public void onChatUpdate(JSONObject msg) {
                notices.add(msg);
            }

            @Override
            public void onChatMessage(JSONObject msg) {
                messages.add(msg);
            }
        });
        try {
            ModMgr.getChatMgr().joinChat(room.getChatInfo(), App.SHOW_CHANNEL);
            // Sending only after the notifyaffiche notice ensures the chat join has completed.
            waitFor("welcome notice", () -> has(notices, "notifyaffiche"));
            // The returned true only shows the send was accepted; the echo arriving as a public
            // message is checked below.
            assertTrue(ModMgr.getChatMgr().sendChatMessage(room.getChatInfo(), "", "大家好"));
            waitFor("public message", () -> !messages.isEmpty());
            // The message JSON is the failure text, so a mismatch shows what came back.
            assertTrue(messages.get(0).toString(), messages.get(0).toString().contains("大家好"));
        } finally {
            ModMgr.getChatMgr().leaveChat();
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CHAT_MGR, ob);
        }
    }

    @Test
    public void giftDebitsAndIsAnnounced() throws Exception {
        String uid = guest();
        Singer singer = singers(85).get(1);
        assertEquals("0", enter(singer));
        RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
        final List<JSONObject> notices = new ArrayList<>();
        ChatMgrObserver ob = collectNotices(notices);
        try {
            ModMgr.getChatMgr().joinChat(room.getChatInfo(), App.SHOW_CHANNEL);
            waitFor("joined", () -> has(notices, "notifyaffiche"));
            // The balance is read from StandIns.live before sending, so the check does not depend
            // on the client's cached coin.
            int coin = StandIns.live.getCoin(uid);
            ModMgr.getUserInfoXCMgr().sendGift(singer.getUid(), "1", "2", "0");
            waitFor("gift notice", () -> has(notices, "notifygift"));
            // Once the gift notice has been seen, the balance must be exactly 20 lower.
            assertEquals(coin - 20, StandIns.live.getCoin(uid));
            // The client's user page holds the coin as a string and may update after the notice,
            // so it is awaited separately.
            waitFor("coin shown", () -> String.valueOf(coin - 20).equals(ModMgr.getUserInfoXCMgr().getUserPageInfo().getCoin()));
        } finally {
            ModMgr.getChatMgr().leaveChat();
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CHAT_MGR, ob);
        }
    }

    @Test
    public void plumeRightAfterPaidGiftIsSentToo() throws Exception {
        // Registered before login so the finally block can always remove it, whichever step fails.
        final List<JSONObject> notices = new ArrayList<>();
        ChatMgrObserver ob = collectNotices(notices);
        try {
            // a signed-in listener: the live page carries the plume count
            UserInfoHelper.loginWithPassword("driver", "car123");
            waitFor("login", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault);
            // Clearing live user info after the password login makes the live user page load for
            // the signed-in account; the wait ends when an identity is set.
            ModMgr.getUserInfoXCMgr().clearUserInfo();
            waitFor("live user page", () -> ModMgr.getUserInfoXCMgr().getUserPageInfo().getIdentity() != null);
            Singer singer = singers(85).get(1);
            assertEquals("0", enter(singer));
            RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
            ModMgr.getChatMgr().joinChat(room.getChatInfo(), App.SHOW_CHANNEL);
            waitFor("joined", () -> has(notices, "notifyaffiche"));
            // two roses, and at once a plume as the gift panel sends it
            ModMgr.getUserInfoXCMgr().sendGift(singer.getUid(), "1", "2", "0");
            // Sent right after the paid gift without waiting for it, which is the case this test
            // covers; the room's system time is passed as the third argument.
            ModMgr.getUserInfoXCMgr().sendFreeGift(singer.getUid(), "60", String.valueOf(room.getSystemTime()));
            // Copies of the list are streamed so that callbacks adding notices cannot disturb the
            // check; gid "1" and "60" match the two gifts sent above.
            waitFor("rose and plume announced", () -> new ArrayList<>(notices).stream().anyMatch(n -> "1".equals(n.optString("gid")))
                    && new ArrayList<>(notices).stream().anyMatch(n -> "60".equals(n.optString("gid"))));
        } finally {
            ModMgr.getChatMgr().leaveChat();
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CHAT_MGR, ob);
            // Logs out only if the login succeeded, so later tests start without an account.
            if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault) {
                ModMgr.getUserInfoMgr().logout();
            }
        }
    }

    @Test
    public void followThenUnfollowMovesFanCount() throws Exception {
        guest();
        Singer singer = singers(100).get(0);
        assertEquals("0", enter(singer));
        // Fan count read before following, the base for both later checks.
        int fans = StandIns.live.getFans(singer.getUid());
        final List<RoomDefine.RequestStatus> results = new ArrayList<>();
        // Registered after the fan count is read, so only the follow and unfollow below are
        // recorded.
        cn.zenrevik.show.core.observers.ext.RoomMgrObserver ob = observe(MessageID.OBSERVER_ROOM,
                new cn.zenrevik.show.core.observers.ext.RoomMgrObserver() {
                    @Override
                    public void onRoomUpdated(RoomDefine.RequestStatus status, String roomId, int flag, String err) {
                        results.add(status);
                    }
                });
        try {
            ModMgr.getRoomMgr().followUser(singer.getUid());
            // Each request yields one onRoomUpdated call, so the list size counts completed
            // requests.
            waitFor("follow", () -> results.size() == 1);
            // The server count must rise by one after follow and return to the base after
            // unfollow.
            assertEquals(fans + 1, StandIns.live.getFans(singer.getUid()));
            ModMgr.getRoomMgr().unfollowUser(singer.getUid());
            waitFor("unfollow", () -> results.size() == 2);
            assertEquals(fans, StandIns.live.getFans(singer.getUid()));
            // Only the unfollow status is asserted; the follow is checked through the fan count.
            assertEquals(RoomDefine.RequestStatus.SUCCESS, results.get(1));
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, ob);
        }
    }

    @Test
    public void homeListReachesTheSingerObservers() throws Exception {
        guest();
        final List<FollowSingerList> got = new ArrayList<>();
        SingerMgrObserver ob = observe(MessageID.OBSERVER_SINGER_LOAD, new SingerMgrObserver() {
            @Override
            public void onHomeListLoaded(FollowSingerList list) {
                got.add(list);
            }
        });
        try {
            // The home list is reported on the singer observer channel, which is why this observer
            // uses OBSERVER_SINGER_LOAD.
            ModMgr.getAudioLiveMgr().loadHomeList();
            waitFor("home list", () -> !got.isEmpty());
            // A null list would still end the wait, so non-null is asserted separately.
            assertNotNull(got.get(0));
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SINGER_LOAD, ob);
        }
    }

    /**
     * True if any notice's cmd field equals the name; optString gives "" for a missing field,
     * which never matches a non-empty name, and the loop walks a copy so notices added meanwhile
     * cannot disturb it.
     */
    static boolean has(List<JSONObject> list, String cmd) {
        for (JSONObject o : new ArrayList<>(list)) {
            if (cmd.equals(o.optString("cmd"))) {
                return true;
            }
        }
        return false;
    }
}
