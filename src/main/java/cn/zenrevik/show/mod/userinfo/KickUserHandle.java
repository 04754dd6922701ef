/*
 * Handles the reply to a kick-user request and reports it through SendNotice.notifyKickUser,
 * tagging every notice with targetId. onResult decodes the body and hands it to parseResponse,
 * which chooses the notice from the JSON "status".
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KickUserHandle extends BaseUserMgrHandle {

	/**
	 * Never assigned in this class; the caller must store the target here before the request so
	 * that each notice carries it.
	 */
	public int targetId;

	@Override
	public void onResult(HttpResult response) {

		if(response != null && response.isOk()) {
			String resultStr = null;
			try {
				resultStr = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				SendNotice.notifyKickUser(false, false, targetId, null);
				e.printStackTrace();
				return;
			}
			parseResponse(resultStr);
		} else {
			SendNotice.notifyKickUser(false, false, targetId, "获取失败");
			return;
		}

	}
	
	public void parseResponse(String response) {

		String showStat = null;
		try {
			JSONObject responseObj = new JSONObject(response);
			showStat = responseObj.optString("status", "");
		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.notifyKickUser(false, false, targetId, null);
			return;
		}

		// Statuses "1" and "19" both report true, true. Only "19" also passes the status string as
		// the last argument, so listeners can tell the two apart. Every other status posts false,
		// false.
		if ("1".equals(showStat)) {

			SendNotice.notifyKickUser(true, true, targetId, null);
			
		} else if ("19".equals(showStat)) {
			
			SendNotice.notifyKickUser(true, true, targetId, showStat);

		} else{
			
			SendNotice.notifyKickUser(false, false, targetId, null);
		}
	}
	
}
