/*
 * View contract for the FM home screen, where item lists and empty, network and server errors
 * arrive per OnlineType and loading is shown without a type.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.OnlineType;

import java.util.List;

public interface IFmHomeView extends IView {
    void refreshData(OnlineType type, List<BaseQukuItem> list);

    void showEmpty(OnlineType type);

    void showNetError(OnlineType type);

    void showServerError(OnlineType type);

    void showLoading();

    void hideLoading();
}
