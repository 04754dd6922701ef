/*
 * Carries one FM category as a base item plus an integer key, which is zero until set.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * FM 分类，key 为分类 key（95 是收藏）。
 */
public class FmCategory extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private int key;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
}
