/*
 * Parses the full gift list JSON into groups keyed by gift type code, with one tab label per
 * group, and reports the result through notifyGiftListLoaded together with the isAudio and isTimed
 * flags. handleResult feeds it the HTTP body, and parseGiftList can also be fed a cached string
 * directly. Only a successful parse with at least one gift writes the raw text to the cache.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物列表：按礼物类型分组，分组标签按首次出现的顺序，成功后缓存一天
 */
public class GiftListHandler extends BaseResultHandler {
	private final boolean isAudio;
	private final boolean isTimed;

	public GiftListHandler(boolean isAudio, boolean isTimed) {
		this.isAudio = isAudio;
		this.isTimed = isTimed;
	}

	/**
	 * @return 解析出的礼物数，失败返回 -1
	 */
	public int parseGiftList(String giftListResult) {
		// Example: gifts with type codes 3, 1, 3 give the map {3: [first, third], 1: [second]},
		// tabs [desc of 3, desc of 1] and a count of 3. Tab order follows first appearance, while
		// the HashMap itself keeps no order.
		HashMap<Integer, ArrayList<GifInfo>> giftMap = new HashMap<Integer, ArrayList<GifInfo>>();
		ArrayList<String> tabList = new ArrayList<String>();
		int count = 0;
		try {
			JSONObject json = new JSONObject(giftListResult);
			JSONArray array = json.optJSONArray("giftlist");
			// A status other than 1, or no giftlist array, fails before any gift is read.
			if (json.optInt("status") != 1 || array == null) {
				SendNotice.notifyGiftListLoaded(RoomDefine.RequestStatus.FAILED, null, null, null, isAudio, isTimed);
				return -1;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// Entries that are not objects, or that GifInfo.fromJson turns into null, are
				// skipped and not counted.
				GifInfo gift = obj == null ? null : GifInfo.fromJson(obj);
				if (gift == null) {
					continue;
				}
				ArrayList<GifInfo> group = giftMap.get(gift.getTypeCode());
				if (group == null) {
					group = new ArrayList<GifInfo>();
					giftMap.put(gift.getTypeCode(), group);
					tabList.add(gift.getTypeDesc());
				}
				group.add(gift);
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			SendNotice.notifyGiftListLoaded(RoomDefine.RequestStatus.FAILED, null, null, null, isAudio, isTimed);
			return -1;
		}
		// An empty but valid list still reports SUCCESS with an empty map, yet it is not cached.
		// The 86400 lifetime and the key apply to the raw response text.
		SendNotice.notifyGiftListLoaded(RoomDefine.RequestStatus.SUCCESS, giftMap, null, tabList, isAudio, isTimed);
		if (count > 0) {
			CacheMgr.getInstance().cache("SHOW_CACHE", 60 * 60 * 24, 1, "show_all_gift", giftListResult);
		}
		return count;
	}

	@Override
	public void handleResult(HttpResult result) {
		if (result != null && result.isOk() && result.data != null) {
			try {
				// parseGiftList reports its own parse errors, so only a UTF-8 decoding failure is
				// caught here.
				parseGiftList(new String(result.data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				SendNotice.notifyGiftListLoaded(RoomDefine.RequestStatus.FAILED, null, null, null, isAudio, isTimed);
			}
			return;
		}
		SendNotice.notifyGiftListLoaded(RoomDefine.RequestStatus.FAILED, null, null, null, isAudio, isTimed);
	}
}
