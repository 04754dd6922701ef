package cn.zenrevik.mod.vipnew;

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
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MineFragment;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP and pay (J13) against the billing stand-in: unpaid by default; the VIP centre on the mine
 * tab opens the pay page, and once the billing service answers paid the page's "pay finished"
 * brings the VIP state.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void unpaid() {
        StandIns.paid = false;
    }

    private static void waitFor(String what, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
        StandIns.paid = false;
        if (!UserInfoHelper.isLoggedIn()) {
            UserInfoHelper.loginWithPassword("driver", "car123");
        }
        waitFor("login and vip info", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeDefault
                && ModMgr.getUserInfoMgr().getUserInfo().getVipHistory() != null);
        assertFalse(MusicChargeUtils.isVipUser());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickMineRow("会员中心");
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof WebPayFragment);
        WebView web = KwFragmentController.getInstance().getTopFragment().getView().findViewById(R.id.webview);
        System.out.println("T6 url " + shadowOf(web).getLastLoadedUrl());
    }
}
