/*
 * One eagerly created instance that forwards icon visibility to the audio ad helpers and reports
 * their adShowing flag, read fresh on each call.
 */
package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.mod.mobilead.audioad.AudioAdUtils;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;

/**
 * 音频广告的界面控制：页面切换时决定广告图标是否显示，并给出是否正在播放广告
 */
public final class AdAudioCtrl {

	private static final AdAudioCtrl instance = new AdAudioCtrl();

	private AdAudioCtrl() {
	}

	public static AdAudioCtrl getInstance() {
		return instance;
	}

	/**
	 * 当前页面不允许显示广告图标时收起底部广告图，允许时在广告播放中再显示
	 */
	public void setAudioAdIconVisible(boolean visible) {
		if (!visible) {
			AudioAdUtils.hideBottomAdPic();
		} else {
			TencentAudioAdMgr.getInstance().onPlayContinue();
		}
	}

	public boolean isAdPlaying() {
		return AudioAdUtils.adShowing;
	}
}
