/*
 * Robolectric tests drive login through the app's UI and through UserInfoHelper and IUserInfoMgr
 * against the StandIns music server, which issues SMS codes and scan sessions. openLoginDialog()
 * signs out, builds MainActivity, switches to the mine tab and clicks its first row. loginRow()
 * finds that row by searching the top fragment's children for a MineFragment. Every test ends in
 * signedOut(), so each one starts with no user and no pending list reload. Saved sessions sit in
 * ConfMgr under login_uid and login_sid, and the restore checks read them back.
 */
package cn.zenrevik.mod.userinfo;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.dialog.MobieLoginDialog;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MineFragment;
import cn.zenrevik.ui.web.JsInterface;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * Login (J12) against the sign-in stand-in: SMS login from the mine tab's login dialog (which opens
 * on its scan page), password login, auto-login on restart, logout, wrong password or code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Starts the sign-in server once; SMS codes and scan sessions below are read back from it.
        StandIns.start();
    }

    /** Logs out whoever is signed in and lets the lists reload for no user. */
    @After
    public void signedOut() throws Exception {
        // Runs after each test and is also called at the start of tests, so it must be harmless
        // when nobody is signed in.
        final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
        mgr.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits both for the status and for the list manager to finish the reload that a logout
        // starts, so that no reload overlaps the next test.
        waitFor("logout", () -> mgr.getLoginStatus() == UserInfo.modeNone && !ModMgr.getListMgr().isLoading());
    }

    /** The mine tab's first row, the login row. */
    private static View loginRow() {
        // Searches the top fragment's child fragments, so the mine tab must already be selected.
        for (Fragment f : KwFragmentController.getInstance().getTopFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                RecyclerView rows = f.getView().findViewById(R.id.rv_content);
                // Position 0 has a view holder only once the list has been laid out, which is why
                // callers idle the looper first.
                return rows.findViewHolderForAdapterPosition(0).itemView;
            }
        }
        // Reached when no MineFragment is among the child fragments.
        throw new AssertionError("no mine tab");
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
    }

    /** Signed out, the mine tab's login row (登录) opens the login dialog. */
    private Dialog openLoginDialog() throws Exception {
        signedOut();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", name(loginRow()));
        loginRow().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row click shows the dialog through the main looper, so the latest dialog is read
        // only after idling.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void smsLoginShowsUserOnMineTabAndLogoutClearsIt() throws Exception {
        // the login row opens the login dialog on its scan page; its SMS page asks the stand-in
        // for a code
        final Dialog dialog = openLoginDialog();
        assertTrue(dialog instanceof MobieLoginDialog && dialog.isShowing());
        WebView scan = dialog.findViewById(R.id.webview);
        // The dialog opens on the scan page, whose URL carries the device id parameter.
        assertTrue(shadowOf(scan).getLastLoadedUrl().contains("code2.html?dev_id="));
        assertEquals("手机登录", ((TextView) dialog.findViewById(R.id.second_tab)).getText().toString());
        // The second tab switches the dialog to the SMS page with the phone and code fields.
        dialog.findViewById(R.id.second_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final String phone = "13900000042";
        ((TextView) dialog.findViewById(R.id.phoneNum)).setText(phone);
        dialog.findViewById(R.id.btnGetCode).performClick();
        // The code is requested asynchronously; the server records it per phone number, and the
        // test reads it back from there.
        waitFor("sms code", () -> StandIns.music.getSmsCode(phone) != null);
        ((TextView) dialog.findViewById(R.id.msgCode)).setText(StandIns.music.getSmsCode(phone));
        // check_re is clicked before btnRegist; the login is expected to go through only with both
        // clicks in this order.
        dialog.findViewById(R.id.check_re).performClick();
        dialog.findViewById(R.id.btnRegist).performClick();
        // The dialog closes only on a successful login, so its closing marks success.
        waitFor("login", () -> !dialog.isShowing());
        assertEquals(UserInfo.modeDefault, ModMgr.getUserInfoMgr().getLoginStatus());
        // The expected label ends in 0042, the last four digits of the phone used.
        assertEquals("用户0042", name(loginRow()));

        // a restart restores it as an SMS login
        final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
        // An empty UserInfo mimics a fresh process before the restore step.
        mgr.setUserInfo(new UserInfo());
        UserInfoHelper.restoreLogin();
        waitFor("auto-login", () -> mgr.getLoginStatus() == UserInfo.modeDefault);
        // An SMS login is restored with its account set to UserInfo.keyFour.
        assertEquals(UserInfo.keyFour, mgr.getUserInfo().getAccount());

        // the same row now asks to log out; confirming clears the user
        loginRow().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The label returning to the login text shows the row was refreshed after the logout.
        waitFor("logout", () -> "登录".equals(name(loginRow())));
        assertEquals(UserInfo.modeNone, ModMgr.getUserInfoMgr().getLoginStatus());
        assertEquals(0, ModMgr.getUserInfoMgr().getCurrentUserId());
    }

    @Test
    public void scanLoginClosesTheDialogAndIsSaved() throws Exception {
        final Dialog dialog = openLoginDialog();
        // the phone signs in on the scan page, whose script hands the session to the car
        JsInterface page = (JsInterface) shadowOf((WebView) dialog.findViewById(R.id.webview)).getJavascriptInterface("KuwoInterface");
        // The JSON carries the uid and a session id that the server created for user 10001.
        page.jsCallNative("{\"uid\":\"10001\",\"sid\":\"" + StandIns.music.scanSignIn(10001) + "\"}");
        waitFor("login", () -> !dialog.isShowing());
        assertEquals("老司机", name(loginRow()));
        // The uid is saved in the settings' empty section, where a restart looks for it.
        assertEquals("10001", ConfMgr.getStringValue("", "login_uid", ""));
    }

    @Test
    public void passwordLoginIsRestoredOnRestartUntilLogout() throws Exception {
        signedOut();
        final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
        UserInfoHelper.loginWithPassword("driver", "car123");
        // Login is asynchronous; a non-empty saved session id marks that it has finished and been
        // stored.
        waitFor("login saved", () -> !ConfMgr.getStringValue("", "login_sid", "").isEmpty());
        assertEquals(UserInfo.modeDefault, mgr.getLoginStatus());
        assertEquals("老司机", mgr.getUserInfo().getNickName());
        assertEquals(10001, mgr.getCurrentUserId());

        // a restart finds the saved session and signs in again with it
        mgr.setUserInfo(new UserInfo());
        UserInfoHelper.restoreLogin();
        // isLoggedIn is already true right after restoreLogin, before the asynchronous sign-in
        // sets the status.
        assertTrue(UserInfoHelper.isLoggedIn());
        waitFor("auto-login", () -> mgr.getLoginStatus() == UserInfo.modeDefault);
        assertEquals(10001, mgr.getCurrentUserId());
        // The restored session id must be a real one, not the "0" the check rules out.
        assertFalse("0".equals(mgr.getSessionId()));

        // after a logout nothing is restored
        mgr.logout();
        // Checked without waiting: logout clears the saved session id before it returns.
        assertTrue(ConfMgr.getStringValue("", "login_sid", "").isEmpty());
        mgr.setUserInfo(new UserInfo());
        UserInfoHelper.restoreLogin();
        // With no saved session id, a restore does not count as logged in.
        assertFalse(UserInfoHelper.isLoggedIn());
    }

    @Test
    public void wrongPasswordOrSmsCodeIsRefused() throws Exception {
        signedOut();
        final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
        final List<String> failures = new ArrayList<String>();
        // Collects only the messages of failed logins; successes are ignored.
        UserInfoMgrObserver observer = new UserInfoMgrObserver() {
            @Override
            public void IUserInfoMgrObserver_OnLogin(boolean succ, String msg, String from) {
                if (!succ) {
                    failures.add(msg);
                }
            }
        };
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, observer);
        try {
            UserInfoHelper.loginWithPassword("driver", "wrong");
            // Waits for exactly one failure so that the next attempt's message lands at index 1.
            waitFor("password refused", () -> failures.size() == 1);
            UserInfo sms = new UserInfo();
            // This UserInfo carries the phone number in birthday, a code in email and "1" in
            // phone, and the test expects updateUserInfo with it to produce the second failed
            // login.
            sms.setBirthday("13900000043");
            sms.setEmail("000000");
            sms.setPhone("1");
            mgr.updateUserInfo(sms);
            waitFor("code refused", () -> failures.size() == 2);
        } finally {
            // Removed in finally so that the observer doesn't collect login events from other
            // tests.
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, observer);
        }
        assertEquals("用户名或密码错误", failures.get(0));
        assertEquals("验证码错误", failures.get(1));
        // Neither refused attempt leaves a user signed in.
        assertEquals(UserInfo.modeNone, mgr.getLoginStatus());
    }
}
