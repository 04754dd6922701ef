/*
 * Adds a type string, "" until set, to the base item fields.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 排行榜下的 tab
 */
public class TabInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String type = "";

	public void setType(String type) {
		this.type = type;
	}
}
