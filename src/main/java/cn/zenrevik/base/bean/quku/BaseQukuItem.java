/*
 * Common base for library items, holding an id parsed from text, display strings that default to
 * "", a category number and an optional item-type tag that subclasses fix in their constructors.
 * Subclasses add their own fields and reuse these accessors, and FMContent maps its channel name
 * and cover onto name and imageUrl.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 曲库条目的公共字段。id 以文本形式给出，非数字时为 0。
 */
public class BaseQukuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 没有 digest 时使用的默认值，与 BaseOnlineFragment 的默认值一致 **/
	public static final String DEFAULT_DIGEST = "5";

	private long id;
	private String name = "";
	private String digest = "";
	private String imageUrl = "";
	private String smallImageUrl = "";
	private String description = "";
	private String summary = "";
	private String extend = "";
	private String isNew = "";
	private String url = "";
	private int category;
	/**
	 * Null for plain items, and only the protected constructor or setter changes it.
	 */
	private String qukuItemType;

	public BaseQukuItem() {
	}

	/**
	 * Used by subclasses to tag their kind, as BaseQukuItemList does by passing "list".
	 */
	protected BaseQukuItem(String qukuItemType) {
		this.qukuItemType = qukuItemType;
	}

	public long getId() {
		return id;
	}

	public void setId(String id) {
		try {
			// " 42 " gives 42, while null, "" or "abc" throw inside the try and leave id at 0.
			this.id = Long.parseLong(id.trim());
		} catch (Exception e) {
			this.id = 0;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDefaultDigest() {
		// Returns the constant regardless of the digest field.
		return DEFAULT_DIGEST;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/** 本地预置的分类号，LibRootFragment 设置 **/
	public int getCategory() {
		return category;
	}

	/**
	 * 条目类别，如 "DailyRecommend"、"recom_songlist"、"list"；普通条目为 null。
	 */
	public String getQukuItemType() {
		return qukuItemType;
	}

	protected void setQukuItemType(String qukuItemType) {
		this.qukuItemType = qukuItemType;
	}
}
