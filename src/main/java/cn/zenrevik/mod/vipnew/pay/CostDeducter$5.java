package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * Retries the queued failures as soon as the network is back.
 */
class CostDeducter$5 extends AppObserver {
    final CostDeducter owner;

    CostDeducter$5(CostDeducter owner) {
        this.owner = owner;
    }

    @Override
    public void IAppObserver_NetworkStateChanged(boolean isNetworkConnected, boolean isWifiConnected) {
        if (isNetworkConnected && !owner.failBeans.isEmpty()) {
            owner.retryFailed();
        }
    }
}
