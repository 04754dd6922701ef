/*
 * Integer constants for playback state: none, playing and finished.
 */
package cn.zenrevik.base.util;

/**
 * 播放状态值
 */
public final class PlayStateUtil {

	public static final int STATE_NONE = 0;
	public static final int STATE_PLAY = 1;
	public static final int STATE_FINISHED = 2;

	private PlayStateUtil() {
	}
}
