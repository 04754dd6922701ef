/*
 * Runner handed to MessageManager that reports a failed VIP info fetch through onVipInfoGetFaild,
 * doing nothing when the task's listener is null.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.core.messagemgr.MessageManager;

class VipInfoGetTask$4 extends MessageManager.Runner {
    final VipInfoGetTask task;

    VipInfoGetTask$4(VipInfoGetTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        if (task.listener != null) {
            task.listener.onVipInfoGetFaild();
        }
    }
}
