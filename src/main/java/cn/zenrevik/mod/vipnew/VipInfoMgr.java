/*
 * Holds the VIP entitlements parsed from a JSON payload and mirrors that payload in the cache
 * under DeviceUtils.VIPID. The constructor loads the cached payload, if there is one, through
 * parseVipData. VipInfoMgr$1 sends freshly downloaded payloads through the same parser and then
 * calls saveToCache. Parsing also updates AppInfo.serverTime from the payload's timestamp.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoMgr {
    private static VipInfoMgr instance;
    /**
     * Package-private so VipInfoMgr$1 can check it. parseVipData replaces its contents only when
     * the payload has a user array; otherwise the previous entries stay.
     */
    List<VipUserInfo> userInfos = new ArrayList();
    /**
     * Cleared by VipInfoMgr$1 when its download ends.
     */
    boolean loading = false;
    public VipInfoMgr() {
        this.loadFromCache();
    }

    private void loadFromCache() {
        String vipString = CacheMgr.getInstance().read(CacheCategoryNames.CATEGORY_VIP, DeviceUtils.VIPID);
        if (!TextUtils.isEmpty(vipString)) {
            this.parseVipData(vipString);
        }
    }

    /**
     * Stores the raw JSON string rather than the parsed list, so loadFromCache rebuilds userInfos
     * by parsing it again.
     */
    final void saveToCache(final String vipString) {
            CacheMgr.getInstance().cache(CacheCategoryNames.CATEGORY_VIP, 60 * 60, 12, DeviceUtils.VIPID, vipString);
    }

    /**
     * Missing keys become 0 or null through the helpers below, except order, which defaults to -1.
     * The category is read from the key 'categray'. Square brackets are stripped from final, e.g.
     * "[1,2]" becomes "1,2". begin and end are scaled by 1000, e.g. 1500 becomes 1500000.
     */
    private VipUserInfo parseUserInfo(JSONObject jobj) {
        if (jobj == null) return null;
        VipUserInfo vipUserInfo = new VipUserInfo();
        vipUserInfo.pid=this.optString(jobj,"pid");
        vipUserInfo.type=this.optString(jobj,"type");
        vipUserInfo.id=this.optInt(jobj,"id");
        vipUserInfo.category=this.optString(jobj,"categray");
        vipUserInfo.notNewUser=this.optInt(jobj,"isNewUser") != 1;
        String str= this.optString(jobj,"final");
        vipUserInfo.finalValue=(!TextUtils.isEmpty(str)) ? str.replace("[", "").replace("]", "") : str;
        vipUserInfo.beginTime= this.optLong(jobj,"begin") * 1000;
        vipUserInfo.endTime= this.optLong(jobj, "end") * 1000;
        vipUserInfo.playCnt=this.optInt(jobj, "playCnt");
        vipUserInfo.playUpper=this.optInt(jobj, "playUpper");
        vipUserInfo.downCnt=this.optInt(jobj, "downCnt");
        vipUserInfo.downUpper=this.optInt(jobj, "downUpper");
        vipUserInfo.order=jobj.optInt("order",-1);
        return vipUserInfo;
    }

    /**
     * Returns 0 both when the key is absent and when getInt throws; in the second case it also
     * prints the stack trace.
     */
    private int optInt(JSONObject jobj, String key) {
        if (!jobj.has(key)) {
            return 0;
        } else {
            try {
                return jobj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Same contract as optInt for longs: absent or unreadable gives 0.
     */
    private long optLong(JSONObject jobj, String key) {
        if (!jobj.has(key)) {
            return 0L;
        } else {
            try {
                return jobj.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Returns null rather than an empty string for an absent or unreadable key, so callers such as
     * parseUserInfo must accept null.
     */
    private String optString(JSONObject jobj, String key) {
        if (!jobj.has(key)) {
            return null;
        } else {
            try {
                return jobj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private JSONArray getJsonArray(JSONObject jobj, String key) {
        if (!jobj.has(key)) {
            return null;
        } else {
            try {
                return jobj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * An absent or zero timestamp leaves AppInfo.serverTime unchanged; otherwise it becomes
     * timestamp * 1000. The list is cleared before the loop, so a JSONException part-way through
     * the user array keeps the entries added up to that point.
     */
    final void parseVipData(String jsonData) {
        try {
            JSONObject rootObj = new JSONObject(jsonData);
            long timestamp = this.optLong(rootObj, "timestamp");
            if(timestamp != 0){
                AppInfo.serverTime=timestamp*1000;
            }
            JSONArray jarray = this.getJsonArray(rootObj, "user");
            if (jarray != null) {
                this.userInfos.clear();
                for (int i = 0; i < jarray.length();i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    VipUserInfo userInfo = parseUserInfo(jobj);
                    if (userInfo != null) {
                        this.userInfos.add(userInfo);
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

}
