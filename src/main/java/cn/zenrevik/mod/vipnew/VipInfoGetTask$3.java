/*
 * Runner handed to MessageManager that delivers a VIP info list to the task's listener through
 * onVipInfoGetComplete, doing nothing when no listener is set; the list may be null.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.List;

class VipInfoGetTask$3 extends MessageManager.Runner {
    final VipInfoGetTask task;
    final List<VipUserInfo> list;

    VipInfoGetTask$3(VipInfoGetTask task, List<VipUserInfo> list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void call() {
        if (task.listener != null) {
            task.listener.onVipInfoGetComplete(list);
        }
    }
}
