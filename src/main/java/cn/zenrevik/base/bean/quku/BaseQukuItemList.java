/*
 * Tags its items with type "list" at construction and adds a sub flag as text and a preset flag,
 * both of which are only set here.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 指向下一级列表的条目（类别 "list"），点击进入子列表而不直接播放。
 */
public class BaseQukuItemList extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String isSub = "";
	private boolean preset;

	public BaseQukuItemList() {
		super("list");
	}

	public void setIsSub(String isSub) {
		this.isSub = isSub;
	}

	/** 本地预置的条目，不是来自服务器 **/
	public void setPreset(boolean preset) {
		this.preset = preset;
	}
}
