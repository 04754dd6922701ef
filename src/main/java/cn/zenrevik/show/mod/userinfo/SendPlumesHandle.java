/*
 * Handles the reply to sending plumes and always ends in sendResult, which adjusts the local
 * flower count and posts SendNotice.notifySendGift with type "plumes". onResult decodes and parses
 * the body. Status "1" reports success; "12" reports that the plumes are used up; other codes
 * report the URL-decoded statusdesc. Decode and parse errors report a generic failure.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.chat.gift.LiveGiftPopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SendPlumesHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

        if (response == null || !response.isOk() || response.data == null) {
            sendResult(false, "送礼失败，请重试!");
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendResult(false, "羽毛送出失败，请重试!");
            return;
        }

        LogMgr.info("show", "send plumes return=" + resultStr);
        try {
            JSONObject reponse = new JSONObject(resultStr);
            String showStat = reponse.getString("status");
            if ("1".equals(showStat)) { // 赠送成功
                sendResult(true, "羽毛送出成功");
            } else { // 赠送失败

                // "12" maps to a fixed "used up" text. Other codes use statusdesc, or the default
                // retry text when it is absent, and that text is URL-decoded as UTF-8.
                String showStatDesc = "12".equals(showStat) ? "羽毛已送光"
                        : URLDecoder.decode(
                                reponse.optString("statusdesc", "羽毛送出失败，请重试!"),
                                "utf-8");
                sendResult(false, showStatDesc);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(false, "羽毛送出失败，请重试!");
        }
    }

    /**
     * Runs through MessageManager.postNow. The runner reads the gold-flower count for VIP users
     * and the flower count otherwise, parsed from a string. On success with a positive count it
     * lowers the count by one and stores it back. For example "5" becomes 4. A failure or a count
     * of "0" is reported unchanged. The resulting amount is posted with desc.
     */
    private void sendResult(final boolean res, final String desc) {
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
                boolean isVip = LiveGiftPopupWindow.isVipUser();
                int amount = Integer.parseInt(isVip ? userInfo
                        .getGoldFlowerCount() : userInfo.getFlowerCount());
                if (res && amount > 0) {
                    amount--;
                    if (isVip) {
                        userInfo.setGoldFlowerCount(String.valueOf(amount));
                    } else {
                        userInfo.setFlowerCount(String.valueOf(amount));
                    }
                }
                SendNotice.notifySendGift(res, "", amount, desc, "plumes");
            }
        });
    }
}
