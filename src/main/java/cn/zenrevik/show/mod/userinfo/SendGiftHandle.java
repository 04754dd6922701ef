/*
 * Handles the reply to a gift send and reports it through SendNotice.notifySendGift. Every call
 * passes 0 as the amount and "gift" as the type. The body is decoded, logged and parsed. Status
 * "1" forwards the coin value from user.coin.value. Status "19" sends a fixed no-permission
 * message. Other codes send the URL-decoded statusdesc and also show it as a toast.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SendGiftHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.notifySendGift(false, "", 0, "送礼失败，请重试!", "gift");
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.notifySendGift(false, "", 0, "送礼失败，请重试!", "gift");
            return;
        }

        LogMgr.info("show", resultStr);
        try {
            JSONObject reponse = new JSONObject(resultStr);
            // A missing "status" throws here and ends in the generic retry message from the catch
            // below.
            String showStat = reponse.getString("status");
            if ("1".equals(showStat)) {
                // 赠送成功
                JSONObject user = reponse.getJSONObject("user");
                JSONObject coinObj = user.getJSONObject("coin");
                String value = coinObj.getString("value");
                LogMgr.info("show", "value=" + value);
                SendNotice.notifySendGift(true, value, 0, null, "gift");
            } else {
                // Since "1" was handled above, this branch only separates the permission error
                // "19" from every other failure code.
                if (showStat.equals("19")) {
                    SendNotice.notifySendGift(false, "", 0, "对不起，您没有赠送该礼物的权限",
                            "gift");
                } else {
                    String showStatDesc = reponse.getString("statusdesc");
                    showStatDesc = URLDecoder.decode(showStatDesc);
                    showStatDesc = showStatDesc == null ? "" : showStatDesc;
                    SendNotice.notifySendGift(false, "", 0, showStatDesc, "gift");
                    // Only this failure case shows a toast as well as posting the notice.
                    ToastUtil.show(showStatDesc);
                    
                }

            }

        } catch (Exception e) {
            // Any missing key along user.coin.value or statusdesc lands here.
            e.printStackTrace();
            SendNotice.notifySendGift(false, "", 0, "送礼失败，请重试!", "gift");
        }
    }
}
