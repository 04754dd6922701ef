/*
 * Turns the HTTP reply to a singer-nickname search into exactly one call of
 * SendNotice.sendSearchSingerNicknameResult. Unlike its sibling handlers, it treats status "1" as
 * success and gathers the entries of the data array into a list of strings. A missing or empty
 * array is sent as success with a null list, and every other outcome as failure with nulls.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.mod.room.SendNotice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析搜索歌手昵称的结果（true,List<String>,null）
 */
public class SearchSingerNicknameHandle extends BaseHandle {

	@Override
	public void handleResult(HttpResult result) {
		if(result!=null && result.isOk() && result.data!=null){
			String content = null;
			try {
				content = new String(result.data,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.sendSearchSingerNicknameResult(false, (List) null, (String) null);
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(content);
				if(jsonObj.optString("status", "").equals("1")){
					JSONArray array = jsonObj.optJSONArray("data");
					List<String> list = new ArrayList<String>();
					// The null check sits in the loop condition, so a missing data array yields an
					// empty list instead of an exception.
					for(int i = 0;array != null && i < array.length();i ++){
						Object obj = array.get(i);
						list.add((String) obj);
					}
					if(list.size() == 0){
						SendNotice.sendSearchSingerNicknameResult(true, (List)null, (String) null);
						return;
					}
					SendNotice.sendSearchSingerNicknameResult(true, list,null );
					return;
				}else {
					SendNotice.sendSearchSingerNicknameResult(false, (List)null, (String) null);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendNotice.sendSearchSingerNicknameResult(false, (List)null, (String) null);
		}else{
			SendNotice.sendSearchSingerNicknameResult(false, (List)null, (String) null);
		}
	}
}
