/*
 * Mutable record of one download whose public fields start null, with progress starting at 0.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy.Quality;

/**
 * 一个下载任务：歌曲或 MV、下载音质、状态和进度（0 到 1）。
 */
public class DownloadTask {

	public Music music;
	public Quality quality;
	public DownloadState state;
	public float progress;
}
