package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.List;

/**
 * Sends the songs of the queued failures to the deducter thread again.
 */
class CostDeducter$4 extends MessageManager.Runner {
    final CostDeducter owner;
    final List<Music> retries;

    CostDeducter$4(CostDeducter owner, List<Music> retries) {
        this.owner = owner;
        this.retries = retries;
    }

    @Override
    public void call() {
        if (retries != null && !retries.isEmpty()) {
            owner.sendCostMessage(retries);
        }
    }
}
