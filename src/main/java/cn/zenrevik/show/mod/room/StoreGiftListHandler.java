/*
 * Turns a gift-store HTTP response into a list of GifInfo and reports it through
 * SendNotice.notifyFansRankLoaded. Each notice is tagged with the requestId given at construction,
 * so the listener can match it to its request. Each handled outcome sends one notice: SUCCESS with
 * the full list, or FAILED with null for a bad response, a decoding error, malformed JSON or a
 * non-numeric field.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGiftListHandler extends BaseResultHandler {

	private int requestId;

	public StoreGiftListHandler(int requestId) {
		this.requestId = requestId;
	}

	@Override
	public void handleResult(HttpResult request) {
		if (request != null && request.isOk() && request.data != null) {
			String result = null;
			try {
				result = new String(request.data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.notifyFansRankLoaded(
						RoomDefine.RequestStatus.FAILED, null, requestId);
				return;
			}

			// The raw response body is written to the debug log before parsing.
			LogMgr.d("show", "giststore return=" + result);
			ArrayList<GifInfo> gift = new ArrayList<GifInfo>();
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonGiftArr = jsonObj.getJSONArray("giftlist");
				// The list is all or nothing: a missing gid, cnt or version becomes an empty
				// string, Integer.parseInt throws NumberFormatException on it, and the whole list
				// is discarded with FAILED. gid fills both the id and the sort id, and the image
				// URL is built from that sort id.
				for (int i = 0; i < jsonGiftArr.length(); i++) {
					GifInfo rankInfo = new GifInfo();
					JSONObject jsonRankObj = jsonGiftArr.getJSONObject(i);
					rankInfo.setId(Integer.parseInt(jsonRankObj.optString(
							"gid", "")));
					rankInfo.setRank(Integer.parseInt(jsonRankObj.optString(
							"cnt", "")));
					rankInfo.setSortId(Integer.parseInt(jsonRankObj
							.optString("gid", "")));
					rankInfo.setImageUrl(GifInfo
							.buildGiftImageUrl(rankInfo.getSortId()));
					rankInfo.setVersion(Integer.parseInt(jsonRankObj
							.optString("version", "")));
					rankInfo.setEnabled(true);
					gift.add(rankInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.notifyFansRankLoaded(
						RoomDefine.RequestStatus.FAILED, null, requestId);
				return;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				SendNotice.notifyFansRankLoaded(
						RoomDefine.RequestStatus.FAILED, null, requestId);
				return;
			}
			SendNotice.notifyFansRankLoaded(RoomDefine.RequestStatus.SUCCESS,
					gift, requestId);
		} else {
			SendNotice.notifyFansRankLoaded(RoomDefine.RequestStatus.FAILED,
					null, requestId);
		}
	}

}
