package cn.zenrevik;

import android.os.Looper;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.standin.live.LiveServiceStandIn;
import cn.zenrevik.standin.music.MusicServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the music and live stand-ins once per JVM and points the app's host mapping setting at
 * them; call before the app starts. Also the tests' wait for the app's background work.
 */
public final class StandIns {

	public static MusicServiceStandIn music;
	public static LiveServiceStandIn live;
	/** Billing answer of the music stand-in; only tests set it. */
	public static volatile boolean paid;

	private StandIns() {
	}

	public static synchronized void start() throws Exception {
		if (music == null) {
			music = new MusicServiceStandIn() {
				@Override
				protected boolean isPaid() {
					return paid;
				}
			};
			music.start();
			live = new LiveServiceStandIn();
			live.start();
		}
		paid = false;
		System.setProperty(App.HOST_MAP_PROPERTY, music.hostMap() + ";" + live.hostMap());
	}

	/** A condition a test waits for. */
	public interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
