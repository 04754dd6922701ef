/*
 * Extends the base item with MV details, mostly text defaulting to "", plus a numeric rid and
 * duration; only rid and artist have getters here.
 */
package cn.zenrevik.base.bean.quku;

/**
 * MV
 */
public class MvInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from the inherited id, which comes from text through setId.
	 */
	private long rid;
	private String artist = "";
	private String album = "";
	private int duration;
	private String format = "";
	private String hot = "";
	private String res = "";
	private String mvQuality = "";
	private String mvFlag = "";
	private String trend = "";
	private String uploader = "";
	private String uploadTime = "";

	/**
	 * ExtMvInfo inherits these fields and accessors.
	 */
	public void setRid(long rid) {
		this.rid = rid;
	}

	public long getRid() {
		return rid;
	}

	/**
	 * Returns "" until set, not null.
	 */
	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setMvQuality(String mvQuality) {
		this.mvQuality = mvQuality;
	}

	public void setMvFlag(String mvFlag) {
		this.mvFlag = mvFlag;
	}

	public void setTrend(String trend) {
		this.trend = trend;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
}
