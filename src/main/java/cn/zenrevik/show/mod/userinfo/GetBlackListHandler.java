/*
 * Parses a block-list response into one comma-joined string of user ids and reports it through
 * SendNotice.notifyBlackList. Only a failed request adds a message. Decoding errors, bad JSON and
 * a status other than 1 report failure with nulls.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlackListHandler extends BaseUserMgrHandle{

	@Override
	public void onResult(HttpResult request) {
		if(request != null && request.isOk() && request.data!=null){
			String result = null;
			try {
				result = new String(request.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.notifyBlackList(false, null, null);
				return;
			}
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
				int status = jsonObj.optInt("status", 0);
				if (status == 1) {
					JSONArray jsonArr = jsonObj.optJSONArray("userlist");
					StringBuilder blacklist = new StringBuilder();
					// A missing userlist skips the loop, so the result is success with no ids. A
					// missing id becomes an empty string, so ids 12, none and 34 give "12,,34".
					for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
						JSONObject jsonInfoArr = jsonArr.getJSONObject(i);
						blacklist.append(jsonInfoArr.optString("id", "") + ",");
					}
					// The substring drops the comma the loop leaves after the last id.
					if (blacklist.length() > 0) {
						String val = blacklist.substring(0,
								blacklist.length() - 1);
						// e.g. ids 12 and 34 give "12,34". An empty list posts null.
						SendNotice.notifyBlackList(true, val, null);
					} else {
						SendNotice.notifyBlackList(true, null, null);
					}
				} else {
					SendNotice.notifyBlackList(false, null, null);
				}
			} catch (JSONException e1) {
				SendNotice.notifyBlackList(false, null, null);
			}
		}else{
			SendNotice.notifyBlackList(false, null, "暂无记录");
		}
	
	}
}
