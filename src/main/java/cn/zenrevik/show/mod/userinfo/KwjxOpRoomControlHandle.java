/*
 * Handles the reply to a room-control operation and reports it through
 * SendNotice.notifyOpRoomControl. onResult decodes the body and passes it to parseResponse.
 * parseResponse maps the JSON "status" to a pair of flags and an optional message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KwjxOpRoomControlHandle extends BaseUserMgrHandle {

	@Override
	public void onResult(HttpResult response) {

		if(response != null && response.isOk()) {
			String resultStr = null;
			try {
				resultStr = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				SendNotice.notifyOpRoomControl(false, false, null);
				e.printStackTrace();
				return;
			}
			parseResponse(resultStr);
		} else {
			SendNotice.notifyOpRoomControl(false, false, "获取失败");
			return;
		}

	}
	
	public void parseResponse(String response) {

		JSONObject responseObj = null;
		String showStatDesc = "";
		try {
			responseObj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.notifyOpRoomControl(false, false, null);
			return;
		}

		String showStat = responseObj.optString("status", "");

		// Status "1" posts true, true. Statuses "2" and "25" post true, false with a fixed
		// message; "25" gives the message about the limit of three room controls. Every other
		// status posts false, false with no message.
		if ("1".equals(showStat)) {

			SendNotice.notifyOpRoomControl(true, true, null);
		}else{
			if ("2".equals(showStat)) {
				showStatDesc = "操作失败";
			} else if ("25".equals(showStat)) {
				showStatDesc = "最多设置3名场控\n可在个人中心-房间管理中,解除当前场控后添加新场控";
			} else {
				SendNotice.notifyOpRoomControl(false, false, null);
				return;
			}
			SendNotice.notifyOpRoomControl(true, false, showStatDesc);
		}
	}
	
}
