/*
 * Drives the FM radio screens end to end under Robolectric. One test walks from the radio tab
 * through the local and province channel lists and plays a category's first channel. It then
 * toggles pause, opens the channel's programme list, collects it after a login prompt and finds it
 * in the collected list. The helpers top, list and clickRow always read whatever fragment
 * KwFragmentController has on top, so each step navigates, then idles the main looper, then reads
 * views. StandIns.start runs once for the class, and signOut logs out after every test.
 */
package cn.zenrevik.ui.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.dialog.MobieLoginDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * FM radio (J11) from the radio tab against the music stand-in: categories, a category's channels,
 * play one, its programme list, collect it (after logging in), find it in the collected list.
 */
@RunWith(RobolectricTestRunner.class)
public class FmRadioTest {

    /**
     * Runs once before any test; every test here depends on the services StandIns.start brings up.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Read afresh on each call, so after a navigation it returns the new page's view, provided the
     * main looper was idled first; otherwise it still sees the old page.
     */
    private static View top() {
        return KwFragmentController.getInstance().getTopFragment().getView();
    }

    /**
     * Casts without checks: the view at listId must be a RecyclerView whose adapter is a
     * BaseQuickAdapter, or this throws ClassCastException.
     */
    private static BaseQuickAdapter list(int listId) {
        return (BaseQuickAdapter) ((RecyclerView) top().findViewById(listId)).getAdapter();
    }

    /** Waits for the list to fill and clicks its row at position. */
    private static void clickRow(final int listId, final int position) throws Exception {
        // The adapter fills asynchronously, so this polls until the row at position has a bound
        // view holder; clicking earlier would dereference a null holder.
        waitFor("rows", () -> ((RecyclerView) top().findViewById(listId)).findViewHolderForAdapterPosition(position) != null);
        ((RecyclerView) top().findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, such as a fragment transaction, before the caller checks
        // the top page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() throws Exception {
        // Idles so the posted logout work runs, then waits for modeNone and for list loading to
        // end, so the next test starts with the logged-out lists in place.
        ModMgr.getUserInfoMgr().logout();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("logout", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone
                && !ModMgr.getListMgr().isLoading());
    }

    @Test
    public void fmChannelPlaysAndIsCollected() throws Exception {
        // Starts logged out so that the later collect tap brings up the login dialog.
        ModMgr.getUserInfoMgr().logout();
        waitFor("logout", () -> ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Radio tab, then the FM sub-tab; each click is followed by idle so the fragment switch is
        // done before the instanceof check.
        main.findViewById(R.id.tv_item_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_container3_fm_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof FmRadioFragemnt);

        // without a device location the local section holds the national channels; the
        // province page lists the first province's channels
        waitFor("local channels", () -> ((RecyclerView) top().findViewById(R.id.rv_content_local_fm)).getAdapter().getItemCount() == 1);
        // Opens the province page; from here list() reads that page's rv_fm_content.
        top().findViewById(R.id.fm_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("province channels", () -> list(R.id.rv_fm_content).getItemCount() == 2);
        assertEquals("北京音乐广播", ((FMContent) list(R.id.rv_fm_content).getItem(0)).getName());
        // Back to the FM home so its category list is on top again.
        KwFragmentController.getInstance().back();
        shadowOf(Looper.getMainLooper()).idle();

        // a category's first channel plays on the now-playing page
        clickRow(R.id.rv_content_category_fm, 0);
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof FmContentFragment);
        clickRow(R.id.rv_fm_content, 0);
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingFMFragment);
        // Kept for the final check, where the collected list is matched against this channel's
        // content id.
        final FMContent fm = ModMgr.getPlayControl().getCurrentFmContent();
        assertEquals("北京音乐广播", fm.getName());
        waitFor("playing", () -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        // the page shows it playing, not buffering
        assertTrue(top().findViewById(R.id.iv_fm_play_pause).isSelected());
        assertEquals(View.GONE, top().findViewById(R.id.lv_loading).getVisibility());

        // the play button pauses it and reads paused, and a further tap plays it again
        top().findViewById(R.id.iv_fm_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("paused", () -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE);
        // The play button's selected state tracks playback: selected while playing and cleared on
        // pause, as the asserts on either side require.
        assertFalse(top().findViewById(R.id.iv_fm_play_pause).isSelected());
        top().findViewById(R.id.iv_fm_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("playing again", () -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        assertTrue(top().findViewById(R.id.iv_fm_play_pause).isSelected());

        // its programme list
        top().findViewById(R.id.iv_fm_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof FmProgramListFragment);
        // The test expects exactly five programmes for this channel.
        waitFor("programmes", () -> list(R.id.rv_content).getItemCount() == 5);
        KwFragmentController.getInstance().back();
        shadowOf(Looper.getMainLooper()).idle();

        // collecting asks to log in first; once logged in it collects
        top().findViewById(R.id.iv_fm_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no user logged in, the collect tap shows a MobieLoginDialog; it is kept so the test
        // can wait for it to close.
        final Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobieLoginDialog && login.isShowing());
        // Logs in directly with the test account rather than through the dialog's fields; the open
        // dialog is expected to close once the login succeeds.
        UserInfoHelper.loginWithPassword("driver", "car123");
        waitFor("login", () -> !login.isShowing());
        // Logging in does not collect the channel by itself; the button stays unselected until the
        // second tap.
        assertFalse(top().findViewById(R.id.iv_fm_collect).isSelected());
        top().findViewById(R.id.iv_fm_collect).performClick();
        // Collecting completes asynchronously, so the selected state is polled.
        waitFor("collected", () -> top().findViewById(R.id.iv_fm_collect).isSelected());

        // the collected list on the FM home page holds it
        KwFragmentController.getInstance().back();
        KwFragmentController.getInstance().back();
        shadowOf(Looper.getMainLooper()).idle();
        top().findViewById(R.id.fm_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("collected list", () -> list(R.id.rv_fm_content).getItemCount() == 1);
        // Compares by content id rather than by name, so it is this exact channel that was
        // collected.
        assertEquals(fm.getContentId(), ((FMContent) list(R.id.rv_fm_content).getItem(0)).getContentId());
    }
}
