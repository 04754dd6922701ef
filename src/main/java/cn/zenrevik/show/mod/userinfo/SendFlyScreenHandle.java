/*
 * Handles the reply to a bullet-comment (fly-screen) send and reports it through
 * SendNotice.notifyFlyScreen. The body is decoded as UTF-8, logged and parsed as JSON. On status
 * "1" the user's coin value is passed on; otherwise the URL-decoded statusdesc is passed. Any
 * missing key or parse error ends in the generic retry message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SendFlyScreenHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.notifyFlyScreen(false, "", "弹幕发送失败，请重发！");
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.notifyFlyScreen(false, "", "弹幕发送失败，请重发！");
            return;
        }
        
        LogMgr.info("show", resultStr);
        try {
            JSONObject reponse = new JSONObject(resultStr);
            // getString throws when "status" is absent; the catch below turns that into the
            // generic failure.
            String showStat = reponse.getString("status");
            if ("1".equals(showStat)) {
                // 发送成功
                JSONObject user = reponse.getJSONObject("user");
                JSONObject coinObj = user.getJSONObject("coin");
                String value = coinObj.getString("value");
                LogMgr.info("show", "value=" + value);
                SendNotice.notifyFlyScreen(true, value, null);

            } else {
                String showStatDesc = reponse.getString("statusdesc");
                showStatDesc = URLDecoder.decode(showStatDesc);
                SendNotice.notifyFlyScreen(false, "",
                        showStatDesc == null ? "" : showStatDesc);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.notifyFlyScreen(false, "", "弹幕发送失败，请重发！");
        }
    }
}
