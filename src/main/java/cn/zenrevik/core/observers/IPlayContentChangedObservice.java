/*
 * Declares callbacks for a change of what is playing, for the result of playing a list, with a
 * cloud variant that adds a type int, and for play-mode changes reported as a String.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 播放内容(音乐/电台)切换
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IPlayContentChangedObservice extends IObserverBase {

	default void onPlayContentChanged() {
	}

	default void onPlayList(boolean isCur, boolean succeed, String errorMsg) {
	}

	default void onPlayModeChanged(String playModeInfo) {
	}

	default void onPlayListForCloud(boolean isCur, boolean succeed, String errorMsg, int type) {
	}
}
