/*
 * Main-thread runner that forwards the start event to the task's listener, or does nothing when no
 * listener is set.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Tells the task's listener that loading has started.
 */
class VipInfoGetTask$1 extends MessageManager.Runner {
    final VipInfoGetTask task;

    VipInfoGetTask$1(VipInfoGetTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        if (task.listener != null) {
            task.listener.onVipInfoGetStart();
        }
    }
}
