package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.online.OnlineRootInfo;

/**
 * 一页在线内容：加载中、成功或失败(错误码 2 无网络、3 无数据、4 请求失败、5 仅 WiFi)
 */
public interface IOnlineView extends IView {
    void loading();

    void success(OnlineRootInfo rootInfo);

    void fail(int errorCode);
}
