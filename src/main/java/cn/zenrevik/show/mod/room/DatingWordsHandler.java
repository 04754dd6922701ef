/*
 * Turns the dating-words response into a list of URL-decoded strings and reports success or
 * failure to listeners through SendNotice.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatingWordsHandler extends BaseResultHandler {
	/**
	 * Returns 0 on success and -1 on failure; the response needs "status" equal to "1" and a
	 * non-empty "data" array. Each entry is URL-decoded as UTF-8, so "a%20b" becomes "a b", and
	 * one decoding error fails the whole list.
	 */
	public int parseWords(String winfo) {
		ArrayList<String> words;
		try {
			JSONObject json = new JSONObject(winfo);
			JSONArray array = json.optJSONArray("data");
			String status = json.optString("status");
			if (!"1".equals(status)) {
				SendNotice.notifyDatingWordsLoaded(
						RoomDefine.RequestStatus.FAILED, null);
				return -1;
			}
			if (array == null || array.length() <= 0) {
				SendNotice.notifyDatingWordsLoaded(
						RoomDefine.RequestStatus.FAILED, null);
				return -1;
			}
			words = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String word = array.optString(i);
				word = URLDecoder.decode(word, "utf-8");
				words.add(word);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SendNotice.notifyDatingWordsLoaded(RoomDefine.RequestStatus.FAILED,
					null);
			return -1;
		}
		SendNotice.notifyDatingWordsLoaded(RoomDefine.RequestStatus.SUCCESS,
				words);
		return 0;
	}

	@Override
	public void handleResult(HttpResult result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
				parseWords(content);
				return;
			} catch (UnsupportedEncodingException e) {
				// An unsupported charset falls through to the failure notice below.
				e.printStackTrace();
			}
		}
		SendNotice.notifyDatingWordsLoaded(RoomDefine.RequestStatus.FAILED,
				null);
	}

}
