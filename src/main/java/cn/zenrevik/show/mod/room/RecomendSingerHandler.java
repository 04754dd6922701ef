/*
 * Turns the recommended-singer HTTP response into a list of Singer objects and reports the outcome
 * through SendNotice.sendRecommendSingers. A missing or failed response, a body that cannot be
 * read as UTF-8, a status other than 1, or malformed JSON each send FAILED with a null list.
 * Otherwise the parsed list goes out as SUCCESS.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomendSingerHandler extends BaseResultHandler {
	@Override
	public void handleResult(HttpResult result) {
		// A null result, a failed result or an empty body ends here with a FAILED notice, so the
		// listener gets a notice instead of no answer.
		if ((result == null) || (!result.isOk())
				|| (result.data == null)) {
			SendNotice
					.sendRecommendSingers(RoomDefine.RequestStatus.FAILED, null);
			return;
		}
		String content = null;
		try {
			content = new String(result.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.sendRecommendSingers(RoomDefine.RequestStatus.FAILED, null);
			return;
		}

		try {
			JSONObject json = new JSONObject(content);
			// optInt reads a missing status as 0, so a body without a status field counts as a
			// failure.
			int status = json.optInt("status");
			if (status != 1) {
				SendNotice.sendRecommendSingers(RoomDefine.RequestStatus.FAILED, null);
				return;
			}
			JSONArray roomList = json
					.optJSONArray("roomlist");
			// singers stays null when roomlist is absent or empty, so a SUCCESS notice can carry
			// null rather than an empty list.
			ArrayList<Singer> singers = null;
			if ((roomList != null) && (!(0 == roomList.length()))) {
				singers = new ArrayList<Singer>();
				for (int j = 0; j < roomList.length(); j++) {
					// getJSONObject throws JSONException for a non-object element, which drops the
					// whole list and sends FAILED.
					JSONObject item = roomList.getJSONObject(j);
					Singer singer = new Singer();
					singer.setId(item.optLong("id"));
					// Only nickname, logo, artpic and audiotopic are URL-decoded; livemethod,
					// onlinecnt and livestatus are stored as received, with livestatus kept as the
					// category.
					singer.setName(URLDecoder
									.decode(item.optString("nickname", "")));
					singer.setLogo(URLDecoder
							.decode(item.optString("logo", "")));
					singer.setArtPic(URLDecoder
									.decode(item.optString("artpic", "")));
					singer.setLiveMethod(item.optString("livemethod", ""));
					singer.setOnlineCnt(item.optString("onlinecnt", ""));
					singer.setAudioTopic(URLDecoder.decode(item.optString("audiotopic", "")));
					singer.setCategory(item.optString("livestatus", ""));
					singers.add(singer);
				}
			}
			SendNotice.sendRecommendSingers(RoomDefine.RequestStatus.SUCCESS, singers);
		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.sendRecommendSingers(RoomDefine.RequestStatus.FAILED, null);
			return;
		}
	}

}
