package cn.zenrevik.mod.vipnew;

import android.app.Dialog;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MineFragment;
import cn.zenrevik.ui.web.JsInterface;
import cn.zenrevik.ui.web.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.web.WebPayFragment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * VIP and pay (J13) against the billing stand-in: unpaid by default; the VIP centre on the mine
 * tab opens the pay page, and once the billing service answers paid the page's "pay finished"
 * brings the VIP state; a charged download is then deducted.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** Back to unpaid and signed out, so no VIP state outlives the test. */
    @After
    public void unpaid() throws Exception {
        StandIns.paid = false;
        ModMgr.getUserInfoMgr().logout();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("logout", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone
                && !ModMgr.getListMgr().isLoading());
    }

    /** Clicks the mine tab's row named name. */
    private static void clickMineRow(String name) {
        for (Fragment f : KwFragmentController.getInstance().getTopFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                RecyclerView rows = f.getView().findViewById(R.id.rv_content);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View row = rows.getChildAt(i);
                    if (name.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) {
                        row.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void vipCentrePayFinishedBringsVipOnlyWhenPaid() throws Exception {
        if (!UserInfoHelper.isLoggedIn()) {
            UserInfoHelper.loginWithPassword("driver", "car123");
        }
        final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
        waitFor("login and vip info", () -> mgr.getLoginStatus() == UserInfo.modeDefault
                && mgr.getUserInfo().getVipHistory() != null && mgr.getUserInfo().getVipHistory().size() == 3);
        assertFalse(MusicChargeUtils.isVipUser());

        // the VIP centre row opens the pay page for this user
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickMineRow("会员中心");
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof WebPayFragment);
        WebView web = KwFragmentController.getInstance().getTopFragment().getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("uid=10001"));

        // the page script asks for the VIP state: none
        KwJavaScriptInterfaceEx page = (KwJavaScriptInterfaceEx) shadowOf(web).getJavascriptInterface(KwJavaScriptInterfaceEx.JSInterface);
        page.jsCallNative("{\"action\":\"pay_getvipinfo\",\"callback\":\"onVip\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onVip(\"{}\")", shadowOf(web).getLastLoadedUrl());

        // unpaid, "pay finished" shows its notice and fetches the VIP state again: still none
        final Object before = mgr.getUserInfo().getVipHistory();
        page.jsCallNative("{\"action\":\"pay_finished\"}");
        waitFor("vip info", () -> mgr.getUserInfo().getVipHistory() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MusicChargeUtils.isVipUser());

        // once the billing service answers paid, it brings VIP, which the page then reads
        StandIns.paid = true;
        page.jsCallNative("{\"action\":\"pay_finished\"}");
        waitFor("vip", MusicChargeUtils::isVipUser);
        page.jsCallNative("{\"action\":\"pay_getvipinfo\",\"callback\":\"onVip\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("vipType"));

        // a charged song (charge bit 4 of its pay flag) downloads after its charge check and is
        // then deducted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Music song = new Music();
        song.musicId = 3010;
        song.name = "城市";
        song.payFlag = 16;
        MusicListUtils.downloadMusic(main, song);
        waitFor("deducted", () -> ConsumptionQueryUtil.getInstance().hasConsumed(3010));
    }

    @Test
    public void payPageLoginRequestHearsTheSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickMineRow("会员中心");
        final WebView web = KwFragmentController.getInstance().getTopFragment().getView().findViewById(R.id.webview);
        KwJavaScriptInterfaceEx page = (KwJavaScriptInterfaceEx) shadowOf(web).getJavascriptInterface(KwJavaScriptInterfaceEx.JSInterface);

        // the page asks to sign in; on the login dialog's scan page the phone hands over the session
        page.jsCallNative("{\"action\":\"control_login\",\"callback\":\"onLogin\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsInterface scan = (JsInterface) shadowOf((WebView) dialog.findViewById(R.id.webview)).getJavascriptInterface("KuwoInterface");
        scan.jsCallNative("{\"uid\":\"10001\",\"sid\":\"" + StandIns.music.scanSignIn(10001) + "\"}");
        waitFor("the page's login callback", () -> "javascript:onLogin(\"1\")".equals(shadowOf(web).getLastLoadedUrl()));
    }
}
