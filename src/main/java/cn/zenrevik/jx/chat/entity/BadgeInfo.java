/*
 * Holds a badge's id, image URL, task id and pixel size, filled from a JSON object by parse.
 */
package cn.zenrevik.jx.chat.entity;

import org.json.JSONObject;

public class BadgeInfo {
	private String id;
	private String imgUrl;
	private int taskId;
	private int width;
	private int height;

	/**
	 * A null object gives null; missing keys become "" for strings and 0 for numbers. The image
	 * URL is read from the all-lowercase key "imgurl".
	 */
	public static BadgeInfo parse(JSONObject json) {
		if (json != null) {
			BadgeInfo badge = new BadgeInfo();
			badge.setId(json.optString("id", ""));
			badge.setImageUrl(json.optString("imgurl", ""));
			badge.setTaskId(json.optInt("taskId", 0));
			badge.setWidth(json.optInt("width", 0));
			badge.setHeight(json.optInt("height", 0));
			return badge;
		}
		return null;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setImageUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
