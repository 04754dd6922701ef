/*
 * Receives the scan-login page's JSON callback and logs in locally. It parses uid and sid, drops
 * bad values or a closing activity, then posts a main-thread task. That task writes both values
 * into the shared user info and asks for it to be refreshed.
 */
package cn.zenrevik.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 扫码登录页的脚本桥：手机端确认后页面送回uid和sid，本地用它们登录
 */
public class JsInterface {

    private static final String TAG = "JsInterface";

    private final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jsCallNative(String json) {
        LogMgr.info(TAG, "jsCallNative: " + json);
        final int uid;
        final String sid;
        try {
            JSONObject obj = new JSONObject(json);
            // A missing or non-numeric uid falls back to 0, which the check below rejects.
            uid = StringUtils.String2Int(obj.optString("uid"), 0);
            sid = obj.optString("sid");
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
            return;
        }
        // optString never returns null, so an absent sid arrives as an empty string and is
        // rejected here.
        if (uid <= 0 || sid.length() == 0 || activity == null || activity.isFinishing()) {
            return;
        }
        // 脚本在后台线程调用，登录放到主线程
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                // Changes the shared user-info object in place; refreshUserInfo is called only
                // after both fields are set.
                UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
                info.setUid(uid);
                info.setSessionId(sid);
                ModMgr.getUserInfoMgr().refreshUserInfo();
            }
        });
    }
}
