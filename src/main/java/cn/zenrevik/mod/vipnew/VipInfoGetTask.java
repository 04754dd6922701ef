/*
 * Fetches the user's VIP entitlement state and delivers it to an OnVipInfoGetTaskListener through
 * MessageManager runners. run first posts a VipInfoGetTask$1 runner. Without a network it reads
 * the cached response bytes, but only when useCache is set. With a network it issues an HTTP GET
 * to a URL built by buildUrl. Both paths pass the raw bytes to parseVipInfo, which turns the JSON
 * into three VipUserInfo entries and caches the bytes for offline use. Results go out through
 * VipInfoGetTask$3 on the cache path and VipInfoGetTask$2 on the network path; failures go out
 * through VipInfoGetTask$4.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VipInfoGetTask implements Runnable {
    private final String tag = "VipInfoGetTask";
    /**
     * Set true by the constructor and read through isCancelled; run checks it once before doing
     * any work, so clearing it later does not stop a fetch already under way.
     */
    private final AtomicBoolean active;
    /**
     * Package-private so the VipInfoGetTask$3 and $4 runners can read it; both skip their callback
     * when it is null.
     */
    OnVipInfoGetTaskListener listener;
    private String sid;
    private String uid;
    /**
     * When true, run falls back to the cached response if there is no network; when false, no
     * network means an immediate failure.
     */
    private boolean useCache;
    private String virtualSid;
    private String virtualUid;

    public VipInfoGetTask(String uid, String sid, String virtualUid, String virtualSid, boolean useCache, OnVipInfoGetTaskListener listener) {
        this.uid = uid;
        this.sid = sid;
        this.virtualUid = virtualUid;
        this.virtualSid = virtualSid;
        this.useCache = useCache;
        this.listener = listener;
        this.active = new AtomicBoolean();
        this.active.set(true);
    }

    /**
     * Appends parameters straight after host, so host must already end with '?'. Real credentials
     * win: uid/sid are used when both are non-empty, otherwise virtualUid/virtualSid when both are
     * non-empty. If neither pair qualifies, the string continues directly with '&ver=', e.g.
     * 'host?&ver=...'.
     */
    private String buildUrl(String host, String uid, String sid, String virtualUid, String virtualSid) {
        StringBuilder url = new StringBuilder(host);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            url.append("uid=").append(uid);
            url.append("&sid=").append(sid);
        } else if (!TextUtils.isEmpty(virtualUid) && !TextUtils.isEmpty(virtualSid)) {
            url.append("virtualUid=").append(virtualUid);
            url.append("&virtualSid=").append(virtualSid);
        }
        url.append("&ver=").append(DeviceUtils.VERSION_CODE);
        url.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        url.append("&packageSign=").append(DeviceUtils.SIGN);
        return url.toString();
    }

    /**
     * Expects an object with code, desc and data. A code other than 200, a missing data object or
     * unparsable bytes calls notifyFailed and returns null. On success it builds one VipUserInfo
     * per tier (VIP, luxury, vehicle), each with its own expiry key but the same isNewUser and
     * time values. It then caches the raw bytes and returns the three-element list.
     */
    private List<VipUserInfo> parseVipInfo(byte[] data) {
        List<VipUserInfo> list = new ArrayList<>();
        try {
            // new String(data) decodes the bytes with the platform default charset.
            JSONObject object = new JSONObject(new String(data));
            int code = object.optInt("code");
            String desc = object.optString("desc");
            // optInt gives 0 when code is absent, so a body without a code counts as a failure.
            if (code != 200) {
                LogMgr.debug("VipInfoGetTask", "get carvip faild: " + desc);
                notifyFailed();
                return null;
            }
            // getJSONObject throws when data is missing, which lands in the catch below and
            // reports failure.
            JSONObject jsonObject = object.getJSONObject("data");
            VipUserInfo vipUserInfo = new VipUserInfo();
            vipUserInfo.type = "vip";
            vipUserInfo.category = "VIP";
            // notNewUser is true unless isNewUser is exactly 1; a missing isNewUser reads as 0 and
            // so counts as not new.
            vipUserInfo.notNewUser = jsonObject.optInt("isNewUser") != 1;
            // optLong yields 0 when the expiry key is absent.
            vipUserInfo.endTime = jsonObject.optLong("vipmExpire");
            vipUserInfo.time = jsonObject.optLong("time");
            list.add(vipUserInfo);
            VipUserInfo vipUserInfo2 = new VipUserInfo();
            vipUserInfo2.type = "vip";
            vipUserInfo2.category = "CATEGRAY_VIP_LUXURY";
            vipUserInfo2.notNewUser = jsonObject.optInt("isNewUser") != 1;
            vipUserInfo2.endTime = jsonObject.optLong("vipLuxuryExpire");
            vipUserInfo2.time = jsonObject.optLong("time");
            list.add(vipUserInfo2);
            VipUserInfo vipUserInfo3 = new VipUserInfo();
            vipUserInfo3.type = "vip";
            vipUserInfo3.category = "CARPLAY_VIP";
            vipUserInfo3.notNewUser = jsonObject.optInt("isNewUser") != 1;
            vipUserInfo3.endTime = jsonObject.optLong("vipVehicleExpire");
            vipUserInfo3.time = jsonObject.optLong("time");
            list.add(vipUserInfo3);
            // Only responses that parsed this far are cached, so the offline branch of run reads
            // back the last response that passed these checks.
            CacheMgr.getInstance().cache("MINE_CACHE", 2592000, 1, "CATEGORY_VIPINFO", data);
            return list;
        } catch (Exception e) {
            notifyFailed();
            LogMgr.debug("VipInfoGetTask", "get carvip faild: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the failure callback in a VipInfoGetTask$4 runner and hands it to
     * MessageManager.postNow instead of calling the listener directly.
     */
    private void notifyFailed() {
        MessageManager.getInstance().postNow(new VipInfoGetTask$4(this));
    }

    private boolean isCancelled() {
        return !this.active.get();
    }

    @Override
    public void run() {
        if (!isCancelled()) {
            // Posted before any cache or network access, on both paths.
            MessageManager.getInstance().postNow(new VipInfoGetTask$1(this));
            if (!NetworkStateUtil.isAvaliable()) {
                // With no network and no permission to use the cache, the failure is reported
                // immediately.
                if (!this.useCache) {
                    LogMgr.debug("VipInfoGetTask", "无网直接返回获取vip信息失败");
                    notifyFailed();
                    return;
                }
                LogMgr.debug("VipInfoGetTask", "无网获取vip信息");
                byte[] datas = CacheMgr.getInstance().readBytes("MINE_CACHE", "CATEGORY_VIPINFO");
                // If nothing has been cached yet, the offline path counts as a failure.
                if (datas == null) {
                    notifyFailed();
                    return;
                } else {
                    final List<VipUserInfo> result = parseVipInfo(datas);
                    MessageManager.getInstance().postNow(new VipInfoGetTask$3(this, result));
                }
            } else {
                LogMgr.debug("VipInfoGetTask", "有网获取vip信息");
                // buildUrl chooses between the real and virtual credentials given to the
                // constructor.
                String url = buildUrl("https://car-vip.music.example/vehicle/vipinfo?", this.uid, this.sid, this.virtualUid, this.virtualSid);
                HttpResult httpResult = new HttpSession(10000L).get(url);
                // A null result, a non-OK status and a null body all count as failure; the log
                // includes the body text only when a result exists.
                if (httpResult == null || !httpResult.isOk() || httpResult.data == null) {
                    LogMgr.debug("VipInfoGetTask", "car vipinfo get faild: " + (httpResult == null ? null : httpResult.dataToString()));
                    notifyFailed();
                    return;
                }
                final List<VipUserInfo> result2 = parseVipInfo(httpResult.data);
                MessageManager.getInstance().postNow(new VipInfoGetTask$2(this, result2));
            }
        }
    }
}
