/*
 * Manages a temporary user for playback without login. getTempUser rebuilds that user from the two
 * config keys. getTempUserInfo returns the stored user at once, or requests a new one on a network
 * thread, saves its uid and sid, and reports back. Every result reaches the listener through the
 * main-thread message queue, and a failure arrives as an empty string.
 */
package cn.zenrevik.mod.vipnew.nologin;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录时播放、付费用的临时用户：向登录服务申请一次，uid/sid 保存在配置里
 */
public class NoLoginPlayMgr {

	public interface CallBackTempUserInfoListener {
		/** jsonInfo 为 {"uid":..,"sid":..}，申请失败时为空串；在主线程回调 **/
		void CallBackTempUserInfo(String jsonInfo, String callBackFunction);
	}

	private static final String KEY_UID = "nologin_temp_uid";
	private static final String KEY_SID = "nologin_temp_sid";

	private static NoLoginPlayMgr instance;

	public static synchronized NoLoginPlayMgr getInstance() {
		if (instance == null) {
			instance = new NoLoginPlayMgr();
		}
		return instance;
	}

	private NoLoginPlayMgr() {
	}

	/** 已保存的临时用户，没有时为 null **/
	public UserInfo getTempUser() {
		// A missing or non-numeric uid becomes 0; that, or an empty sid, makes the user count as
		// absent.
		int uid = StringUtils.String2Int(ConfMgr.getStringValue("", KEY_UID, "0"), 0);
		String sid = ConfMgr.getStringValue("", KEY_SID, "");
		if (uid <= 0 || TextUtils.isEmpty(sid)) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setSessionId(sid);
		return info;
	}

	/**
	 * 有保存的临时用户时直接回调，否则向服务器申请并保存
	 */
	public void getTempUserInfo(final CallBackTempUserInfoListener listener, final String callback) {
		UserInfo user = getTempUser();
		if (user != null) {
			notifyListener(listener, toJson(user.getUid(), user.getSessionId()), callback);
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				String json = "";
				// 10-second timeout; a failed or empty reply leaves json empty, and the listener
				// is still called below.
				HttpResult result = new HttpSession(10000L).get(UrlManagerUtils.GET_TEMP_USER_URL);
				if (result != null && result.isOk() && result.dataToString() != null) {
					try {
						JSONObject obj = new JSONObject(KSingUtils.decodeKSing(result.dataToString()));
						int uid = StringUtils.String2Int(obj.optString("uid"), 0);
						String sid = obj.optString("sid");
						// Saved only when the server answers succ with a positive uid and a
						// non-empty sid; otherwise nothing is stored and the next call asks the
						// server again.
						if ("succ".equals(obj.optString("result")) && uid > 0 && !TextUtils.isEmpty(sid)) {
							ConfMgr.setStringValue("", KEY_UID, String.valueOf(uid), false);
							ConfMgr.setStringValue("", KEY_SID, sid, false);
							json = toJson(uid, sid);
						}
					} catch (JSONException e) {
						LogMgr.e("NoLoginPlayMgr", "temp user: " + e.getMessage());
					}
				}
				notifyListener(listener, json, callback);
			}
		});
	}

	/**
	 * uid is written as a JSON string, e.g. uid 42 gives {"uid":"42","sid":...}; a JSONException
	 * yields the empty string that callers treat as failure.
	 */
	private static String toJson(int uid, String sid) {
		try {
			return new JSONObject().put("uid", String.valueOf(uid)).put("sid", sid).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	private static void notifyListener(final CallBackTempUserInfoListener listener, final String json, final String callback) {
		if (listener == null) {
			return;
		}
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				listener.CallBackTempUserInfo(json, callback);
			}
		});
	}
}
