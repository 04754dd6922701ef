/*
 * Main-thread runner that adds one charged song's id to ConsumptionQueryUtil's consumed records.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;

/**
 * Records a song whose single deduction was charged.
 */
class CostDeducter$2 extends MessageManager.Runner {
    final CostDeducter owner;
    final Music music;

    CostDeducter$2(CostDeducter owner, Music music) {
        this.owner = owner;
        this.music = music;
    }

    @Override
    public void call() {
        // music must be non-null; its id is read when the runner executes, not when it is created.
        ConsumptionQueryUtil.getInstance().addConsumed(music.musicId);
    }
}
