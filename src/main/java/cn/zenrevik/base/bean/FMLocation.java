/*
 * Carries one FM region as an integer key plus a selected flag for list state, with name and image
 * coming from the base item.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * FM 地区，key 为地区 key（按地区取频道时用作请求 id）。
 */
public class FMLocation extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private int key;
	private boolean selected;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
