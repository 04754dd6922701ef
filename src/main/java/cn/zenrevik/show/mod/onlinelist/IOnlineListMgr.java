/*
 * Module interface for singer search: a paged keyword search, a recommended list and a fetch of
 * the online list.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 主播搜索：搜索、热门主播、联想用的主播昵称
 */
public interface IOnlineListMgr extends IModuleBase {
	void searchRoom(String key, int page);

	void requestRecommendList();

	void fetchOnlineList();
}
