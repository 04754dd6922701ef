/*
 * Parses the followed-ids response, a comma-separated jsdata string, into a map from each id to
 * itself for membership lookups. The map is posted through SendNotice.postMapResult, and only a
 * failed request carries a message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowIDHandler extends BaseUserMgrHandle{

	@Override
	public void onResult(HttpResult request) {
		if(request != null && request.isOk() && request.data!=null){
			String result = null;
			try {
				result = new String(request.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.postMapResult(false, null, null);
				return;
			}
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
				String st = jsonObj.optString("stat", "");
				String list = jsonObj.optString("jsdata", "");
				if ("1".equals(st)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Duplicates collapse into one key, e.g. "5,7,5" gives keys 5 and 7. An empty
					// jsdata still yields one empty-string key, because splitting "" returns a
					// single element.
					String[] str = list.split(",");
					for (int i = 0; i < str.length; i++) {
						map.put(str[i], str[i]);
					}
					SendNotice.postMapResult(true, map, null);
				} else {
					SendNotice.postMapResult(false, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.postMapResult(false, null, null);
			}
		}else{
			SendNotice.postMapResult(false, null, "暂无记录");
		}
	
	}
}
