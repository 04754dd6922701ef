/*
 * Adds skin data to an online section: an id, preview and package urls, icon and preview lists, a
 * selected flag and a minimum and maximum version, all behind plain accessors.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

public class SkinSection extends BaseOnlineSection {
	private long skinId;
	private String previewUrl;
	private String packageUrl;
	/**
	 * The icons and previews lists start empty, but their setters store the given list as is, so
	 * passing null makes the getters return null.
	 */
	private List<String> icons = new ArrayList<String>();
	private List<String> previews = new ArrayList<String>();
	private boolean selected;
	private int minVersion;
	private int maxVersion;



	public void setIcons(List<String> icons) {
		this.icons = icons;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPreviews(List<String> previews) {
		this.previews = previews;
	}

	public void setMaxVersion(int maxVersion) {
		this.maxVersion = maxVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public List<String> getIcons() {
		return icons;
	}

	public List<String> getPreviews() {
		return previews;
	}

	public int getMaxVersion() {
		return maxVersion;
	}

	/**
	 * getId and setId read and write skinId, not any field of the base section.
	 */
	public long getId() {
		return skinId;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}
	
	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	
	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public void setId(long skinId) {
		this.skinId = skinId;
	}

}
