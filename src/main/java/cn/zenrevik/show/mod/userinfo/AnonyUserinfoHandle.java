/*
 * Handles the guest-login response. On success it fills the given UserPageInfo with the server
 * time and the fallback id and sid, saves the guest sid, uid and entry time through ConfMgr, and
 * posts a positive user-page result. Any failure posts a negative result with the same
 * UserPageInfo object: a bad response, a decoding or JSON error, a status other than 1, or a
 * missing user object.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonyUserinfoHandle extends BaseUserMgrHandle{
	UserPageInfo userPageInfo = null;
	public AnonyUserinfoHandle(UserPageInfo userPageInfo1){
		super();
		userPageInfo = userPageInfo1;
	}
	
	@Override
	public void onResult(HttpResult request) {
		if(request != null && request.isOk() && request.data!=null){
			String result = null;
			try {
				result = new String(request.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.postUserPageResult(false,userPageInfo);
				return;
			}
			LogMgr.d("show", "anony login return=" + result);
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
			} catch (JSONException e) {
				SendNotice.postUserPageResult(false,userPageInfo);
				e.printStackTrace();
				return;
			}
			try {
				// getInt throws when status is missing or non-numeric, and the catch then falls
				// through to the negative result. Fields set before a throw, such as the server
				// time when user is missing, stay on userPageInfo.
				if (jsonObj.getInt("status") == 1) {
					userPageInfo.setServerTime(jsonObj.optString("systm",String.valueOf(System.currentTimeMillis()/1000L)));
					JSONObject userinfo = jsonObj.getJSONObject("user");
					userPageInfo.setFallbackId(userinfo.optString("id", ""));
					userPageInfo.setFallbackSid(userinfo.optString("sid", ""));
					ConfMgr.setStringValue("", "guest_sid",
							userinfo.optString("sid", ""), false);
					ConfMgr.setStringValue("", "guest_uid",
							userinfo.optString("id", ""), false);
					// The entry time is the device clock in whole seconds; for example, 5,500 ms
					// is stored as "5".
					ConfMgr.setStringValue("", "guest_enterroom_time",
							String.valueOf(System.currentTimeMillis()/1000L), false);
					SendNotice.postUserPageResult(true,userPageInfo);
					return;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SendNotice.postUserPageResult(false,userPageInfo);
		}else{
			SendNotice.postUserPageResult(false,userPageInfo);
		}
	}

}
