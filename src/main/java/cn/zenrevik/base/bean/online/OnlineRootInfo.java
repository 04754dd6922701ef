/*
 * Collects online sections in insertion order and gives out the first one, or null when none has
 * been added.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

public class OnlineRootInfo {
	/**
	 * getSections returns this live list, so callers can add or remove sections directly.
	 */
	private List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>();

	public List<BaseOnlineSection> getSections() {
		return sections;
	}

	public void add(BaseOnlineSection section) {
		sections.add(section);
	}

	public BaseOnlineSection getFirstSection() {
		if (sections.size() == 0) {
			return null;
		}
		return sections.get(0);
	}

	@Override
	public String toString() {
		return "OnlineRootInfo [onlineSections=" + sections + "]";
	}
}
