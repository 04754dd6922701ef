/*
 * Reads the reply to a nickname change and reports it through SendNotice.postStringPair. A
 * "status" of "1" reports success with the nickName field. Codes 9, 26, 27 and 40 report failure
 * with that code as the second value, and any other reply reports failure with nulls.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNickNameHandler extends BaseUserMgrHandle {
    /**
     * Must be set before the reply arrives, because it is echoed back unchanged on success.
     */
    String nickName;

    @Override
    public void onResult(HttpResult result) {
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.postStringPair(false, null, null);
            return;
        }
        String str = null;
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.postStringPair(false, null, null);
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            String u_status = json.optString("status", "");
            String u_desc = json.optString("statusdesc", "");
            // The status is compared as a string, so a numeric 1 in the JSON still matches because
            // optString converts it.
            if (("1").equals(u_status)) {
                SendNotice.postStringPair(true, nickName, null);
            } else if (("9").equals(u_status)) {
                SendNotice.postStringPair(false, "9", null);
            } else if (("26").equals(u_status)) {
                SendNotice.postStringPair(false, "26", null);
            } else if (("27").equals(u_status)) {
                SendNotice.postStringPair(false, "27", null);
            } else if (("40").equals(u_status)) {
                SendNotice.postStringPair(false, "40", null);
            } else {
                SendNotice.postStringPair(false, null, null);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendNotice.postStringPair(false, null, null);
    }
}
