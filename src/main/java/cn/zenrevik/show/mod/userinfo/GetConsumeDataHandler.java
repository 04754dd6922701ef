/*
 * Turns a gift-spending history response into ConsumeInfo rows and posts them with
 * SendNotice.postConsumeList. Each row takes the receiver's nickname, the gift name, the count,
 * the total coins and a formatted time, and the list is reversed before posting. A stat other than
 * "1" posts the decoded statdesc. A failed request posts the fixed message, and decoding or JSON
 * errors post no message.
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.ConsumeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConsumeDataHandler extends BaseUserMgrHandle{
	/**
	 * The input is seconds since the epoch, multiplied by 1000 for Date. The result is formatted
	 * in the device's default time zone and locale. A non-numeric value throws
	 * NumberFormatException.
	 */
	private static String formatTime(String timestamp) {
		final SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		long time = Long.valueOf(timestamp);
		return format.format(new Date(time * 1000));
	}

	@Override
	public void onResult(HttpResult request) {
		if(request != null && request.isOk() && request.data!=null){
			String result = null;
			try {
				result = new String(request.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.postConsumeList(false, null, null);
				return;
			}
			ArrayList<ConsumeInfo> consumeList = new ArrayList<ConsumeInfo>();
			try {
				JSONObject jObject = new JSONObject(result);
				String st = jObject.optString("stat", "");
				// URLDecoder.decode without a charset argument uses the platform's default
				// encoding.
				String errMsg = URLDecoder
						.decode(jObject.optString("statdesc", ""));

				if ("1".equals(st)) {
					JSONArray jArray = jObject.getJSONArray("jsdata");
					for (int i = 0; i < jArray.length(); i++) {
						ConsumeInfo consume = new ConsumeInfo();
						JSONObject jInfo = jArray.getJSONObject(i);
						// getJSONObject throws when tuser or gift is missing, which abandons the
						// whole list through the JSONException branch.
						JSONObject jUser = jInfo.getJSONObject("tuser");
						JSONObject jGift = jInfo.getJSONObject("gift");
						String nickname = jUser.optString("nickName", "");
						String giftname = jGift.optString("name", "");
						String count = jInfo.optString("cnt", "");
						String coin = jGift.optString("coin", "");
						String rawTime = jInfo.optString("time", "");
						String time = TextUtils.isEmpty(rawTime) ? "" : formatTime(rawTime);

						// Empty values leave the field unset on the row rather than storing an
						// empty string.
						if (!TextUtils.isEmpty(nickname)) {
							consume.setNickname(nickname);
						}
						if (!TextUtils.isEmpty(giftname)) {
							consume.setGiftName(giftname);
						}
						if (!TextUtils.isEmpty(count)) {
							consume.setCount(count);
						}
						// Total coins is the unit price times the count, e.g. coin "10" and cnt
						// "3" give "30".
						if (!TextUtils.isEmpty(coin)) {
							int coin_tv = Integer.parseInt(coin);
							int count_tv = Integer.parseInt(count);
							String totalCoin = Integer.toString(coin_tv
									* count_tv);
							consume.setTotalCoin(totalCoin);
						}
						if (!TextUtils.isEmpty(time)) {
							consume.setTime(time);
						}

						consumeList.add(consume);
					}
					// Reversed, so the posted order is the opposite of the response order.
					Collections.reverse(consumeList);
					SendNotice.postConsumeList(true, consumeList,null);
				} else {
					SendNotice.postConsumeList(false, null, errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.postConsumeList(false, null, null);
				return;
			}
		}else{
			SendNotice.postConsumeList(false, null, "暂无记录");
		}

	
	}
}
