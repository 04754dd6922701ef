package cn.zenrevik.mvp.modle;

import cn.zenrevik.mod.quku.OnlineExtra;

/**
 * FM data source: list requests and the favourite operations on one channel.
 */
public interface FMContract$IFmModle {
    void requestData(OnlineExtra extra, FMContract$Callback callback);

    void collect(String fmId, FMContract$OperateCallBack callBack);

    void cancelCollect(String fmId, FMContract$OperateCallBack callBack);

    void checkCollectState(String fmId, FMContract$OperateCallBack callBack);
}
