/*
 * Turns the HTTP reply to a singer search into exactly one call of
 * SendNotice.sendSearchSingerResult. The body is read as UTF-8 JSON. A status of "200" reports
 * success with the ids string, or with null ids when totalSize is 0 or missing. Any other outcome
 * reports failure with null ids: no result, a failed request, no data, an encoding error, another
 * status or unparsable JSON.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.mod.room.SendNotice;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析搜索歌手的结果，成功时通知 ids（totalSize 为 0 时通知 null）
 */
public class SearchSingerHandle extends BaseHandle {

	@Override
	public void handleResult(HttpResult result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = null;
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.sendSearchSingerResult(false, (String) null, (String) null);
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.optString("status", "").equals("200")) {
					String ids = json.optString("ids", "");
					int size = json.optInt("totalSize",0);
					if (size == 0) {
						SendNotice.sendSearchSingerResult(true, (String) null, (String) null);
						return;
					}
					SendNotice.sendSearchSingerResult(true, ids,null);
					return;
				} else {
					SendNotice.sendSearchSingerResult(false, (String) null, (String) null);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Reached only when JSON parsing threw, since every other branch above returns.
			SendNotice.sendSearchSingerResult(false, (String) null, (String) null);
		} else {
			SendNotice.sendSearchSingerResult(false, (String) null, (String) null);
		}
	}
}
