/*
 * Handles the reply to a chat-blacklist operation and reports it through
 * SendNotice.notifyOpChatBlackList. onResult rejects failed responses, decodes the body as UTF-8
 * and calls parseResponse. parseResponse maps the JSON "status" to two flags and a message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OpChatBlackListHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

        if(response == null || !response.isOk()) {
            SendNotice.notifyOpChatBlackList(false, false, "获取失败");
            
            return;
        }
        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SendNotice.notifyOpChatBlackList(false, false, null);
            e.printStackTrace();
            return;
        }
        
        parseResponse(resultStr);
    }
    
    public void parseResponse(String response) {

        JSONObject responseObj = null;
        String showStatDesc = "";
        try {
            responseObj = new JSONObject(response);
        } catch (JSONException e) {
            SendNotice.notifyOpChatBlackList(false, false, null);
            e.printStackTrace();
            return;
        }

        String showStat = responseObj.optString("status", "");
        // Unlike the parental-control handlers, this statusdesc is passed on without URL-decoding.
        showStatDesc = responseObj.optString("statusdesc", "");

        // Status "1" posts true, true. Status "16" posts true, false with no message. Any other
        // status posts false, false with the raw statusdesc, which is "" when the key is missing.
        if ("1".equals(showStat)) {

            SendNotice.notifyOpChatBlackList(true, true, null);
        } else if ("16".equals(showStat)) {

            SendNotice.notifyOpChatBlackList(true, false, null);
        } else {

            SendNotice.notifyOpChatBlackList(false, false, showStatDesc);
        }
    }
    
}
