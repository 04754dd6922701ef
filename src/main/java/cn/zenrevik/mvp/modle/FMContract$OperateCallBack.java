package cn.zenrevik.mvp.modle;

/**
 * Result of a favourite operation. type is 1 add, 4 remove, 3 check; errorCode is 1 for bad data,
 * 2 for network and 3 for an empty reply.
 */
public interface FMContract$OperateCallBack {
    void onSuccess(int type, boolean success, String fmId);

    void onFail(int type, int errorCode, String errorMsg);
}
