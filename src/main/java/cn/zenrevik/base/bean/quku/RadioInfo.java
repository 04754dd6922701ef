/*
 * Adds a radio id and a listen count, held as text, to the base item.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 电台
 */
public class RadioInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private int cid;
	private String listenCount = "";

	/** 电台 id（radio_id） **/
	public int getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		// A null Integer becomes 0 instead of failing on unboxing.
		this.cid = cid == null ? 0 : cid;
	}

	public void setListenCount(String listenCount) {
		this.listenCount = listenCount;
	}
}
