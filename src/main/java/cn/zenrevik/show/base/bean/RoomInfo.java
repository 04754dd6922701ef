/*
 * Holds the state of one live room: identity and text fields, audience counters, nested info
 * objects, PK and star-team states, and the flags from the chat signature. Server time is kept as
 * a base value plus the local clock. setSystemTime records the server seconds and the local moment
 * of the call, and getSystemTime adds the whole seconds that have passed since then. Setting the
 * system time also resets both counters to 0, so counts must be set after it.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomInfo {

	JSONObject rawJson;

	String coverUrl;
	String picUrl;

	String roomId;
	String name;
	String announcement;
	String roomDesc;
	String shareUrl = null;
	String profile;

	long systemTime;
	/**
	 * Local clock reading in milliseconds that pairs with systemTime. It is set at construction,
	 * so getSystemTime works before setSystemTime, with a base of 0.
	 */
	long syncTimeMillis = System.currentTimeMillis();

	int onlineCount = 0;
	int audienceCount = 0;
	boolean privateRoom = false;
	MobileLiveInfo mobileLiveInfo;
	TrueLoveInfo trueLoveInfo;
	LiveInfo liveInfo;
	ChatInfo chatInfo;
	UserInfo userInfo;
	boolean live = false;
	RoomInfo.PkStatus pkStatus = RoomInfo.PkStatus.OVER;
	ArrayList<String> stringList;
	int liveStatus;
	/** 聊天签名返回的房间内状态：是否禁言、是否管理员、用户配置、在线特效 */
	boolean isBan = false;
	boolean isAdmin = false;
	Uconfig uconfig;
	/**
	 * Defaults are not banned, not admin and star team CLOSE, until the chat signature result sets
	 * them.
	 */
	StarTeamState starTeamState = StarTeamState.CLOSE;

	/** PK 状态 */
	public enum PkStatus {
		BEGIN, PAUSE, OVER
	}

	/** 在线特效(星团)开关 */
	public enum StarTeamState {
		OPEN, CLOSE
	}

	public void setIsBan(boolean isBan) {
		this.isBan = isBan;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setUconfig(Uconfig uconfig) {
		this.uconfig = uconfig;
	}

	public void setStarTeamState(StarTeamState starTeamState) {
		this.starTeamState = starTeamState;
	}

	public JSONObject getRawJson() {
		return rawJson;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	/**
	 * Call this before setOnlineCount and setAudienceCount, because it resets both to 0 while it
	 * re-bases the clock.
	 */
	public void setSystemTime(long systemTime) {
		this.syncTimeMillis = System.currentTimeMillis();
		this.onlineCount = 0;
		this.audienceCount = 0;
		// 1000l*systemTime converts the stored seconds to milliseconds for the logged date.
		LogMgr.e("systm","set systm="+new KwDate(1000l*systemTime).toDateTimeString());
		this.systemTime = systemTime;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public void setMobileLiveInfo(MobileLiveInfo mobileLiveInfo) {
		this.mobileLiveInfo = mobileLiveInfo;
	}

	public void setTrueLoveInfo(TrueLoveInfo trueLoveInfo) {
		this.trueLoveInfo = trueLoveInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	public void setStringList(ArrayList list) {
		this.stringList = list;
	}

	public void setRawJson(JSONObject rawJson) {
		this.rawJson = rawJson;
	}

	public void setPrivateRoom(boolean privateRoom) {
		this.privateRoom = privateRoom;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setAudienceCount(int audienceCount) {
		this.audienceCount = audienceCount;
	}

	public void setAnnouncement(String anncmnt) {
		this.announcement = anncmnt;
	}

	public void setLive(boolean isLive) {
		this.live = isLive;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * Worked example: if systemTime is set to 1000 and 5.7 s of local time pass, the offset is
	 * 5700/1000 = 5 because integer division truncates, so this returns 1005.
	 */
	public long getSystemTime() {
		long offset = (System.currentTimeMillis() - syncTimeMillis) / 1000;
		LogMgr.e("systm","get systm="+new KwDate((systemTime + offset) * 1000).toDateTimeString());
		return systemTime + offset;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public void setRoomId(String id) {
		this.roomId = id;
	}

	public int getAudienceCount() {
		return audienceCount;
	}

	public void setShareUrl(String url) {
		this.shareUrl = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getName() {
		return name;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getProfile() {
		return this.profile;
	}

	public PkStatus getPkStatus() {
		return this.pkStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

}
