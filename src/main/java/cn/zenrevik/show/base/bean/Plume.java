/*
 * Free room gift: the count is kept as a string, and getType returns the gift id stored by setGid.
 */
package cn.zenrevik.show.base.bean;

/**
 * 房间飘花(免费礼物)：礼物id与可送数量
 */
public class Plume {
	private String count;
	private String gid;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/** 飘花种类即礼物id */
	public String getType() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
