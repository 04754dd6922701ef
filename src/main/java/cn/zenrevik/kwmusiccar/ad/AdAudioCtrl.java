package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.mod.mobilead.audioad.AudioAdUtils;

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
	 * 当前页面不允许显示广告图标时收起底部广告图
	 */
	public void setAudioAdIconVisible(boolean visible) {
		if (!visible) {
			AudioAdUtils.hideBottomAdPic();
		}
	}

	public boolean isAdPlaying() {
		return AudioAdUtils.adShowing;
	}
}
