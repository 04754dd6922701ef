/*
 * A mutable holder for chat room settings: type, status, topic, guide mode and guide type, a badge
 * map keyed by string, plus tags, url and a PK rival id that have only getters. Two of its strings
 * are read back under other names.
 */
package cn.zenrevik.jx.chat.entity;

import java.util.HashMap;
import java.util.List;

public class ChatInitInfo {
	private int type;
	private String name;
	private String notice;
	private String topic;
	private List<Integer> tags;
	private String url;
	private int status;
	private int guideType;
	private HashMap<String, BadgeInfo> badges;
	/**
	 * Stays 2 until setGuide is called.
	 */
	private int guideMode=2;
	/** Id of the other singer in a PK room; none outside PK. */
	private String pkRivalId;

	public String getPkRivalId() {
		return pkRivalId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Takes the mode first and the type second, the reverse of the field order.
	 */
	public void setGuide(int guideMode, int guideType) {
		this.guideType = guideType;
		this.guideMode = guideMode;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the value stored by setName.
	 */
	public String getSingerId() {
		return name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the value stored by setNotice.
	 */
	public String getUserId() {
		return notice;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, BadgeInfo> getBadges() {
		return badges;
	}

	public List<Integer> getTags() {
		return tags;
	}

	public int getGuideType() {
		return guideType;
	}

	public int getGuideMode() {
		return guideMode;
	}

	public int getStatus() {
		return status;
	}

	public void setBadges(HashMap<String, BadgeInfo> badges) {
		this.badges = badges;
	}
}
