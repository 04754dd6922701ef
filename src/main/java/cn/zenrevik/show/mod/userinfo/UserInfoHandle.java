/*
 * Reads a user page response and posts one alert through SendNotice.postUserPageAlert. Transport,
 * decoding or JSON failures post a fixed error message. Otherwise a "user" object is turned into a
 * UserPageInfo.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandle extends BaseUserMgrHandle {

    
    @Override
    public void onResult(HttpResult result) {
      if (result == null || !result.isOk() || result.data == null) {
    	  SendNotice.postUserPageAlert(false, null,"资源异常，请稍后重试！");
            return;
        }
      String str = null;
     try {
         str = new String(result.data, "UTF-8");
     } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         SendNotice.postUserPageAlert(false, null,"资源异常，请稍后重试！");
         return;
     }
      JSONObject json = null;
      try {
          json = new JSONObject(str);
      } catch (JSONException e) {
          e.printStackTrace();
          SendNotice.postUserPageAlert(false, null,"资源异常，请稍后重试！");
          return;
      }
      JSONObject userObj = json.optJSONObject("user");
      // A missing "statusdesc" gives an empty string. The single-argument decode uses the platform
      // default charset.
      String desc = URLDecoder.decode(json.optString("statusdesc"));
      // Without a "user" object, the decoded status text becomes the alert message shown on
      // failure.
      if (userObj != null || desc == null ) {
    	  SendNotice.postUserPageAlert(true, UserPageInfo.fromJson(userObj),null);
	  }else{
		  SendNotice.postUserPageAlert(false, null,desc);
	  }
}

}
