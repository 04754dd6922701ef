package cn.zenrevik.show.live.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.json.JSONObject;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.show.core.navigatemgr.NaviMgr;
import cn.zenrevik.show.core.navigatemgr.NavigableItems;
import cn.zenrevik.show.core.observers.ext.OnlineListMgrObserver;
import cn.zenrevik.show.core.observers.ext.Voice2TextObserver;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.home.fragment.ShowSearchFragment;
import cn.zenrevik.show.ui.room.fragment.AudioConnectionFragment;
import cn.zenrevik.show.ui.room.fragment.AudioLivePlayFragment;
import cn.zenrevik.show.ui.web.XCWebFragment;

import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live module's pages, opened with the intent the car app's radio tab sends: the
 * live home lists rooms, a room plays and chats, a gift is paid and announced and a plume animated,
 * singer search finds a singer, speech is sent as text, the mic connects and hangs up;
 * the stream plays on, pages stand on a dark ground, a photo shows big, a paid bullet runs, allowing
 * the mic starts recording, a room-number search keeps its result; a second voice message
 * is heard and leaving the room on the mic hangs up; the voice timer counts down and
 * 说完了 ends it, a rose sent once offers 连击 and shows on a banner, the balance follows paid bullets
 * and the listener count counts the room; a room that will not play (on 2G) is left from its failed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LivePagesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * The car is on Wi-Fi (the room refuses to play on 2G). Frames come at the display's pace: the
     * room's loading logo bobs for as long as it shows.
     */
    @Before
    public void onWifi() {
        ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private interface Check {
        boolean ok();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A shown view under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && String.valueOf(((TextView) root).getText()).contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The live home as the radio tab opens it. */
    static MainActivity openLiveHome() throws Exception {
        Robolectric.buildActivity(cn.zenrevik.kwmusiccar.MainActivity.class).setup();
        Intent intent = new Intent();
        intent.putExtra(NaviMgr.KEY_TARGET, NavigableItems.NAVI_MAIN_CATEGORY_GATHER_FRAGMENT);
        intent.putExtra("key_bean", new ArrayList<>());
        ActivityController<MainActivity> live = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(live);
        return live.get();
    }

    /** The live host screens a test opened, closed again after it. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void liveHomeListsRooms() throws Exception {
        MainActivity live = openLiveHome();
        View root = live.getWindow().getDecorView();
        waitFor("hot rooms", () -> findText(root, "晚风主播") != null && findText(root, "小鹿") != null);
    }

    /** Clicks the row (the nearest clickable parent) that shows the text. */
    static void clickRow(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The car app's user signs in (the sign-in stand-in); the live module takes that user. */
    static void signIn() throws Exception {
        UserInfoHelper.loginWithPassword("driver", "car123");
        waitFor("login", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault);
    }

    /**
     * Hangs up the mic, stops the stream and the chat, signs out, and lets the module's pending work reach the main
     * thread: request threads wait on it, and a new test would find them stuck.
     */
    @After
    public void leave() throws Exception {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        if (ModMgr.getMicConnectMgr().isJoining()) {
            ModMgr.getMicConnectMgr().stopMicConnect(true, ModMgr.getRoomMgr().getCurrentRoomInfo());
        }
        // the 10 s wait after a mic apply passes between tests (its delayed reset goes with the looper)
        AudioConnectionFragment.joinAllowed = true;
        ModMgr.getLivePlayMgr().stop();
        ModMgr.getChatMgr().leaveChat();
        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault) {
            ModMgr.getUserInfoMgr().logout();
        }
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Signs in and enters 小鹿's room; returns once the signed-in listener's live page (level, identity)
     * has come from the service.
     */
    static View enterRoomSignedIn(MainActivity live) throws Exception {
        signIn();
        View root = enterRoom(live, "小鹿");
        waitFor("live user page", () -> ModMgr.getUserInfoXCMgr().getUserPageInfo().getIdentity() != null);
        return root;
    }

    /** Enters the room shown as the named row of the live home; returns once it plays. */
    static View enterRoom(MainActivity live, String name) throws Exception {
        View root = live.getWindow().getDecorView();
        waitFor("rooms and live user", () -> findText(root, name) != null
                && !TextUtils.isEmpty(ModMgr.getUserInfoXCMgr().getSid()));
        clickRow(root, name);
        // playing: the stream has started (the loading view is gone) and the chat has joined
        waitFor("room playing", () -> FragmentControl.getInstance().getTopFragment() instanceof AudioLivePlayFragment
                && ModMgr.getLivePlayMgr().isPlaying() && root.findViewById(R.id.page_live_loading) != null
                && !root.findViewById(R.id.page_live_loading).isShown()
                && findText(root, "欢迎来到直播间") != null);
        return root;
    }

    @Test
    public void roomPlaysAndChats() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        root.findViewById(R.id.btn_text).performClick();
        EditText input = (EditText) root.findViewById(R.id.liveroom_chat_edittext);
        input.setText("今晚的歌真好听");
        root.findViewById(R.id.send_btn).performClick();
        ListView chat = (ListView) root.findViewById(R.id.chat_list);
        waitFor("message shown", () -> {
            // the listener looks at the latest line
            chat.setSelection(chat.getCount() - 1);
            return findText(root, "今晚的歌真好听") != null;
        });
        // a message with an emoticon is sent; in the next one the emoticon delete key leaves typed letters alone
        root.findViewById(R.id.btn_text).performClick();
        root.findViewById(R.id.liveroom_emoticon_btn).performClick();
        ViewGroup pager = (ViewGroup) root.findViewById(R.id.emoticon_viewpager);
        waitFor("emoticons", () -> pager.isShown() && pager.getChildCount() > 0);
        GridView emoticons = (GridView) pager.getChildAt(0);
        emoticons.performItemClick(null, 0, 0);
        root.findViewById(R.id.send_btn).performClick();
        root.findViewById(R.id.btn_text).performClick();
        input.setText("abcdef");
        input.setSelection(6);
        root.findViewById(R.id.liveroom_emoticon_btn).performClick();
        waitFor("emoticons again", pager::isShown);
        emoticons.performItemClick(null, 7, 7); // the page's delete key follows its 7 emoticons
        assertEquals("abcdef", input.getText().toString());
    }

    @Test
    public void giftIsChosenPaidAndAnnounced() throws Exception {
        signIn();
        View root = enterRoom(openLiveHome(), "晚风主播");
        int coin = StandIns.live.getCoin("10001");
        // the app has the balance (without it the gift asks for a top-up)
        waitFor("balance", () -> String.valueOf(coin).equals(ModMgr.getUserInfoXCMgr().getUserPageInfo().getCoin()));
        root.findViewById(R.id.btn_gift).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("gift list", () -> findText(panel, "玫瑰") != null);
        clickRow(panel, "玫瑰");
        panel.findViewById(R.id.give_gift).performClick();
        waitFor("gift paid and announced", () -> findText(root, "送给主播1个玫瑰") != null);
        assertEquals(coin - 10, StandIns.live.getCoin("10001"));
        // a free plume rises as a light over the chat
        root.findViewById(R.id.btn_gift).performClick();
        View panel2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("gift list", () -> findText(panel2, "羽毛") != null);
        clickRow(panel2, "羽毛");
        panel2.findViewById(R.id.give_gift).performClick();
        View light = root.findViewById(R.id.lightview);
        waitFor("plume animated", () -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
            light.draw(canvas);
            return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription().contains("Bitmap");
        });
        // the count menu's own count opens the count editor; the panel's 充值 opens the recharge page
        panel2.findViewById(R.id.gift_more_num_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gift_more_num_tv).performClick();
        assertTrue("count editor open", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.count_ok_btn) != null);
        panel2.findViewById(R.id.gift_page_racharge).performClick();
        waitFor("recharge page", () -> FragmentControl.getInstance().getTopFragment() instanceof XCWebFragment
                && findText(root, "星币充值") != null);
    }

    @Test
    public void roseSentOnceOffersComboAndReachesBanner() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        String uid = ModMgr.getUserInfoXCMgr().getUid();
        int coin = StandIns.live.getCoin(uid);
        root.findViewById(R.id.btn_gift).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("gift list", () -> findText(panel, "玫瑰") != null);
        clickRow(panel, "玫瑰");
        View give = panel.findViewById(R.id.give_gift);
        View combo = panel.findViewById(R.id.double_hit_fl);
        assertFalse(combo.isShown());
        give.performClick();
        // the panel stays open and 连击 takes the place of 赠送
        waitFor("combo offered", () -> StandIns.live.getCoin(uid) == coin - 10 && combo.isShown() && !give.isShown());
        combo.performClick();
        waitFor("sent again", () -> StandIns.live.getCoin(uid) == coin - 20);
        // the first of the two gift banners shows the rose
        TextView banner = (TextView) root.findViewById(R.id.layout_second_gift).findViewById(R.id.txt_gift_desc);
        waitFor("rose on a banner", () -> banner.getText().toString().contains("玫瑰") && banner.isShown());
    }

    @Test
    public void singerSearchFindsSinger() throws Exception {
        View root = openLiveHome().getWindow().getDecorView();
        root.findViewById(R.id.tv_icon_search).performClick();
        waitFor("search page", () -> FragmentControl.getInstance().getTopFragment() instanceof ShowSearchFragment
                && root.findViewById(R.id.search_bar_et) != null);
        ((EditText) root.findViewById(R.id.search_bar_et)).setText("小鹿");
        // typing pauses: the singer's name is suggested; tapping it searches
        View suggestions = root.findViewById(R.id.recyclerView_association);
        waitFor("suggestion", () -> findText(suggestions, "小鹿") != null);
        clickRow(suggestions, "小鹿");
        View results = root.findViewById(R.id.search_result_list_music);
        waitFor("singer found", () -> findText(results, "小鹿") != null);
    }

    @Test
    public void voiceIsSentAsText() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            root.findViewById(R.id.btn_voice).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // nothing was heard: the popup offers to record again
            popup.findViewById(R.id.btn_sure).performClick();
            waitFor("not recognised", () -> findText(popup, "无法识别，请重试") != null && findText(popup, "重新录制") != null);
            // the second try ends when the speaker falls silent: its text is offered for sending
            System.setProperty("standin.speech.text", "主播唱得真好");
            popup.findViewById(R.id.btn_sure).performClick();
            // the popup is recording again: the timer runs and the button ends the speech
            assertTrue(popup.findViewById(R.id.tv_timer).isShown());
            assertEquals("说完了", ((TextView) popup.findViewById(R.id.btn_sure)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor("recognised", () -> findText(popup, "主播唱得真好") != null);
            popup.findViewById(R.id.btn_sure).performClick();
            ListView chat = (ListView) root.findViewById(R.id.chat_list);
            waitFor("text sent", () -> {
                chat.setSelection(chat.getCount() - 1);
                return findText(chat, "主播唱得真好") != null;
            });
            // a second voice message in the same room: the popup shows again and hears the recogniser
            System.setProperty("standin.speech.text", "再来一首晚安曲");
            root.findViewById(R.id.btn_voice).performClick();
            assertTrue(popup.findViewById(R.id.tv_timer).isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor("recognised again", () -> findText(popup, "再来一首晚安曲") != null);
            popup.findViewById(R.id.btn_sure).performClick();
            waitFor("second text sent", () -> {
                chat.setSelection(chat.getCount() - 1);
                return findText(chat, "再来一首晚安曲") != null;
            });
        } finally {
            System.clearProperty("standin.speech.text");
        }
    }

    @Test
    public void voiceCountsDownAndStopsWhenDone() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        root.findViewById(R.id.btn_voice).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        long asked = SystemClock.uptimeMillis();
        waitFor("three seconds and a half", () -> SystemClock.uptimeMillis() >= asked + 3500);
        assertEquals("7S语音录制中...", ((TextView) popup.findViewById(R.id.tv_timer)).getText().toString());
        // 说完了 stops the recogniser at once: nothing was said
        popup.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(popup, "无法识别，请重试") != null);
    }

    /** Applies for the mic on the mic page; the stand-in's anchor accepts and the room joins the voice channel. */
    static void connectMic(View root) throws Exception {
        root.findViewById(R.id.btn_conn_mic).performClick();
        waitFor("mic page", () -> FragmentControl.getInstance().getTopFragment() instanceof AudioConnectionFragment
                && root.findViewById(R.id.btn_conn_apply) != null);
        root.findViewById(R.id.btn_conn_apply).performClick();
        waitFor("on the mic", () -> ModMgr.getMicConnectMgr().isJoining() && findText(root, "连麦中") != null
                && StandIns.live.getMics("200002") == 1);
    }

    @Test
    public void micConnectJoinsAndLeavesVoiceChannel() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        connectMic(root);
        root.findViewById(R.id.btn_conn_hangup).performClick();
        waitFor("off the mic", () -> !ModMgr.getMicConnectMgr().isJoining());
    }

    @Test
    public void leavingTheRoomOnTheMicHangsUp() throws Exception {
        MainActivity live = openLiveHome();
        View root = enterRoomSignedIn(live);
        connectMic(root);
        // back to the room, and out of it through the exit dialog
        live.onBackPressed();
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick(); // the message asks 你确定…; the button comes last
        waitFor("off the mic", () -> !ModMgr.getMicConnectMgr().isJoining() && StandIns.live.getMics("200002") == 0);
    }

    @Test
    public void radioTabOpensLiveHomeWithItsRooms() throws Exception {
        cn.zenrevik.kwmusiccar.MainActivity car = Robolectric.buildActivity(cn.zenrevik.kwmusiccar.MainActivity.class)
                .setup().get();
        car.findViewById(R.id.tv_item_radio).performClick();
        View carRoot = car.getWindow().getDecorView();
        waitFor("radio tab's live rooms", () -> findText(carRoot, "夜晚电台直播") != null);
        // the title of the live panel opens the live home
        View panel = findText(carRoot, "夜晚电台直播");
        while (panel.findViewById(R.id.title_fl1) == null) {
            panel = (View) panel.getParent();
        }
        panel.findViewById(R.id.title_fl1).performClick();
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> live = Robolectric.buildActivity(MainActivity.class, next).setup();
        opened.add(live);
        View root = live.get().getWindow().getDecorView();
        // the radio tab's rooms lead the hot list
        waitFor("live home", () -> findText(root, "夜晚电台直播") != null && findText(root, "晚风主播") != null);
    }

    @Test
    public void roomStreamPlaysOn() throws Exception {
        enterRoom(openLiveHome(), "小鹿");
        // the signature is refreshed in the background; the stream is not restarted meanwhile
        waitFor("stream past 3 s", () -> ModMgr.getLivePlayMgr().getCurrentPosition() > 3000);
    }

    @Test
    public void listenerCountCountsTheRoom() throws Exception {
        View root = enterRoom(openLiveHome(), "小鹿");
        TextView count = (TextView) root.findViewById(R.id.tv_audienceCount);
        waitFor("alone in the room", () -> "1".contentEquals(count.getText()));
        // a second listener enters on a chat connection of the test's own
        JSONObject channel = new JSONObject(new Scanner(new URL("http://127.0.0.1:" + StandIns.live.getPort()
                + "/proxy.p?cmd=enterroom&rid=300002&uid=100002&sid=1").openStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("chatroom").getJSONObject("channel");
        try (Socket other = new Socket("127.0.0.1", StandIns.live.getChatPort())) {
            other.getOutputStream().write(("id=1&sig=" + channel.getJSONObject("login").getString("sig")
                    + "&content=login:100002\r\nid=2&sig=" + channel.getJSONObject("join").getString("sig")
                    + "&channel=300002&content=join:300002\r\n").getBytes("GB2312"));
            waitFor("two listeners", () -> "2".contentEquals(count.getText()));
        }
    }

    @Test
    public void pageAboveLiveHomeIsDark() throws Exception {
        View root = openLiveHome().getWindow().getDecorView();
        root.findViewById(R.id.tv_icon_search).performClick();
        waitFor("search page", () -> root.findViewById(R.id.search_bar_btn_search) != null);
        // the white text stands on the page's own dark ground, not on the light window
        View v = root.findViewById(R.id.search_bar_btn_search);
        while (v.getBackground() == null) {
            v = (View) v.getParent();
        }
        assertTrue(v.getBackground() instanceof ColorDrawable
                && Color.luminance(((ColorDrawable) v.getBackground()).getColor()) < 0.1f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anchorPhotoShowsBig() throws Exception {
        View root = enterRoom(openLiveHome(), "晚风主播");
        root.findViewById(R.id.user_img).performClick();
        waitFor("anchor photo", () -> root.findViewById(R.id.photo_viewpager) != null
                && ((ViewGroup) root.findViewById(R.id.photo_viewpager)).getChildCount() > 0);
        ((ViewGroup) root.findViewById(R.id.photo_viewpager)).getChildAt(0).performClick();
        waitFor("big photo", () -> {
            View page = root.findViewById(R.id.vp_bigphoto);
            SimpleDraweeView image = page == null ? null : (SimpleDraweeView) page.findViewById(R.id.image);
            return image != null && image.getHierarchy().hasImage();
        });
    }

    @Test
    public void paidBulletRunsOverRoom() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        root.findViewById(R.id.btn_text).performClick();
        root.findViewById(R.id.switch_bullet_screen).performClick();
        ((EditText) root.findViewById(R.id.liveroom_chat_edittext)).setText("飞屏来了");
        root.findViewById(R.id.send_btn).performClick();
        View bullets = root.findViewById(R.id.bullet_view);
        waitFor("bullet shown", () -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
            bullets.draw(canvas);
            return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getTextHistoryCount() > 0;
        });
    }

    @Test
    public void paidBulletLeavesTheAppTheServicesBalance() throws Exception {
        View root = enterRoomSignedIn(openLiveHome());
        String uid = ModMgr.getUserInfoXCMgr().getUid();
        root.findViewById(R.id.btn_text).performClick();
        root.findViewById(R.id.switch_bullet_screen).performClick();
        EditText input = (EditText) root.findViewById(R.id.liveroom_chat_edittext);
        // the new listener's 1000 coins go 500 a bullet: after each the app holds what the service holds
        for (int left = 500; left >= 0; left -= 500) {
            String expected = String.valueOf(left);
            input.setText("飞屏来了");
            root.findViewById(R.id.send_btn).performClick();
            waitFor("balance " + left, () -> expected.equals(String.valueOf(StandIns.live.getCoin(uid)))
                    && expected.equals(ModMgr.getUserInfoXCMgr().getUserPageInfo().getCoin()));
        }
        // with too few coins the app refuses the bullet itself
        input.setText("飞屏来了");
        root.findViewById(R.id.send_btn).performClick();
        waitFor("too few coins", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "星币余额不足") != null);
    }

    @Test
    public void allowingTheMicStartsRecording() throws Exception {
        MainActivity live = openLiveHome();
        View root = enterRoomSignedIn(live);
        boolean[] started = {false};
        Voice2TextObserver ob = new Voice2TextObserver() {
            @Override
            public void onVoice2TextStart() {
                started[0] = true;
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_VOICE2TEXT, ob);
        try {
            root.findViewById(R.id.btn_voice).performClick();
            // the driver allows the microphone
            ShadowActivity.PermissionsRequest asked = shadowOf(live).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor("recording", () -> started[0]);
            // and the voice popup shows over the room
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_timer) != null);
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_VOICE2TEXT, ob);
        }
    }

    @Test
    public void failedRoomIsLeftByItsBackText() throws Exception {
        // the car is on 2G: the room is entered but refuses to play
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        View root = openLiveHome().getWindow().getDecorView();
        waitFor("rooms and live user", () -> findText(root, "晚风主播") != null
                && !TextUtils.isEmpty(ModMgr.getUserInfoXCMgr().getSid()));
        clickRow(root, "晚风主播");
        waitFor("failed page", () -> FragmentControl.getInstance().getTopFragment() instanceof AudioLivePlayFragment
                && findText(root, "当前网络不支持观看直播") != null);
        ((View) findText(root, "当前网络不支持观看直播").getParent()).findViewById(R.id.txt_failed_back).performClick();
        waitFor("room closed", () -> !(FragmentControl.getInstance().getTopFragment() instanceof AudioLivePlayFragment)
                && findText(root, "当前网络不支持观看直播") == null);
    }

    @Test
    public void roomNumberResultStaysAndNextSearchReplacesIt() throws Exception {
        View root = openLiveHome().getWindow().getDecorView();
        root.findViewById(R.id.tv_icon_search).performClick();
        waitFor("search page", () -> root.findViewById(R.id.search_bar_et) != null);
        int[] answers = {0, 0};
        OnlineListMgrObserver ob = new OnlineListMgrObserver() {
            @Override
            public void onOnlineListSpans(List<Spanned> list) {
                answers[0]++;
            }

            @Override
            public void onOnlineListPair(boolean success, String key, String data) {
                answers[1]++;
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ONLINELIST, ob);
        try {
            EditText input = (EditText) root.findViewById(R.id.search_bar_et);
            View results = root.findViewById(R.id.search_result_list_music);
            input.setText("300003");
            waitFor("no suggestion", () -> answers[0] == 1);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // the room number finds 阿杰's room; the name search after it finds nothing and leaves it
            waitFor("room found", () -> answers[1] == 1 && findText(results, "阿杰") != null);
            input.setText("小鹿");
            waitFor("suggestion", () -> answers[0] == 2);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor("singer found alone", () -> findText(results, "小鹿") != null && findText(results, "阿杰") == null);
        } finally {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ONLINELIST, ob);
        }
    }
}
