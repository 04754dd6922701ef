/*
 * Tab view contract: callers read each tab's OnlineExtra, then report loading, data or an error
 * for that tab, and call refreshUI.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;

/**
 * 三个分区的标签页，每个分区各有自己的请求参数
 */
public interface ITabView extends ISkinChangeView {
    OnlineExtra getTab1OnlineExtra();

    OnlineExtra getTab2OnlineExtra();

    OnlineExtra getTab3OnlineExtra();

    void showLoading(OnlineExtra extra);

    void refreshData(OnlineExtra extra, OnlineRootInfo rootInfo);

    void showError(OnlineType type, long id, int errorCode);

    void refreshUI();
}
