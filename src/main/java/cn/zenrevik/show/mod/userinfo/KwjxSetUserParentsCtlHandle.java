/*
 * Handles the reply to enabling parental control and reports it through
 * SendNotice.notifySetParentsCtl, with userId attached to every notice. onResult rejects failed
 * responses, decodes the body as UTF-8 and passes it to parseResponse. parseResponse checks the
 * JSON "status".
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KwjxSetUserParentsCtlHandle extends BaseUserMgrHandle {
	/**
	 * Package-private and never assigned here; the caller sets it before the request so each
	 * notice carries it.
	 */
	int userId;

	@Override
	public void onResult(HttpResult response) {

		if(response == null || !response.isOk()) {
			SendNotice.notifySetParentsCtl(false, userId, "获取失败");
			return;
		}
		String resultStr = null;
		try {
			resultStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SendNotice.notifySetParentsCtl(false, userId, null);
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
			e.printStackTrace();
			SendNotice.notifySetParentsCtl(false, userId, "开启失败");
			return;
		}

		String showStat = responseObj.optString("status", "");
		// Read for every reply but used only on the failure path.
		showStatDesc = responseObj.optString("statusdesc", "");
		if ("1".equals(showStat)) {

			SendNotice.notifySetParentsCtl(true, userId, "开启成功");
		} else {
			// On failure a non-empty statusdesc is URL-decoded and shown. An empty one falls back
			// to the fixed enable-failed text.
			if (StringUtils.isNotEmpty(showStatDesc)) {
				showStatDesc = URLDecoder.decode(showStatDesc);
				SendNotice.notifySetParentsCtl(false, userId, showStatDesc);
			} else {
				SendNotice.notifySetParentsCtl(false, userId, "开启失败");
			}
		}
	}
	
}
