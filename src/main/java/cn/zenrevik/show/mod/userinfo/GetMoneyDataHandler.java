/*
 * Parses a money-record response into MoneyInfo rows and posts them with SendNotice.postMoneyList.
 * On success, totalPage is passed as the third argument. Rows take the czje amount, the decoded
 * cztd description, the formatted jysj time, the czxb type and the decoded czzt status, and empty
 * values leave a field unset. An empty data array reports failure with the same fixed message as a
 * failed request, while a stat other than "1" passes the decoded statdesc.
 */
package cn.zenrevik.show.mod.userinfo;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.MoneyInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyDataHandler extends BaseUserMgrHandle{
	@SuppressLint("SimpleDateFormat")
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
				SendNotice.postMoneyList(false, null, null);
				return;
			}
			ArrayList<MoneyInfo> moneyList = new ArrayList<MoneyInfo>();
			try {
				JSONObject jObject = new JSONObject(result);
				String st = jObject.optString("stat", "");
				// URLDecoder.decode without a charset argument uses the platform's default
				// encoding, as do the decodes of cztd and czzt below.
				String errMsg = URLDecoder
						.decode(jObject.optString("statdesc", ""));
				// Passed to the listener unchanged on success, and empty when the field is absent.
				String total = (jObject.optString("totalPage", ""));

				if ("1".equals(st)) {
					// getJSONArray throws when data is missing, which reports failure with no
					// message. A present but empty array instead reports the fixed message.
					JSONArray jArray = jObject.getJSONArray("data");
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							MoneyInfo money = new MoneyInfo();
							JSONObject jInfo = jArray.getJSONObject(i);
							String amount = jInfo.optString("czje", "");
							String type = URLDecoder.decode(jInfo.optString(
									"cztd", ""));
							String status = jInfo.optString("czxb", "");
							String rawTime = jInfo.optString("jysj", "");
							String time = TextUtils.isEmpty(rawTime) ? "" : formatTime(rawTime);
							String payStatus = URLDecoder.decode(jInfo
									.optString("czzt", ""));
							if (!TextUtils.isEmpty(amount)) {
								money.setAmount(amount);
							}
							if (!TextUtils.isEmpty(type)) {
								money.setDescription(type);
							}
							if (!TextUtils.isEmpty(time)) {
								money.setTime(time);
							}
							if (!TextUtils.isEmpty(status)) {
								money.setType(status);
							}
							if (!TextUtils.isEmpty(payStatus)) {
								money.setStatus(payStatus);
							}
							moneyList.add(money);
						}
						SendNotice.postMoneyList(true, moneyList, total);
					} else {
						SendNotice.postMoneyList(false, null, "暂无记录");
					}

				} else {
					SendNotice.postMoneyList(false, null, errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.postMoneyList(false, null, null);
				return;
			}
		}else{
			SendNotice.postMoneyList(false, null, "暂无记录");
		}
	
	}

}
