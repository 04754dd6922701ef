/*
 * Anchor photo entry with a numeric id, an image path, a thumbnail path and a view count; only id
 * and path can be read back.
 */
package cn.zenrevik.show.base.bean;

/**
 * 主播照片
 */
public class MyPhotoBean {
	private int id;
	private String path;
	private String thumbPath;
	private int viewCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
