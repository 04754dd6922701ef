package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.List;

/**
 * Delivers the list parsed from the network reply, which may be null, to the task's listener.
 */
class VipInfoGetTask$2 extends MessageManager.Runner {
    final VipInfoGetTask task;
    final List<VipUserInfo> list;

    VipInfoGetTask$2(VipInfoGetTask task, List<VipUserInfo> list) {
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
