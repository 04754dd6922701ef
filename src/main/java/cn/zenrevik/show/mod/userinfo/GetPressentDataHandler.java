/*
 * Turns the gift-record response into a list of display entries and reports it through
 * SendNotice.notifyPressentData. onResult first rejects a missing, failed or empty response, then
 * decodes the body as UTF-8 and parses it as JSON. When "stat" is "1" it builds one PressentInfo
 * per "jsdata" element, reverses the list and posts it. Any other stat, or a JSON error, posts a
 * failure instead.
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.PressentInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPressentDataHandler extends BaseUserMgrHandle {

	/**
	 * Reads secondStr as whole seconds and formats it with the month, day, hour and minute
	 * pattern. For example "12" becomes 12000 ms. An empty or non-numeric string such as "abc"
	 * returns "".
	 */
	private static String formatTimestamp(String secondStr) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MM月dd日 HH:mm");
		long millionSeconds;
		try {
			millionSeconds = Long.valueOf(secondStr) * 1000;
		} catch (NumberFormatException e) {
			return "";
		}
		return simpleDateFormat.format(new Date(millionSeconds));
	}

	@Override
	public void onResult(HttpResult response) {

		// A null body is rejected here along with the failed responses, so the UTF-8 decode below
		// always has bytes to work on.
		if (response == null || !response.isOk() || response.data == null) {
			SendNotice.notifyPressentData(false, null, "暂无记录");
			
			return;
		}
		String resultStr = null;
		try {
			resultStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			SendNotice.notifyPressentData(false, null, null);
			return;
		}

		List<PressentInfo> infolist = new ArrayList<PressentInfo>();
		try {
			JSONObject responseObj = new JSONObject(resultStr);
			String showStat = responseObj.optString("stat", "");
			// The status text is URL-decoded before the stat check, so it is ready for the failure
			// branch.
			String showStatDesc = URLDecoder.decode(responseObj.optString("statdesc", ""));
			if ("1".equals(showStat)) {
				// getJSONArray throws when "jsdata" is absent; the catch below turns that into a
				// failure notice with no message.
				JSONArray jarr = responseObj.getJSONArray("jsdata");

				for (int i = 0; i < jarr.length(); i++) {
					PressentInfo info = new PressentInfo();

					JSONObject jobj = jarr.getJSONObject(i);
					String sender = jobj.optString("fname", "");
					String pressent = jobj.optString("gname", "");
					String pressentNum = jobj.optString("cnt", "");
					String pressentMoney = jobj.optString("gain", "");
					String sendTime = jobj.optString("tm", "");
					// A missing "tm" defaults to "", which formatTimestamp returns unchanged, so
					// the setSendTime guard below skips it.
					sendTime = formatTimestamp(sendTime);
					// Each setter runs only for a non-empty field, so absent keys leave whatever
					// defaults PressentInfo has.
					if (!TextUtils.isEmpty(sender)) {
						info.setSender(sender);
					}
					if (!TextUtils.isEmpty(pressent)) {
						info.setPressent(pressent);
					}

					if (!TextUtils.isEmpty(pressentNum)) {
						info.setPressentNum(pressentNum);
					}
					if (!TextUtils.isEmpty(pressentMoney)) {
						info.setPressentMoney(pressentMoney);
					}
					if (!TextUtils.isEmpty(sendTime)) {
						info.setSendTime(sendTime);
					}

					infolist.add(info);
				}
				// Entries are delivered in the reverse of their order in "jsdata".
				Collections.reverse(infolist);

				SendNotice.notifyPressentData(true, infolist, null);
			} else {
				SendNotice.notifyPressentData(false, null, showStatDesc);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.notifyPressentData(false, null, null);
			return;
		}

	}

}
