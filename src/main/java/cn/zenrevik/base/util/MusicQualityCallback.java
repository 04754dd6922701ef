/*
 * Callback that MusicQualityUtils calls through MessageManager.postNow with the fetched info, or
 * null.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.MusicQualityInfo;

/**
 * 取歌曲音质的结果，在主线程回调；失败时 qualityInfo 为 null
 */
public interface MusicQualityCallback {

	void onMusicAnalyzeResult(MusicQualityInfo qualityInfo);
}
