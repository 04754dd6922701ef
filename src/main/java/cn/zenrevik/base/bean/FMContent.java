/*
 * Holds one FM channel as a quku item and adapts it to the playing-content contract. The channel
 * name and cover go into the inherited name and imageUrl, while getPlayUrl, getSubTitle,
 * getContentId and getArtist return the flow url, programme name, channel key and compere. Setters
 * and getters are paired under different names, so a value stored through setFlowUrl is read back
 * through getPlayUrl. Every string field starts as "", so its getter returns "" rather than null
 * unless a caller stores null.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * FM 频道。频道名和封面即条目的 name 和 imageUrl；channelKey 是频道 id（收藏、节目单都用它）。
 * 字段与 fm_curlist_table / fm_recent_table 的列一一对应。
 */
public class FMContent extends BaseQukuItem implements MusicContent {

	private static final long serialVersionUID = 1L;

	private String hz = "";
	private String flowUrl = "";
	private String categoryKey = "";
	private String programKey = "";
	private String programName = "";
	private String listenerCount = "";
	private String locationKey = "";
	private String channelKey = "";
	private String programCompere = "";

	/**
	 * Delegates to setName, so getName returns the channel name.
	 */
	public void setChannelName(String channelName) {
		setName(channelName);
	}

	public void setChannelImageUrl(String channelImageUrl) {
		setImageUrl(channelImageUrl);
	}

	public String getHz() {
		return hz;
	}

	public void setHz(String hz) {
		this.hz = hz;
	}

	/** 播放地址 **/
	public String getPlayUrl() {
		// Returns the value stored by setFlowUrl.
		return flowUrl;
	}

	public void setFlowUrl(String flowUrl) {
		this.flowUrl = flowUrl;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	public String getProgramKey() {
		return programKey;
	}

	public void setProgramKey(String programKey) {
		this.programKey = programKey;
	}

	/** 当前节目名 **/
	public String getSubTitle() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getListenerCount() {
		return listenerCount;
	}

	public void setListenerCount(String listenerCount) {
		this.listenerCount = listenerCount;
	}

	public String getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(String locationKey) {
		this.locationKey = locationKey;
	}

	/** 频道 id **/
	public String getContentId() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}

	/** 播放栏第二行：当前节目的主持人 **/
	public String getArtist() {
		return programCompere;
	}

	public void setProgramCompere(String programCompere) {
		this.programCompere = programCompere;
	}
}
