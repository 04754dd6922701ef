package cn.zenrevik.mod.search;

import java.util.List;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 搜索历史
 */
public interface ISearchMgr extends IModuleBase {

    /**
     * 记一次搜索，已有的关键字移到最前
     */
    void addHistory(String key);

    /**
     * 搜索历史，最近的在前
     */
    List<String> getHistoryList();

    /**
     * 清空搜索历史
     */
    void clearHistory();
}
