/*
 * Holds details of two users taken from a message's ext JSON: parse reads object "u1" into the
 * plain fields and "u2" into the target fields, using the short keys listed in the field comments.
 * buildExtJson goes the other way and writes a "u1" object for a given user with a cover picture.
 * Several target fields have setters but no getters, so they are filled by parse yet cannot be
 * read back through this class.
 */
package cn.zenrevik.jx.chat.entity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UserExtInfo {
	// nn=nickname;idt=idtype;bd=badge;rid=roomid;r=role;g=grade;a=avatar;
	// ff=fanflag;dff=badge;dfn=dfansname;p=position;st=status;o=other
	/**
	 * nickname用户昵称
	 */
	private String nickname;
	/**
	 * idType用户身份类型
	 */
	private int idType;
	/**
	 * 徽章类型
	 */
	private String badge;
	/**
	 * 房间ID
	 */
	private String roomId;
	/**
	 * role用户房间角色
	 */
	private String role;
	/**
	 * grade用户等级
	 */
	private String grade;
	/**
	 * Read from key "a".
	 */
	private String avatar;
	/**
	 * ff=fanflag
	 */
	private String fanFlag;
	/**
	 * 守护徽章
	 */
	private String fanBadge;
	/**
	 * Read from key "dfn".
	 */
	private String fanName;
	/**
	 * Read from key "st"; it is 0 when absent.
	 */
	private int status;
	private String position;
	private String other;
	private String targetNickname;
	private int targetIdType;
	private String targetBadge;
	private String targetRoomId;
	private String targetRole;
	private String targetPosition;
	private String targetAvatar;
	private String targetFanFlag;
	/**
	 * Read from the same "p" key as targetPosition, so after parse both hold the same string.
	 */
	private String targetPortrait;
	private int targetStatus;
	private String targetOther;
	/**
	 * Read from u1 key "num" and assigned directly, since there is no setter.
	 */
	private String senderNum;
	private String receiverNum;

	/**
	 * A null object gives null. When "u1" or "u2" is missing, that side's fields stay null or 0
	 * instead of "". Inside a present object, missing keys become "" or 0.
	 */
	public static UserExtInfo parse(JSONObject json) {
		if (json == null)
			return null;
		UserExtInfo info = new UserExtInfo();
		JSONObject u1 = json.optJSONObject("u1");
		if (u1 != null) {
			// The one-argument URLDecoder.decode uses the platform default charset and turns "+"
			// into a space, so "Li%20Lei" and "Li+Lei" both become "Li Lei"; a malformed escape
			// such as "%zz" throws IllegalArgumentException, which is not caught here.
			info.setNickname(URLDecoder.decode(u1.optString("nn","")));
			info.setIdType(u1.optInt("idt",0));
			info.setBadge(u1.optString("bd",""));
			info.setRoomId(u1.optString("rid",""));
			info.setRole(u1.optString("r",""));
			info.setGrade(u1.optString("g",""));
			info.setAvatar(u1.optString("a",""));
			info.setFanFlag(u1.optString("ff",""));
			info.setFanBadge(u1.optString("dff",""));
			info.setFanName(u1.optString("dfn",""));
			info.setPosition(u1.optString("p",""));
			info.setStatus(u1.optInt("st",0));
			info.setOther(u1.optString("o",""));
			info.senderNum = u1.optString("num", "");
		}
		JSONObject u2 = json.optJSONObject("u2");
		if (u2 != null) {
			// The target side reads no "g", "dff" or "dfn" keys, so it has no grade or fan badge
			// values.
			info.setTargetNickname(URLDecoder.decode(u2.optString("nn","")));
			info.setTargetIdType(u2.optInt("idt",0));
			info.setTargetBadge(u2.optString("bd",""));
			info.setTargetRoomId(u2.optString("rid",""));
			info.setTargetRole(u2.optString("r",""));
			info.setTargetPosition(u2.optString("p",""));
			info.setTargetAvatar(u2.optString("a",""));
			info.setTargetFanFlag(u2.optString("ff",""));
			info.setTargetPortrait(u2.optString("p",""));
			info.setTargetStatus(u2.optInt("st",0));
			info.setTargetOther(u2.optString("o",""));
			info.receiverNum = u2.optString("num", "");
		}
		return info;
	}

	/**
	 * Ext object for a notice about the current user: u1 carries the URL-encoded nickname, the
	 * room role ("r"), the room id and the cover picture ("p").
	 */
	public static JSONObject buildExtJson(cn.zenrevik.show.base.bean.UserInfo user, String cover) {
		JSONObject json = new JSONObject();
		// A null user gives an empty object with no "u1" key.
		if (user == null) {
			return json;
		}
		// "u1" is attached last, so if an exception occurs earlier, an empty object is returned.
		try {
			JSONObject u1 = new JSONObject();
			String nick = user.getNickname();
			// UTF-8 encoding turns spaces into "+", so "Li Lei" is written as "Li+Lei", which
			// parse decodes back.
			u1.put("nn", nick == null ? "" : java.net.URLEncoder.encode(nick, "UTF-8"));
			u1.put("r", user.getRole() == null ? "" : user.getRole());
			u1.put("rid", user.getRid() == null ? "" : user.getRid());
			// parse reads this same "p" key into position, so the cover is what comes back there.
			u1.put("p", cover == null ? "" : cover);
			json.put("u1", u1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getSenderNum() {
		return senderNum;
	}

	public String getReceiverNum() {
		return receiverNum;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBadge() {
		return badge;
	}

	public void setTargetIdType(int targetIdType) {
		this.targetIdType = targetIdType;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getTargetNickname() {
		return targetNickname;
	}

	public void setTargetStatus(int targetStatus) {
		this.targetStatus = targetStatus;
	}

	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}

	public String getTargetRoomId() {
		return targetRoomId;
	}

	public void setTargetBadge(String targetBadge) {
		this.targetBadge = targetBadge;
	}

	public String getRole() {
		return role;
	}

	public void setTargetRoomId(String targetRoomId) {
		this.targetRoomId = targetRoomId;
	}

	public String getGrade() {
		return grade;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getFanFlag() {
		return fanFlag;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFanBadge() {
		return fanBadge;
	}

	public void setFanFlag(String fanFlag) {
		this.fanFlag = fanFlag;
	}

	public String getFanName() {
		return fanName;
	}

	public void setFanBadge(String fanBadge) {
		this.fanBadge = fanBadge;
	}

	public int getStatus() {
		return status;
	}

	public void setFanName(String fanName) {
		this.fanName = fanName;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setTargetRole(String targetRole) {
		this.targetRole = targetRole;
	}

	public void setTargetPosition(String targetPosition) {
		this.targetPosition = targetPosition;
	}

	public void setTargetAvatar(String targetAvatar) {
		this.targetAvatar = targetAvatar;
	}

	public void setTargetFanFlag(String targetFanFlag) {
		this.targetFanFlag = targetFanFlag;
	}

	public void setTargetPortrait(String targetPortrait) {
		this.targetPortrait = targetPortrait;
	}

	public void setTargetOther(String targetOther) {
		this.targetOther = targetOther;
	}

}
