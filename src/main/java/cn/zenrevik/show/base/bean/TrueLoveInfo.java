/*
 * Reads a true-love status record from JSON and builds the small command message that reports a
 * true-love flag. fromJson copies each counter and timestamp, missing ones becoming 0 or false,
 * and keeps the source object as well. buildMessage uses the same "istrueLove" key, so both sides
 * must stay in step.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueLoveInfo {

	private boolean trueLove;
	private int chatValue;
	private int stayValue;
	private int firstSendValue;
	private int totalValue;
	private long activeTime;
	private long endTime;
	private long sysTime;
	/**
	 * Holds the exact object fromJson was given, so keys not copied into fields stay reachable.
	 */
	private JSONObject json;

	public static TrueLoveInfo fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		TrueLoveInfo info = new TrueLoveInfo();
		info.setJson(json);
		info.setChatValue(json.optInt("chatvalue"));
		info.setStayValue(json.optInt("stayvalue"));
		info.setFirstSendValue(json.optInt("firstsendvalue"));
		info.setTotalValue(json.optInt("totalvalue"));
		info.setActiveTime(json.optLong("activetm"));
		info.setEndTime(json.optLong("endtm"));
		info.setSysTime(json.optLong("systm"));
		// The key is spelled with a capital L. It must match the key written in buildMessage.
		info.setTrueLove(json.optBoolean("istrueLove"));
		return info;
	}
	
	/**
	 * The message is a "cmd" of "notifytruelovemsg" plus the boolean flag. If putOpt throws, the
	 * exception is printed and whatever object exists so far is returned.
	 */
	public static JSONObject buildMessage(boolean islove) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.putOpt("cmd", "notifytruelovemsg");
			json.putOpt("istrueLove", islove);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setTrueLove(boolean trueLove) {
		this.trueLove = trueLove;
	}
	
	public void setChatValue(int chatValue) {
		this.chatValue = chatValue;
	}
	
	public void setStayValue(int stayValue) {
		this.stayValue = stayValue;
	}

	public void setFirstSendValue(int firstSendValue) {
		this.firstSendValue = firstSendValue;
	}
	
	public void setTotalValue(int totalValue) {
		this.totalValue = totalValue;
	}
	
	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setSysTime(long sysTime) {
		this.sysTime = sysTime;
	}
	
	public void setJson(JSONObject json) {
		this.json = json;
	}
	
}
