/*
 * The base script bridge between a web page and native code. jsCallNative is the page's entry
 * point and does nothing here. nativeCallJavascript builds a javascript: URL and loads it into the
 * host window's WebView on the main thread. Releace clears the host reference, and any call queued
 * after that loads nothing.
 */
package cn.zenrevik.ui.web;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 网页脚本桥的基类：页面调jsCallNative，本地用nativeCallJavascript回调页面的函数
 */
public class KwJavaScriptInterface {

    private static final String TAG = "KwJavaScriptInterface";

    /**
     * 页面要求显示/取消转圈
     */
    public interface ShowLoadObserver {
        void showLoad();

        void cancelLoad();
    }

    private KwWebWindowInterface webWindow;
    /**
     * Only this class's setter and getter touch this flag.
     */
    private boolean vipPayFinished = false;

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(KwWebWindowInterface it) {
        webWindow = it;
    }

    /**
     * 页面调用本地，参数为json
     */
    @JavascriptInterface
    public void jsCallNative(String json) {
    }

    /**
     * 在主线程调用页面的函数function(param)；没有函数名或页面时不做事
     */
    public void nativeCallJavascript(final String function, final String param) {
        // An empty function name or a released host makes the call a no-op.
        if (function == null || function.length() == 0 || webWindow == null) {
            return;
        }
        // JSONObject.quote turns param into a quoted JS string literal: function "onPay" with
        // param ok gives javascript:onPay("ok"), and a null param gives javascript:onPay().
        final String script = "javascript:" + function + "(" + (param == null ? "" : JSONObject.quote(param)) + ")";
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                // Checks the host again inside the task, because Releace may run between the post
                // and the call.
                WebView webView = webWindow == null ? null : webWindow.getWebView_WebWindow();
                if (webView != null) {
                    LogMgr.info(TAG, "nativeCallJavascript: " + function);
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * 设备信息json
     */
    public String get_dev_info() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dev_id", App.getAppUid());
            obj.put("version", DeviceUtils.VERSION_CODE);
            obj.put("version_name", DeviceUtils.VERSION_NAME);
            obj.put("src", DeviceUtils.INSTALL_SOURCE);
            obj.put("channel", DeviceUtils.UMENG_CHANNEL);
            obj.put("package_name", DeviceUtils.PACKAGE_NAME);
            // Width and height are joined with "*", for example "1280*720".
            obj.put("resolution", DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT);
            obj.put("dev_name", Build.MODEL);
            obj.put("platform", "android");
        } catch (JSONException e) {
            LogMgr.logException(e);
        }
        return obj.toString();
    }

    public void setVipPayFinished(boolean finished) {
        vipPayFinished = finished;
    }

    public boolean isVipPayFinished() {
        return vipPayFinished;
    }

    /**
     * 释放页面引用
     */
    public void Releace() {
        // After this, no queued or later nativeCallJavascript reaches a WebView.
        webWindow = null;
    }
}
