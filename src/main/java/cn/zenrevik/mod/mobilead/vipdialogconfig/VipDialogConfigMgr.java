/*
 * Serves the VIP dialog config from memory. The first getVipDialogInfo call reads the cached reply
 * synchronously and returns it, then starts a single network load; load replaces the field with
 * the parsed reply and writes the raw reply to the cache. Later calls return whatever the field
 * holds, which is null until a reply with a "dialog" object arrives.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员弹窗配置：第一次取用时从缓存读，再到服务器取一次（配置在回复的 "dialog" 对象里）。没有配置时为 null
 */
public class VipDialogConfigMgr {
	private static final String CACHE_CATEGORY = "VIP_DIALOG_CACHE";
	private static final String CACHE_KEY = "vip_dialog_config";

	/**
	 * Volatile because load writes it on a NET thread while the UI reads it.
	 */
	private volatile VipDialogInfo vipDialogInfo;
	/**
	 * Makes the cache read and network load happen at most once per instance.
	 */
	private boolean requested = false;

	public VipDialogInfo getVipDialogInfo() {
		if (!requested) {
			requested = true;
			vipDialogInfo = parse(CacheMgr.getInstance().read(CACHE_CATEGORY, CACHE_KEY));
			KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
				@Override
				public void run() {
					load();
				}
			});
		}
		return vipDialogInfo;
	}

	private void load() {
		StringBuilder url = new StringBuilder(UrlManagerUtils.CACHE_VIP_DIALOG_CONFIG_URL);
		// uid and sid are added only for logged-in users, each pair ending with "&", so "ver="
		// always follows a separator.
		if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone) {
			url.append("uid=").append(ModMgr.getUserInfoMgr().getCurrentUserId());
			url.append("&sid=").append(ModMgr.getUserInfoMgr().getSessionId()).append("&");
		}
		url.append("ver=").append(DeviceUtils.VERSION_CODE).append("&src=").append(DeviceUtils.INSTALL_SOURCE);
		HttpResult result = new HttpSession(10000L).get(url.toString());
		if (result == null || !result.isOk() || result.data == null) {
			LogMgr.d("VipDialogConfigMgr", "config get failed");
			return;
		}
		String data = result.dataToString();
		// Replaces the value even when the reply has no "dialog" object, in which case it becomes
		// null.
		vipDialogInfo = parse(data);
		// The raw reply is cached, not the parsed object, so the next first read parses it again.
		CacheMgr.getInstance().cache(CACHE_CATEGORY, 3600, 12, CACHE_KEY, data);
	}

	private static VipDialogInfo parse(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			// optJSONObject gives null for a missing key, and VipDialogInfo.parse turns that into
			// null.
			return VipDialogInfo.parse(new JSONObject(data).optJSONObject("dialog"));
		} catch (JSONException e) {
			return null;
		}
	}
}
