/*
 * Tests the mine tab's settings rows under Robolectric: download-while-playing with its confirm
 * dialog, download and listening quality, exit, the about page's update check, and the H5 action
 * page driven through its JavaScript bridge. Each test calls openMineTab, which builds a fresh
 * MainActivity, waits for the list manager and stores the mine tab's RecyclerView in rows. row()
 * then finds a row by item type and scrolls it into view. ConfMgr is read back to confirm what
 * each tap saved, and toasts are read from their custom text view.
 */
package cn.zenrevik.ui.fragment;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.StandIns;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.web.ActionH5Fragment;
import cn.zenrevik.ui.web.KwJavaScriptInterfaceEx;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.zenrevik.StandIns.waitFor;

/**
 * J17 from the mine tab: its settings rows and quality dialogs, the about page with its update
 * check, and the H5 action page with its page script bridge, against the music stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

	/**
	 * Item types of mine-tab rows as returned by KuwoLocalItem.getType(). row() finds positions by
	 * type, so the tests do not depend on where these rows sit in the list.
	 */
	private static final int ROW_LISTEN_QUALITY = 4;
	private static final int ROW_DOWNLOAD_QUALITY = 6;
	private static final int ROW_ABOUT = 9;
	private static final int ROW_EXIT = 10;
	private static final int ROW_DOWNLOAD_WHEN_PLAY = 11;
	private static final int ROW_ACTION = 16;

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Fragment top() {
		return KwFragmentController.getInstance().getTopFragment();
	}

	/**
	 * Set by openMineTab and read by row(); it always refers to the list of the activity built
	 * last.
	 */
	private RecyclerView rows;

	/** MainActivity with the mine tab shown. */
	private void openMineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("lists", () -> ModMgr.getListMgr().isReady() && !ModMgr.getListMgr().isLoading());
		// Advances the looper by one second so delayed startup posts run before the tab is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.tv_item_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : top().getChildFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				rows = f.getView().findViewById(R.id.rv_content);
			}
		}
		waitFor("mine rows", () -> rows.getAdapter().getItemCount() > 0);
	}

	/** The row of the given item type, laid out. */
	private View row(int type) throws Exception {
		KuwoLocalAdapter adapter = (KuwoLocalAdapter) rows.getAdapter();
		int position = -1;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// A forward scan that overwrites position, so the last row of the given type is the
			// one used.
			position = adapter.getItem(i).getType() == type ? i : position;
		}
		assertTrue("no row " + type, position >= 0);
		final int p = position;
		rows.scrollToPosition(p);
		waitFor("row " + type, () -> rows.findViewHolderForAdapterPosition(p) != null);
		return rows.findViewHolderForAdapterPosition(p).itemView;
	}

	/**
	 * Reads the text view inside the latest toast's custom view; it throws if no toast has been
	 * shown.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText().toString();
	}

	@Test
	public void settingsRowsAndQualityDialogs() throws Exception {
		// Starts with the option off so the loop's first tap goes through the confirm dialog.
		ConfMgr.setBooleanValue("", "download_when_play_setting_enable", false, false);
		openMineTab();

		// download while playing: turning it on asks first (取消 leaves it off), turning it off does not
		for (int button : new int[]{R.id.btn_nagetive, R.id.btn_positive}) {
			// The first pass taps btn_nagetive and expects false, the second taps btn_positive and
			// expects true; button == R.id.btn_positive yields that expected stored value.
			row(ROW_DOWNLOAD_WHEN_PLAY).performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			ask.findViewById(button).performClick();
			assertFalse(ask.isShowing());
			assertEquals(button == R.id.btn_positive, ConfMgr.getBooleanValue("", "download_when_play_setting_enable", false));
		}
		waitFor("on", () -> "已打开".equals(detail(ROW_DOWNLOAD_WHEN_PLAY)));
		// Turning the option off shows no dialog, so the value is checked at once; the default of
		// true means a value that was never stored would fail the assert.
		row(ROW_DOWNLOAD_WHEN_PLAY).performClick();
		assertFalse(ConfMgr.getBooleanValue("", "download_when_play_setting_enable", true));
		waitFor("off", () -> "已关闭".equals(detail(ROW_DOWNLOAD_WHEN_PLAY)));

		// download quality: the chosen row is saved and the dialog closes
		row(ROW_DOWNLOAD_QUALITY).performClick();
		Dialog quality = ShadowDialog.getLatestDialog();
		RecyclerView list = quality.findViewById(R.id.rv_content);
		// Waits until the dialog's third quality row is bound, then taps it.
		waitFor("quality rows", () -> list.findViewHolderForAdapterPosition(2) != null);
		list.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertFalse(quality.isShowing());
		// The default of -1 ensures 2 was really stored, matching the position of the tapped row.
		assertEquals(2, ConfMgr.getIntValue("", "new_music_quality_when_download", -1));

		// listening quality needs a song playing
		row(ROW_LISTEN_QUALITY).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing playing, the listening-quality row refuses to open and shows this toast.
		assertEquals("当前无歌曲不能切换音质", toast());
	}

	/**
	 * Called inside waitFor conditions; row() declares Exception, so any failure is rethrown
	 * wrapped in an AssertionError.
	 */
	private String detail(int type) {
		try {
			return ((TextView) row(type).findViewById(R.id.tv_item_detail)).getText().toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void downloadWhenPlaySavesThePlayingSong() throws Exception {
		ConfMgr.setBooleanValue("", "download_when_play_setting_enable", false, false);
		openMineTab();
		// An online song with only an id and a name, made the single entry of a cleared
		// list.temporary so that index 0 plays it.
		Music song = new Music();
		song.musicId = 3002;
		song.name = "山谷";
		ModMgr.getListMgr().clearList("list.temporary");
		ModMgr.getListMgr().insertMusic("list.temporary", song);
		MusicList list = ModMgr.getListMgr().getList("list.temporary");
		IPlayControl pc = ModMgr.getPlayControl();

		// off: the online song plays and nothing is saved
		assertTrue(pc.play(list, 0));
		waitFor("playing", () -> pc.getStatus() == PlayProxy.Status.PLAYING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a second of looper time with the option off, no file exists for the playing song.
		assertNull(DownloadProxy.findSongFile(pc.getNowPlayingMusic()));

		// on: played again, it is saved into the song folder and listed in local music
		row(ROW_DOWNLOAD_WHEN_PLAY).performClick();
		// Turns the option on through its confirm dialog before the same song is played again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(pc.play(list, 0));
		// With the option on, the song appears in local.all by its id, and its file must lie under
		// DirUtils.getDirectory(2).
		waitFor("saved", () -> ModMgr.getListMgr().getList("local.all").indexOfId(3002) >= 0);
		assertTrue(DownloadProxy.findSongFile(pc.getNowPlayingMusic()).startsWith(DirUtils.getDirectory(2)));
		// the other tests find no song playing
		ModMgr.getListMgr().clearList("list.temporary");
		// Clearing the list is expected to leave no now-playing song; the test waits for that
		// before ending.
		waitFor("no song", () -> pc.getNowPlayingMusic() == null);
	}

	@Test
	public void exitEndsTheProcess() throws Exception {
		openMineTab();
		row(ROW_EXIT).performClick();
		// ShadowProcess records the kill instead of ending the JVM, which lets the test assert on
		// it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aboutPageChecksForUpdate() throws Exception {
		openMineTab();
		row(ROW_ABOUT).performClick();
		waitFor("about page", () -> top() instanceof CheckUpdateFragment);
		View about = top().getView();
		// The version label must end with DeviceUtils.VERSION_CODE.
		assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith(DeviceUtils.VERSION_CODE));
		about.findViewById(R.id.check_update).performClick();
		// The null check comes first because toast() dereferences the latest toast.
		waitFor("update answer", () -> ShadowToast.getLatestToast() != null && "已是最新版本".equals(toast()));
	}

	@Test
	public void actionPageOpensAndPageScriptDrivesIt() throws Exception {
		openMineTab();
		row(ROW_ACTION).performClick();
		waitFor("action page", () -> top() instanceof ActionH5Fragment);
		ActionH5Fragment page = (ActionH5Fragment) top();
		WebView web = page.getWebView_WebWindow();
		// The action page loads a URL ending in /m/car/index.html.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/m/car/index.html"));

		// Fetches the object the page registered under KwJavaScriptInterfaceEx.JSInterface, so
		// calls take the same entry point as page scripts.
		KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(web).getJavascriptInterface(KwJavaScriptInterfaceEx.JSInterface);
		// Each message is a JSON object whose action field picks the handler.
		// control_get_appconfig is expected to answer by loading javascript:callback with the
		// value stored under section and key.
		bridge.jsCallNative("{\"action\":\"set_title\",\"name\":\"春季活动\"}");
		bridge.jsCallNative("{\"action\":\"set_right_button\",\"title\":\"规则\",\"callback\":\"onRight\"}");
		ConfMgr.setStringValue("h5", "k", "v", false);
		bridge.jsCallNative("{\"action\":\"control_get_appconfig\",\"section\":\"h5\",\"key\":\"k\",\"callback\":\"onConf\"}");
		// A message that is not JSON is expected to return without throwing, and the earlier
		// actions must still show afterwards.
		bridge.jsCallNative("not json");
		// Idles the main looper before the view checks so any work the bridge posted has run.
		shadowOf(Looper.getMainLooper()).idle();
		View view = page.getView();
		assertEquals("春季活动", ((TextView) view.findViewById(R.id.tv_title_name)).getText().toString());
		TextView right = view.findViewById(R.id.tv_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("规则", right.getText().toString());
		// The value v stored under section h5, key k comes back quoted as the argument of the
		// named onConf callback.
		assertEquals("javascript:onConf(\"v\")", shadowOf(web).getLastLoadedUrl());
	}
}
