/*
 * Holds one song's authorization results in two maps keyed by quality, one for playback and one
 * for download. The charge check writes them through the setters, and callers read them back one
 * quality at a time.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.service.DownloadProxy.Quality;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * 一首歌按音质保存的播放鉴权和下载鉴权结果，由计费检查填入。
 */
public class MusicAuthInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * EnumMap keeps at most one result per quality, so setting the same quality again replaces the
	 * earlier result. It rejects a null key, so the setters need a non-null quality.
	 */
	private final Map<Quality, MusicAuthResult> playResults = new EnumMap<Quality, MusicAuthResult>(Quality.class);
	private final Map<Quality, MusicAuthResult> downloadResults = new EnumMap<Quality, MusicAuthResult>(Quality.class);

	/** 播放鉴权结果；没有时为 null **/
	public synchronized MusicAuthResult getAuthResult(Quality quality) {
		return quality == null ? null : playResults.get(quality);
	}

	/** 下载鉴权结果；没有时为 null **/
	public synchronized MusicAuthResult getDownloadAuthResult(Quality quality) {
		return quality == null ? null : downloadResults.get(quality);
	}

	public synchronized void setAuthResult(Quality quality, MusicAuthResult result) {
		playResults.put(quality, result);
	}

	public synchronized void setDownloadAuthResult(Quality quality, MusicAuthResult result) {
		downloadResults.put(quality, result);
	}
}
