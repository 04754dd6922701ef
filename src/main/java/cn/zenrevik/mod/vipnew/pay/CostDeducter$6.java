package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

/**
 * Follows the user: after login the logged-in uid is charged, after logout the temporary user.
 * Queued failures of the previous user are dropped.
 */
class CostDeducter$6 extends UserInfoMgrObserver {
    final CostDeducter owner;

    CostDeducter$6(CostDeducter owner) {
        this.owner = owner;
    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String from) {
        if (bSuccess) {
            owner.failBeans.clear();
            owner.userId = ModMgr.getUserInfoMgr().getCurrentUserId();
            owner.virtualUser = false;
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int loginType) {
        if (bSuccess) {
            owner.failBeans.clear();
            UserInfo virtual = MusicChargeUtils.getVirtualUserInfo();
            owner.userId = virtual == null ? 0 : virtual.getUid();
            owner.virtualUser = virtual != null;
        }
    }
}
