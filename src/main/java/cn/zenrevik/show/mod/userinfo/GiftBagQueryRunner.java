/*
 * Turns a gift-pack list reply into a first-payer decision posted through SendNotice.postFlagPair.
 * Pay flag 0 with a non-null rich level is enough on its own. Pay flag 1 also needs code 2601,
 * 2603 or 2602 in the list, and that code is saved to appconfig under firstpaytype plus userKey. A
 * non-success reply or a failed request posts nothing.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.GetGoodsListResult;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;

import java.util.List;

class GiftBagQueryRunner extends NetRequestRunner<GetGoodsListResult> {
    /**
     * Suffix of the config key, to be set before the reply arrives; left null, the key would end
     * in the text null.
     */
    String userKey;

    protected GiftBagQueryRunner() {
        super(null, null, null);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestSuccess(GetGoodsListResult data) {
        if (!data.isSuccess()) {
            return;
        }
        List<String> goodslist = data.goodsList;
        String richLevel = ModMgr.getUserInfoXCMgr().getUserPageInfo().getRichLevel();
        boolean isfirstpay = false;
        if (richLevel != null && ModMgr.getUserInfoXCMgr().getUserPageInfo().getPayFlag() == 0) {
            isfirstpay = true;
        } else if (ModMgr.getUserInfoXCMgr().getUserPageInfo().getPayFlag() == 1 && goodslist != null && (goodslist.contains("2601") || goodslist.contains("2603") || goodslist.contains("2602"))) {
            isfirstpay = true;
            // Only one code is stored, checked in the order 2601, 2603, 2602, so a list holding
            // both 2602 and 2603 stores 2603.
            if (goodslist.contains("2601")) {
                ConfMgr.setStringValue("appconfig", "firstpaytype" + this.userKey, "2601", false);
            } else if (goodslist.contains("2603")) {
                ConfMgr.setStringValue("appconfig", "firstpaytype" + this.userKey, "2603", false);
            } else if (goodslist.contains("2602")) {
                ConfMgr.setStringValue("appconfig", "firstpaytype" + this.userKey, "2602", false);
            }
        }
        SendNotice.postFlagPair(true, isfirstpay);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestFailed(String msg, Throwable httpError) {
        LogMgr.e("testdemo.UserinfoXCMgrImpl", "获取用户礼包数据失败！");
    }
}
