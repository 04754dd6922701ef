/*
 * Hands the constructor arguments to OnlineExtra and adds one text content id, "" until set, used
 * to fetch a channel's schedule.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;

/**
 * FM 节目单请求参数，contentId 为频道 key。
 */
public class FmProgramOnlineExtra extends OnlineExtra {

	private String contentId = "";

	public FmProgramOnlineExtra(long id, String sourceName, OnlineType type) {
		super(id, sourceName, type);
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
