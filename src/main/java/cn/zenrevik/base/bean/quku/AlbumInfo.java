/*
 * Extends the base item with album details stored as text, which default to "" except artistId at
 * 0, plus public pay fields filled elsewhere.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.vipnew.MusicPayInfo;

/**
 * 专辑
 */
public class AlbumInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String artist = "";
	/**
	 * Numeric id kept alongside the artist name text; it is only set here.
	 */
	private long artistId;
	private String company = "";
	private String publish = "";
	private String hot = "";
	private String updateTime = "";

	// 付费信息，由 MusicPayAccessorImpl 填入
	public int payFlag;
	/**
	 * Null until filled, and payFlag stays 0 in the meantime.
	 */
	public MusicPayInfo payInfo;

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/** 发行时间 **/
	public String getPublishTime() {
		// Returns the value set through setPublish.
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
