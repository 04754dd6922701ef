/*
 * Declares the contract of the user-info module as an IModuleBase. It covers holding the user's
 * page info, uid and sid, and the login and open flags. It also covers polling, refreshing and
 * clearing that state, the request parameters, and the gift-sending operations. Implementations
 * carry out teardown through onDestroy.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.HashMap;

/**
 * userinfo管理模块接口
 * 
 */
public interface IUserinfoXCMgr extends IModuleBase {
    public void setServerTime(long serverTime);

    public void setUserPageInfo(UserPageInfo userPageInfo);

    public String getUid();

    public String getSid();

    public UserPageInfo getUserPageInfo();

    public void setFlag(boolean show);

    public void clearUserInfo();

    public void startPolling();

    public void refreshUserInfo();

    public void stopRefresh();

    public void resetState();

    public void clearCache();

    public boolean isOpen();

    public boolean isLogin();

    public HashMap<String, String> getParams();

    public void updateUserField(String pSig, int flag);

    public void sendFreeGift(String tid, String gid, String tm);

    /**
     * count and type are passed as strings, like the ids.
     */
    public void sendGift(String tid, String gid, String count,
            String type);

    public void onDestroy();
}
