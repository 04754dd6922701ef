package cn.zenrevik.mod.mobilead.audioad;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.StandIns;
import cn.zenrevik.TestMedia;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayMode;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.KwFragmentController;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio ads (mod/mobilead): with the CarAudioAd switch on, a song's start fetches an ad from the
 * ad service stand-in, which plays after the song with its picture on the main screen and cannot
 * be skipped for its first seconds; then the next song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAdTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	private interface Check {
		boolean ok();
	}

	private static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	@Test
	public void adPlaysAfterTheSongWhenSwitchedOn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final IShieldMgr shield = ModMgr.getShieldMgr();
		waitFor("lists and switches", () -> ModMgr.getListMgr().isReady()
				&& shield.getShieldValueOrDefault("CarAudioAd", -1) != -1);
		ModMgr.getListMgr().clearList("list.temporary");
		for (int i = 1; i <= 2; i++) {
			Music music = new Music();
			music.name = "song" + i;
			music.filePath = TestMedia.writeWav(new File(App.getInstance().getFilesDir(), "ad" + i + ".wav"), 4);
			ModMgr.getListMgr().insertMusic("list.temporary", music);
		}
		MusicList list = ModMgr.getListMgr().getList("list.temporary");
		final IPlayControl pc = ModMgr.getPlayControl();
		pc.setPlayMode(PlayMode.LOOP);
		final TencentAudioAdMgr ads = TencentAudioAdMgr.getInstance();
		final File picDir = new File(AudioAdUtils.songAdDir);

		// the server config has the switch off: no ad is fetched
		assertEquals(0, shield.getShieldValueOrDefault("CarAudioAd", -1));
		assertTrue(pc.play(list, 0));
		waitFor("song1", () -> pc.getStatus() == PlayProxy.Status.PLAYING);
		Thread.sleep(300);
		assertFalse(picDir.exists() && picDir.list().length > 0);

		// switched on: the next song's start fetches the ad, which plays when that song ends
		HashMap<String, Integer> on = new HashMap<>();
		on.put("CarAudioAd", 1);
		shield.setShieldMap(on);
		assertTrue(pc.play(list, 0));
		waitFor("ad fetched", () -> picDir.exists() && picDir.list().length > 0);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(4100, TimeUnit.MILLISECONDS);
		waitFor("ad playing", ads::isPlayingAd);
		assertEquals("广告", pc.getNowPlayingMusic().artist);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_audio_ad_bottom_pic).getVisibility());
		assertFalse(pc.play(list, 1));

		// 搜索 hides the picture; back on the home page it shows again
		main.findViewById(R.id.iv_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.iv_audio_ad_bottom_pic).getVisibility());
		KwFragmentController.getInstance().getTopFragment().getView().findViewById(R.id.iv_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_audio_ad_bottom_pic).getVisibility());

		// switched off again: the ad ends, its file and picture go, and the next song plays
		HashMap<String, Integer> off = new HashMap<>();
		off.put("CarAudioAd", 0);
		shield.setShieldMap(off);
		shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
		waitFor("song2", () -> !ads.isPlayingAd() && pc.getStatus() == PlayProxy.Status.PLAYING
				&& "song2".equals(pc.getNowPlayingMusic().name));
		assertEquals(View.GONE, main.findViewById(R.id.iv_audio_ad_bottom_pic).getVisibility());
		assertEquals(0, new File(AudioAdUtils.audioAdDir).list().length);
	}
}
