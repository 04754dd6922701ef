package cn.zenrevik;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.standin.live.LiveServiceStandIn;
import cn.zenrevik.standin.music.MusicServiceStandIn;

/**
 * Starts the music and live stand-ins once per JVM and points the app's host mapping setting at
 * them; call before the app starts.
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
}
