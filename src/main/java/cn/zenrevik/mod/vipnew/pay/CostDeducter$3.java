/*
 * Timer listener: on each tick it retries the owner's queued failed deductions and does nothing
 * while the queue is empty.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.util.KwTimer;

/**
 * Timer tick: retries the queued failed deductions.
 */
class CostDeducter$3 implements KwTimer.Listener {
    final CostDeducter owner;

    CostDeducter$3(CostDeducter owner) {
        this.owner = owner;
    }

    @Override
    public void onTimer(KwTimer timer) {
        if (!owner.failBeans.isEmpty()) {
            owner.retryFailed();
        }
    }
}
