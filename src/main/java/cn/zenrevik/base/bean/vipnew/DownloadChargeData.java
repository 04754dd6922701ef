/*
 * Carries the charge-check inputs for a download: the four values every check shares go to
 * MusicChargeData, and this class adds a cache-bypass flag and a download mode.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

/**
 * 下载的计费检查参数，另带是否忽略缓存和下载方式。
 */
public class DownloadChargeData extends MusicChargeData {

	public final boolean forceIgnoreCache;
	public final int downloadMode;

	/**
	 * Calls the four-argument parent constructor, so getPlayList() is always null for a download
	 * check.
	 */
	public DownloadChargeData(String taskType, MusicChargeEntrance entrance, Quality quality, List<Music> musics,
			boolean forceIgnoreCache, int downloadMode) {
		super(taskType, entrance, quality, musics);
		this.forceIgnoreCache = forceIgnoreCache;
		this.downloadMode = downloadMode;
	}
}
