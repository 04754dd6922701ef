/*
 * Handles the reply to an H5 activity URL request on the thread that made the request. The UTF-8
 * body is JSON whose "data" field holds a second JSON document carrying "url". That URL is then
 * opened as an H5 page under the stored source type, or a toast is shown if it is empty.
 */
package cn.zenrevik.mod.action;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.show.mod.chat.BaseResultHandler;
import cn.zenrevik.ui.JumpUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionH5UrlHandler extends BaseResultHandler {

    private SourceType sourceType;

    public ActionH5UrlHandler(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void handleResult(HttpResult result) {
        if (result != null && result.isOk() && result.data != null) {
            try {
                String resultData = new String(result.data, "UTF-8");
                JSONObject resultObj = new JSONObject(resultData);
                // "data" is read as text and parsed a second time, so the server nests JSON inside
                // a string.
                String data = resultObj.getString("data");
                JSONObject dataObj = new JSONObject(data);
                final String h5Url = dataObj.getString("url");
                // 请求线程上回调，翻页和提示回到主线程
                MessageManager.getInstance().postNow(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (StringUtils.isNotEmpty(h5Url)) {
                            JumpUtils.jumpToActionH5Fragment(sourceType, h5Url);
                        } else {
                            ToastUtil.showToast("活动Url返回为空");
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Also reached when the result is null, not OK, or has no body.
            LogMgr.e("ActionH5UrlHandler", "parseResult: ActionH5Url is null");
        }
    }
}
