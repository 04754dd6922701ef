/*
 * Sends the server's answer to a follow or unfollow request as one notifyRoomUpdated call, with
 * the room id and flag fixed at construction. A missing or failed HTTP result reports FAILED with
 * a fixed network-error text. A body with status 1 reports SUCCESS. Any other status reports
 * FAILED with the server's statusdesc.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注(flag 1)/取消关注(flag 2)的结果，以 notifyRoomUpdated 发给房间观察者
 */
public class FavHandle extends BaseResultHandler {
	private final String roomId;
	private final int flag;

	public FavHandle(String roomId, int flag) {
		this.roomId = roomId;
		this.flag = flag;
	}

	@Override
	public void handleResult(HttpResult result) {
		if (result == null || !result.isOk() || result.data == null) {
			SendNotice.notifyRoomUpdated(RoomDefine.RequestStatus.FAILED, roomId, flag, "网络错误");
			return;
		}
		try {
			JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
			if (json.optInt("status") == 1) {
				SendNotice.notifyRoomUpdated(RoomDefine.RequestStatus.SUCCESS, roomId, flag, null);
			} else {
				SendNotice.notifyRoomUpdated(RoomDefine.RequestStatus.FAILED, roomId, flag, json.optString("statusdesc"));
			}
		} catch (UnsupportedEncodingException | JSONException e) {
			e.printStackTrace();
			SendNotice.notifyRoomUpdated(RoomDefine.RequestStatus.FAILED, roomId, flag, null);
		}
	}
}
