/*
 * Abstract live-play module built on ShowKwPlayerBase. Subclasses turn a room into a stream
 * address and refresh its signature, while this class drives play, reset and the pause and resume
 * around joining. pausedForJoin links onJoinStart to onJoinEnd. play and reset clear it, so a
 * later onJoinEnd cannot restart a stream that was replaced or reset. The state methods are
 * synchronized on the instance, so join callbacks and play or reset do not interleave.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.player.ShowKwPlayerBase;

/**
 * 直播播放模块：在播放器基类上加直播间进入、签名刷新和连麦时的暂停/恢复
 */
public abstract class ILivePlay extends ShowKwPlayerBase implements IModuleBase {
	/** 为 true 时不启停签名刷新定时器 */
	protected boolean skipTimer = false;
	/** 只播放音频 */
	protected boolean audioOnly = false;
	/** 连麦时暂停了直播流，连麦结束后恢复 */
	private boolean pausedForJoin = false;

	/** 按主播 id 进入直播间(播放前取播放地址) */
	public abstract void playShow(String startposition, String serverAddress, ShowTransferParams params);

	/** 进入主播的直播间，取播放信息 */
	public abstract boolean enterLive(Singer singer, String serverAddress);

	public abstract void stopRefreshTimer();

	/** 重新取直播签名，成功后以新地址重连 */
	public abstract void reconnect();

	/** 开始播放已设置的地址 */
	public synchronized void play(boolean fromStart) {
		pausedForJoin = false;
		prepare(!fromStart);
		start();
	}

	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

	/** 清掉地址和状态，回到未播放 */
	public synchronized void reset() {
		url = "";
		isLive = false;
		audioOnly = false;
		pausedForJoin = false;
	}

	/** 连麦开始：暂停直播流，避免听到自己的回声 */
	public synchronized void onJoinStart() {
		// Only a stream that is playing gets paused and marked, so onJoinEnd later resumes nothing
		// that was already stopped or paused.
		if (isPlaying()) {
			pause();
			pausedForJoin = true;
		}
	}

	/** 连麦结束：恢复直播流 */
	public synchronized void onJoinEnd() {
		// start runs only after a pause made by onJoinStart. The flag is cleared first, so a
		// second onJoinEnd does nothing.
		if (pausedForJoin) {
			pausedForJoin = false;
			start();
		}
	}
}
