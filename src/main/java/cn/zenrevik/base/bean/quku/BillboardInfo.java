/*
 * Extends the base item with publish text, a radio id, three leading song names and artists, and
 * an ordered list of tabs.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜；歌曲列表按第一个 tab 的 id 获取。
 */
public class BillboardInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;

	private String publish = "";
	private String radioId = "";
	private String name1 = "";
	private String name2 = "";
	private String name3 = "";
	private String artist1 = "";
	private String artist2 = "";
	private String artist3 = "";
	/**
	 * Created once and final, so getTabList never returns null.
	 */
	private final List<TabInfo> tabs = new ArrayList<TabInfo>();

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public void setArtist1(String artist1) {
		this.artist1 = artist1;
	}

	public void setArtist2(String artist2) {
		this.artist2 = artist2;
	}

	public void setArtist3(String artist3) {
		this.artist3 = artist3;
	}

	/**
	 * 追加一个 tab；null 忽略。
	 */
	public void setTab(TabInfo tab) {
		if (tab != null) {
			// Appends rather than replaces, so two calls leave two tabs in call order.
			tabs.add(tab);
		}
	}

	/** 不会返回 null **/
	public List<TabInfo> getTabList() {
		// Returns the live list, so changes the caller makes also change this item.
		return tabs;
	}
}
