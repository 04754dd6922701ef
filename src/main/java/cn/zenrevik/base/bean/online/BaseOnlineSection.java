/*
 * Abstract base for a section of online content. It carries display text, counters, link fields, a
 * layout and an update time, and it collects BaseQukuItem entries in a list created empty with the
 * object. It declares no abstract methods, so subclasses such as SkinSection only add their own
 * fields.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection {
	
	private String name;
	private String title;
	private String subtitle;
	/**
	 * count and total are set independently, and nothing here keeps either one equal to the size
	 * of items.
	 */
	private int count;
	private int total;
	private String type;
	private String image;
	private String banner;
	private String coverUrl;
	private String moreUrl;
	private String jumpUrl;
	private String actionUrl;
	private String link;
	private String tag;
	private String remark;
	private long updateTime;
	private String extraData;
	private int layout;
	/**
	 * The list is created with the object, so add and getItems never see null. getItems returns
	 * this live list, so changes made through it show up in the section.
	 */
	private List<BaseQukuItem> items = new ArrayList<>();
	
	public String getTitle() {
		return title;
	}
	public void setLayout(int layout) {
		this.layout = layout;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	public void add(BaseQukuItem item) {
		items.add(item);
	}
	/**
	 * addAll appends the entries in the given list's iteration order and throws
	 * NullPointerException for a null list.
	 */
	public void add(List<BaseQukuItem> itemList) {
		this.items.addAll(itemList);
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<BaseQukuItem> getItems() {
		return items;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public int getTotal() {
		return total;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getCount() {
		return count;
	}
	
	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}

}
