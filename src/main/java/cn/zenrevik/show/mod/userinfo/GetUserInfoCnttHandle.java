/*
 * Handles the user-count response. onResult decodes the body as UTF-8 and passes it to
 * parseResponse, which posts the result through SendNotice.notifyUserInfoCnt. A failed request or
 * a bad encoding posts a failure instead.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoCnttHandle extends BaseUserMgrHandle {

    @Override
    public void onResult(HttpResult response) {

	if(response != null && response.isOk()) {
	    String resultStr = null;
	    try {
		resultStr = new String(response.data, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
		SendNotice.notifyUserInfoCnt(false, null, null);
		e.printStackTrace();
		return;
	    }
	    parseResponse(resultStr);
	} else {
	    SendNotice.notifyUserInfoCnt(false, null, "获取失败");
	    return;
	}

    }
    
    /**
     * Parses the JSON body. A parse error or a "stat" other than "1" posts a failure with no
     * message.
     */
    public void	parseResponse(String response) {

	JSONObject responseObj = null;
	try {
	    responseObj = new JSONObject(response);
	} catch (JSONException e) {
	    e.printStackTrace();
	    SendNotice.notifyUserInfoCnt(false, null, null);
	    return;
	}
	
	String showStat = responseObj.optString("stat", "");

	if ("1".equals(showStat)) {
	    UserInfoCntInfo result = UserInfoCntInfo.parse(responseObj);
	    // When UserInfoCntInfo.parse returns null, no notice is posted for this response at all.
	    if (result != null) {
		SendNotice.notifyUserInfoCnt(true, result, null);
	    }
	}else {
	    SendNotice.notifyUserInfoCnt(false, null, null);
	}
    }
}
