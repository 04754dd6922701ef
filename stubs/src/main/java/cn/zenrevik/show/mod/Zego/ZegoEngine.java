/*
 * Stand-in for the voice-chat engine SDK (no SDK is available here): a plain stand-in that
 * records channel state and answers join and leave through IEngineEventHandler on the main
 * thread. It captures and sends no audio.
 */
package cn.zenrevik.show.mod.Zego;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.show.mod.JoinSDK.IEngine;
import cn.zenrevik.show.mod.JoinSDK.IEngineEventHandler;

public class ZegoEngine implements IEngine {
	/** 本引擎推送的音频流类型 */
	static final String STREAM_TYPE = "2";
	/** 错误码：未在频道中 / 参数无效 / 已销毁 */
	static final int ERR_NOT_IN_CHANNEL = -1;
	static final int ERR_INVALID_ARG = -2;
	static final int ERR_DESTROYED = -3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IEngineEventHandler eventHandler;
	private String channelName;
	private String key;
	private int uid;
	private boolean inChannel = false;
	private boolean pushing = false;
	private int volume = 100;

	public ZegoEngine(IEngineEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	@Override
	public int joinChannel(String key, String channelName, String info, int uid, boolean publish) {
		if (eventHandler == null) {
			return ERR_DESTROYED;
		}
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(channelName)) {
			post(new Runnable() {
				public void run() {
					if (eventHandler != null) {
						eventHandler.onActError(ERR_INVALID_ARG);
					}
				}
			});
			return ERR_INVALID_ARG;
		}
		this.key = key;
		this.channelName = channelName;
		this.uid = uid;
		this.inChannel = true;
		this.pushing = publish;
		// Any non-empty key and channel name are accepted here, and success is reported on a later
		// turn of the main loop without any server being asked, whereas the real engine joins its
		// channel over the network.
		post(new Runnable() {
			public void run() {
				if (eventHandler != null) {
					eventHandler.onJoinLiveSucc();
				}
			}
		});
		return 0;
	}

	@Override
	public int leaveChannel() {
		if (!inChannel || eventHandler == null) {
			return ERR_NOT_IN_CHANNEL;
		}
		inChannel = false;
		pushing = false;
		channelName = null;
		// 离开的回答发给调用时的 handler，随后的 destroy 不吞掉它
		final IEngineEventHandler asked = eventHandler;
		post(new Runnable() {
			public void run() {
				asked.onLeaveLiveSucc();
			}
		});
		return 0;
	}

	@Override
	public void renewToken(String key) {
		if (inChannel) {
			this.key = key;
		}
	}

	@Override
	public String getStreamType() {
		return STREAM_TYPE;
	}

	@Override
	public void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(100, volume));
	}

	@Override
	public void pausePush() {
		pushing = false;
	}

	@Override
	public void resumePush() {
		pushing = inChannel;
	}

	/** 清掉推送状态，频道不变 */
	@Override
	public void reset() {
		pushing = inChannel;
		volume = 100;
	}

	@Override
	public void destroy() {
		inChannel = false;
		pushing = false;
		eventHandler = null;
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
