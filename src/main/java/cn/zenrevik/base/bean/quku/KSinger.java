/*
 * Serializable holder for a host's profile, filled through setters only; id starts at 0 and every
 * other field stays null until set.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 直播电台的主播
 */
public class KSinger implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String logo;
	private String audioTopic;
	/**
	 * Held as text here, unlike the int onlineCount in KSingRadioLive.
	 */
	private String onlineCount;
	private String artPic;
	private String liveMethod;
	private String liveStatus;
	private String ownerId;
	private String audioTag;

	/**
	 * Takes a long directly, unlike BaseQukuItem.setId, which parses text.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setAudioTopic(String audioTopic) {
		this.audioTopic = audioTopic;
	}

	public void setOnlineCount(String onlineCount) {
		this.onlineCount = onlineCount;
	}

	public void setArtPic(String artPic) {
		this.artPic = artPic;
	}

	public void setLiveMethod(String liveMethod) {
		this.liveMethod = liveMethod;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setAudioTag(String audioTag) {
		this.audioTag = audioTag;
	}
}
