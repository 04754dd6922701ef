/*
 * Mutable holder for one row of the download manager list, where callers set the downloading flag
 * together with the matching task or music and an item type.
 */
package cn.zenrevik.base.bean;

/**
 * 下载管理页的一行：下载中的任务，或已下载完成的歌曲/MV。
 */
public class DownloadMusicBean {

	/**
	 * Defaults to false, so a freshly built row reads as a finished item until set.
	 */
	private boolean downloading;
	private DownloadTask downloadTask;
	private Music music;
	private int itemType;

	/** true 时本行是下载中的任务，读 getDownloadTask；否则是已完成的 getMusic **/
	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}

	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	/** 行的类型，由显示它的列表定义 **/
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
