/*
 * Parses a live-radio JSON reply into an OnlineRootInfo with one OnlineList section of
 * KSingRadioLive entries. Each entry is paired with a KSinger that repeats its id, logo, count,
 * topic and name, and adds artist and live fields. Field reads go through the getX helpers, which
 * give 0 or an empty string instead of throwing. URL-encoded text fields are decoded as UTF-8 in
 * their own try blocks, so one bad encoding loses only that field.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.KSingRadioLive;
import cn.zenrevik.base.bean.quku.KSinger;
import cn.zenrevik.base.log.LogMgr;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRadioLiveParser {

	public static OnlineRootInfo parseRadioList(String html) {
		if (TextUtils.isEmpty(html)) {
			return null;
		}
		OnlineRootInfo rootInfo = new OnlineRootInfo();

		BaseOnlineSection section = new OnlineList();
		
		try {
			JSONObject msg = new JSONObject(html);
			// The payload sits under "msg". If it is absent, getJSONObject throws and the whole
			// parse returns null.
			JSONObject data = msg.getJSONObject("msg");

			JSONArray array = null;
			// A missing or non-array radioList is not an error: the section is still added, just
			// empty.
			if (data.has("radioList") && data.get("radioList") instanceof JSONArray) {
				array = data.getJSONArray("radioList");
			}

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					KSingRadioLive item = new KSingRadioLive();
					KSinger ksinger = new KSinger();

					item.singer = ksinger;
					// getJSONObject(i) throws if an element is not an object, which aborts the
					// whole list and returns null.
					item.id = getLong(array.getJSONObject(i), "id");
					item.logo  = getString(array.getJSONObject(i), "logo");
					item.onlineCount = getInt(array.getJSONObject(i), "onlinecnt");
					
					try {
						// A decoding failure, such as a malformed % escape, is swallowed and
						// leaves audioTopic as it was on the new item. The same holds for name
						// below.
						item.audioTopic  = URLDecoder.decode(getString(array.getJSONObject(i), "audiotopic"),"UTF8");
					} catch (Exception ee) {
					
					}
					try {
						item.name  = URLDecoder.decode(getString(array.getJSONObject(i), "name"),"UTF8");
					} catch (Exception ee) {
						
					}
					
					ksinger.setLogo(item.logo);
					ksinger.setId(item.id);
					ksinger.setAudioTopic(item.audioTopic);
					ksinger.setOnlineCount(String.valueOf(item.onlineCount));
					ksinger.setArtPic(getString(array.getJSONObject(i), "artpic"));
					ksinger.setLiveMethod(getString(array.getJSONObject(i), "livemethod"));
					ksinger.setLiveStatus(getString(array.getJSONObject(i), "livestatus"));
					ksinger.setOwnerId(getString(array.getJSONObject(i), "ownerid"));
					ksinger.setName(item.name);
					try {
						// Replaces the raw artpic set above with its decoded form. If that decode
						// throws, the raw value stays and audiotag is never set, because both
						// share one try.
						ksinger.setArtPic(URLDecoder.decode(getString(array.getJSONObject(i), "artpic"),"UTF8"));
						ksinger.setAudioTag(URLDecoder.decode(getString(array.getJSONObject(i), "audiotag"),"UTF8"));
					} catch (Exception ee) {
						
					}
					
					section.add(item);
				}
			}

			rootInfo.add(section);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return rootInfo;
	}

	
	public static long getLong(JSONObject jsonObject, String name) {
		return getLongOrDefault(jsonObject, name, 0);
	}
	
	/**
	 * Returns defaultValue when the object is null, the key is missing or JSON null, or getLong
	 * fails on a value it can't read as a long. Failures are logged, not thrown. getIntOrDefault
	 * and getStringOrDefault follow the same steps.
	 */
	private static long getLongOrDefault(JSONObject jsonObject, String name, long defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		} 
		
		try {
			if (jsonObject.has(name) && !jsonObject.isNull(name)) {
				defaultValue = jsonObject.getLong(name);
			}
		} catch (JSONException e) {
			LogMgr.logException(e);
		}
		
		return defaultValue;
	}
	
	public static int getInt(JSONObject jsonObject, String name) {
		return getIntOrDefault(jsonObject,name,0);
	}
	
	public static int getIntOrDefault(JSONObject jsonObject, String name, int defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		} 
		
		try {
			if (jsonObject.has(name) && !jsonObject.isNull(name)) {
				defaultValue = jsonObject.getInt(name);
			}
		} catch (JSONException e) {
			LogMgr.logException(e);
		}
		
		return defaultValue;
	}
	
	public static String getString(JSONObject jsonObject, String name) {
		return getStringOrDefault(jsonObject, name, "");
	}
	
	public static String getStringOrDefault(JSONObject jsonObject, String name, String defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		} 
		
		try {
			if (jsonObject.has(name) && !jsonObject.isNull(name)) {
				defaultValue = jsonObject.getString(name);
			}
		} catch (JSONException e) {
			LogMgr.logException(e);
		}
		
		return defaultValue;
	}
	
}
