/*
 * Reports the outcome of using a gift pack through SendNotice.postStatusMessage. On success it
 * also writes -2 under firstpaytype plus the current user id, the same key prefix
 * GiftBagQueryRunner fills with a pack code; a non-success reply posts nothing.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.UseGiftBagResult;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;

class UseGiftBagRunner extends NetRequestRunner<UseGiftBagResult> {
    protected UseGiftBagRunner() {
        super(null, null, null);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestFailed(String msg, Throwable httpError) {
        SendNotice.postStatusMessage(false, msg);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestSuccess(UseGiftBagResult data) {
        if (data.isSuccess()) {
            SendNotice.postStatusMessage(true, "");
            ConfMgr.setStringValue("appconfig", "firstpaytype" + ModMgr.getUserInfoXCMgr().getUserPageInfo().getId(), "-2", false);
        }
    }
}
