/*
 * View contract for an FM program list: the program items come in as one list, while the empty and
 * error states carry the OnlineType that failed.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.OnlineType;

import java.util.List;

public interface IFmProgramView extends IView {

    void showEmpty(OnlineType type);

    void showNetError(OnlineType type);

    void showServerError(OnlineType type);

    void showLoading();

    void hideLoading();

    void reFreshProgramList(List<BaseQukuItem> datas);
}
