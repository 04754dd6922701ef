/*
 * Plain getter and setter holder with no checks: both sizes are stored as int, and either path is
 * null until it is set.
 */
package cn.zenrevik.base.db.old;

/**
 * 旧数据库中一首歌的本地文件：已下载大小、总大小、完成路径和下载中的临时路径。
 */
public class AudioResourceNode {

	private int size;
	private int totalSize;
	private String path;
	private String tempPath;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
}
