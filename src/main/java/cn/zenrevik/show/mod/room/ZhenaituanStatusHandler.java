/*
 * Reads a membership status response and reports it with SendNotice.notifyZhenaiTuanLoaded. The
 * notice carries the request status, whether a fansitem record was present, and the isLoveRequest
 * flag given at construction. When the record is present and RoomData holds a room, the record is
 * converted to TrueLoveInfo and stored on that RoomInfo before the notice goes out.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.TrueLoveInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhenaituanStatusHandler extends BaseResultHandler{
	private boolean isLoveRequest = false;
	public ZhenaituanStatusHandler(boolean isLove){
		super();
		isLoveRequest = isLove;
	}

	
	@Override
	public void handleResult(HttpResult request) {
		if(request != null && request.isOk() && request.data!=null){
			String result = null;
			try {
				result = new String(request.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.FAILED, false,isLoveRequest);
				return;
			}
			ArrayList<ConsumeInfo> consumeList = new ArrayList<ConsumeInfo>();
			try {
				JSONObject jObject = new JSONObject(result);
				boolean hadLove = false;
				String st = jObject.optString("status", "");
				// A status other than "1" still counts as a successful request with no record, so
				// it reports SUCCESS with false rather than FAILED.
				if (!"1".equals(st)) {
					SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.SUCCESS, false,isLoveRequest);
					return;
				}
				hadLove = jObject.has("fansitem");
				if (hadLove) {
					JSONObject obj = jObject.optJSONObject("fansitem");
					RoomInfo info = RoomData.getInstance().getRoomInfo();
					if (info != null) {
						// The record is given the server time from systm before
						// TrueLoveInfo.fromJson reads it. Without systm, the device clock in whole
						// seconds is used (milliseconds divided by 1000).
						obj.putOpt("systm", jObject.optLong("systm",System.currentTimeMillis()/1000L));
						TrueLoveInfo loveInfo = TrueLoveInfo.fromJson(obj);
						info.setTrueLoveInfo(loveInfo);
					}
					SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.SUCCESS, true,isLoveRequest);
				} else {
					SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.SUCCESS, false,isLoveRequest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.FAILED, false,isLoveRequest);
				return;
			}
		}else{
			SendNotice.notifyZhenaiTuanLoaded(RoomDefine.RequestStatus.FAILED, false,isLoveRequest);
		}

	}

}
