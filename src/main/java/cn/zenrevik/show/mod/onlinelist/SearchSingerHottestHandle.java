/*
 * Turns the HTTP reply to a hottest-singer search into exactly one call of
 * SendNotice.sendSearchSingerHottestResult. When the UTF-8 JSON body has status "200", each
 * element of its data array becomes a Singer, and the list is sent as success. Failed requests,
 * encoding errors, other statuses and malformed JSON are all sent as failure with a null list.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.SendNotice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析搜索最热歌手的结果
 *（true ,搜索歌手数据结果，null）
 */
public class SearchSingerHottestHandle extends BaseHandle {

	@Override
	public void handleResult(HttpResult result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = null;
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.sendSearchSingerHottestResult(false, null, null);
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.optString("status", "").equals("200")) {
					// Stays null when data is missing or empty, so success can arrive with a null
					// list rather than an empty one.
					ArrayList<Singer> list = null;
					JSONArray objarray = json.optJSONArray("data");
					if (objarray != null && objarray.length() > 0) {
						list = new ArrayList<Singer>();
						for (int i = 0; i < objarray.length(); i++) {
							JSONObject object = objarray.getJSONObject(i);
							Singer singer = new Singer();
							// The same rid field feeds both the numeric id and the string rid
							// below; the numeric id is 0 when rid is absent or not a number.
							singer.setId(object.optLong("rid"));
							singer.setName(URLDecoder.decode(object.optString("name", "")));
							singer.setRid(object.optString("rid", ""));
							singer.setLogo(object.optString("pic", ""));
							singer.setUid(object.optString("ownerid", ""));
							singer.setOnlineCnt(object.optString("onlinecnt",""));
							singer.setCategory("2");//直接设置为二
		                    singer.setAlias(object.optString("fans",""));
							list.add(singer);
						}
					}

					SendNotice.sendSearchSingerHottestResult(true, list, null);
					return;
				} else {
					SendNotice.sendSearchSingerHottestResult(false, null, null);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SendNotice.sendSearchSingerHottestResult(false, null, null);
		} else {
			SendNotice.sendSearchSingerHottestResult(false, null, null);
		}

	}
}
