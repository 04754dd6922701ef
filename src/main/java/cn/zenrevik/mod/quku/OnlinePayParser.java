/*
 * Turns a JSON reply for the paid section into an OnlineRootInfo holding one "list" section:
 * paging numbers come from the "data" object and each entry of its "list" array becomes a
 * SongListInfo. Empty input or any JSONException gives null, never a partly filled result.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费专区Parser
 * 
 */
public class OnlinePayParser {

	public static OnlineRootInfo parsePayList(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		OnlineRootInfo rootInfo = new OnlineRootInfo();
		BaseOnlineSection section = new OnlineList();
		section.setType("list");
		try {
			// getJSONObject and getJSONArray throw when "data" or "list" is missing, which sends
			// control to the catch. optInt and optString fall back to 0 or an empty string
			// instead.
			JSONObject msg = new JSONObject(result);
			JSONObject dataObj = msg.getJSONObject("data");
			section.setLayout(dataObj.optInt("startRow"));// 开始位置
			
			section.setCount(dataObj.optInt("pageSize"));// 每页的长度
			section.setTotal(dataObj.optInt("total"));// 总数
			section.setTitle("付费专区");
			JSONArray listArray= dataObj.getJSONArray("list");
			JSONObject obj = null;
			for (int i = 0; i < listArray.length(); i++) {
				obj = listArray.getJSONObject(i);
				SongListInfo songlist=new SongListInfo();
				songlist.setId(obj.optString("sid"));
				songlist.setName(obj.optString("title"));
				songlist.setImageUrl(obj.optString("pic"));
				songlist.setTag(obj.optString("tag"));
				section.add(songlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		rootInfo.add(section);
		return rootInfo;
	}

}
