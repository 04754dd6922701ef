/*
 * Handles the reply to a room-admin operation and reports it through SendNotice.notifyOpRoomAdmin.
 * onResult decodes the body and passes it to parseResponse, which reads the JSON "status".
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OpRoomAdminHandle extends BaseUserMgrHandle {

	@Override
	public void onResult(HttpResult response) {

		if(response == null || !response.isOk()) {
			SendNotice.notifyOpRoomAdmin(false, false, "获取失败");
			return;
		}
		
		String resultStr = null;
		try {
			resultStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SendNotice.notifyOpRoomAdmin(false, false, null);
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
			e.printStackTrace();
			SendNotice.notifyOpRoomAdmin(false, false, null);
			return;
		}

		String showStat = responseObj.optString("status", "");

		// Only status "1" counts as success. Every other code, like a parse error, posts false,
		// false with no message.
		if ("1".equals(showStat)) {

			SendNotice.notifyOpRoomAdmin(true, true, null);
		} else {

			SendNotice.notifyOpRoomAdmin(false, false, null);
		}
	}
}
