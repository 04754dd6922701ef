/*
 * Handles the reply to a parental-control query and reports it through
 * SendNotice.notifyGetParentsCtl. onResult rejects failed responses, decodes the body as UTF-8 and
 * calls parseResponse. parseResponse builds a user-facing message from the "isopen" flag and the
 * "status" code.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KwjxGetUserParentsCtlHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

        if (response == null || !response.isOk()) {
            SendNotice.notifyGetParentsCtl(false, null, "获取失败");
            return;
        }
        
        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SendNotice.notifyGetParentsCtl(false, null, null);
            e.printStackTrace();
            return;
        }
        parseResponse(resultStr);
        
    }
    
    public void parseResponse(String response) {

        JSONObject responseObj = null;

        try {
            responseObj = new JSONObject(response);
        } catch (JSONException e) {
            SendNotice.notifyGetParentsCtl(false, null, "操作失败");
            e.printStackTrace();
            return;
        }

        String showStat = responseObj.optString("status", "");
        String showStatDesc = "";
        String isOpen = responseObj.optString("isopen", "");
        // The verb in the message comes from isopen. "0" gives "关闭" and "1" gives "开启"; any other
        // value keeps "操作". For example isopen "1" with status "1" posts "开启成功".
        String statusDesc = "操作";
        if (StringUtils.isNotEmpty(isOpen)) {
            if (StringUtils.equalsIgnoreCase("0", isOpen)) {
                statusDesc = "关闭";
            } else if (StringUtils.equalsIgnoreCase("1", isOpen)) {
                statusDesc = "开启";
            }
        }
        if ("1".equals(showStat)) {

            SendNotice.notifyGetParentsCtl(true, isOpen, statusDesc + "成功");
        } else if ("20".equals(showStat)) {

            // Status "20" still counts as success. It sends "2" in place of the isopen value,
            // together with a fixed message.
            showStatDesc = responseObj.optString("statusdesc", "");
            SendNotice.notifyGetParentsCtl(true, "2", "未设置密码");
        } else {

            // A non-empty statusdesc is URL-decoded and shown. Otherwise the verb plus "失败" is
            // used, so isopen "0" yields "关闭失败".
            showStatDesc = responseObj.optString("statusdesc", "");
            if (StringUtils.isNotEmpty(showStatDesc)) {
                showStatDesc = URLDecoder.decode(showStatDesc);
            } else {
                showStatDesc = statusDesc + "失败";
            }
            SendNotice.notifyGetParentsCtl(false, null, showStatDesc);
        }
    }
    
}
