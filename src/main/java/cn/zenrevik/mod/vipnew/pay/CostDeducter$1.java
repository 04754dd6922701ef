/*
 * Main-thread runner: strips the brackets from the accepted-id list, splits it on commas and marks
 * each parsed id as consumed.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;

/**
 * Records the songs a batch deduction accepted, given as "[11,12]".
 */
class CostDeducter$1 extends MessageManager.Runner {
    final CostDeducter owner;
    final StringBuilder okIds;

    CostDeducter$1(CostDeducter owner, StringBuilder okIds) {
        this.owner = owner;
        this.okIds = okIds;
    }

    @Override
    public void call() {
        String ids = okIds.toString().replace("[", "").replace("]", "");
        for (String id : ids.split(",")) {
            try {
                // Trimming lets "[11, 12]" work as well as "[11,12]"; any piece that is not a
                // number is skipped by the catch.
                ConsumptionQueryUtil.getInstance().addConsumed(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // "[]": nothing accepted
            }
        }
    }
}
