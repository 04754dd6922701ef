/*
 * Passes the id, source name and type to OnlineExtra and adds a user id, which is zero until set.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;

/**
 * FM 分类请求参数；uid 为登录用户 id，未登录为 0。
 */
public class FmCategroyOnlineExtral extends OnlineExtra {

	private long uid;

	public FmCategroyOnlineExtral(long id, String sourceName, OnlineType type) {
		super(id, sourceName, type);
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
