/*
 * Downloads VIP data from url and passes a non-empty body to owner.parseVipData. It saves the body
 * to the cache only when parsing left at least one user entry. It then clears owner.loading,
 * including when the request fails or the body is empty.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;

class VipInfoMgr$1 implements Runnable {
    String url;
    VipInfoMgr owner;

    public void run() {

        String vipData = null;
        HttpResult result = new HttpSession(30000L).get(url);
        if (result != null && result.isOk()) {
            vipData = result.dataToString();
        }
        LogMgr.debug("VipInfoMgr", "vipdata:" + vipData);

        if (!TextUtils.isEmpty(vipData)) {
            owner.parseVipData(vipData);
            if (owner.userInfos != null && owner.userInfos.size() > 0) {
                owner.saveToCache(vipData);
            }
        }
        owner.loading = false;
    }
}
