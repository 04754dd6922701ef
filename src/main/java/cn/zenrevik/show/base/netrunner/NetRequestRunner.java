/*
 * Runs one HTTP request on whatever thread calls run, parses the reply into a new instance of the
 * given result class and reports the outcome through the NetRequestCallBack methods, always posted
 * to MessageManager so subclasses handle them on its thread. The constructors capture the current
 * user's id and session id from the user info manager. Network errors, null responses and non-OK
 * replies can be retried up to three times when retry is enabled; parse failures are not retried.
 */
package cn.zenrevik.show.base.netrunner;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public abstract class NetRequestRunner<T extends NetRequestBaseResult> implements NetRequestCallBack<T>, Runnable {

    private int retryCount = 0;
    private String url;
    private boolean retryEnabled = false;
    private NetRequestType requestType = NetRequestType.GET;
    private Map<String, Object> params = null;
    private Class<T> resultClass = null;
    private String userId = "";
    private String sessionId = "";

    public NetRequestRunner(String url, NetRequestType requestType, Class<T> resultClass) {
        this.url = url;
        this.requestType = requestType;
        this.resultClass = resultClass;


        // Without a user page info, userId and sessionId stay empty strings.
        UserPageInfo mLocalUserInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (null != mLocalUserInfo) {
            this.userId = mLocalUserInfo.getId();
            this.sessionId = mLocalUserInfo.getSid();
        }
    }

    public NetRequestRunner(String url, NetRequestType requestType, Class<T> resultClass, boolean retryEnabled) {
        this.url = url;
        this.requestType = requestType;
        this.resultClass = resultClass;

        UserPageInfo mLocalUserInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (null != mLocalUserInfo) {
            this.userId = mLocalUserInfo.getId();
            this.sessionId = mLocalUserInfo.getSid();
        }
        this.retryEnabled = retryEnabled;
    }

    private NetRequestBaseResult parseResult(String result) throws IllegalAccessException, InstantiationException, JSONException {
        // resultClass needs an accessible no-argument constructor; otherwise newInstance throws
        // and run reports a failure with that exception.
        T resultObject = resultClass.newInstance();
        resultObject.parse(result);
        return resultObject;
    }

    /**
     * Custom entries in params win over base entries with the same key. Entries with a null value
     * are skipped, values are URI-encoded, and the trailing ampersand is removed; for example
     * {a=1, b="x y"} gives a=1&b=x%20y, in HashMap iteration order.
     */
    private String buildQueryString() {
        if (null == this.params) {
            this.params = createParamMap();
        } else {
            Map<String, Object> baseMap = createParamMap();

            // 基本参数与params中的自定义参数重名时，保留自定义参数
            Set<String> baseKeySet = baseMap.keySet();
            for (String baseKey : baseKeySet) {
                if(!params.containsKey(baseKey)) {
                    params.put(baseKey, baseMap.get(baseKey));
                }
                else {
                    LogMgr.e("NetRequestRunner", String.format("duplicated key will be ignored, key: %s", baseKey));
                }
            }
        }

        StringBuilder queryString = new StringBuilder();

        for (String key : params.keySet()) {
            if(null == params.get(key)) {
                continue;
            }

            String encodedValue = Uri.encode(params.get(key).toString());
            queryString
                    .append(key)
                    .append("=")
                    .append(encodedValue)
                    .append("&");
        }

        if(queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
        }

        return queryString.toString();
    }

    /**
     * Retries call run again on the same thread, so each attempt nests inside the previous one;
     * after three extra attempts the counter returns to 0 and false tells the caller to report
     * failure.
     */
    private boolean retry() {
        if (!retryEnabled) {
            return false;
        }

        if (retryCount < 3) {
            ++retryCount;
            run();
            return true;
        }
        retryCount = 0;
        return false;
    }

    private Map<String, Object> createParamMap() {
        return new HashMap<String, Object>();
    }

    @Override
    public void run() {
        try {
            // An empty url fails at once with error code "" and is never retried.
            if(TextUtils.isEmpty(url)) {
                LogMgr.d("NetRequestRunner", "url is null, call onRequestFailed and return");
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        onRequestFailed("", null);
                    }
                });
                return;
            }

            String queryString = buildQueryString();

            LogMgr.i("NetRequestRunner", String.format("url:%s encrypt params:%s type:%s", url, queryString, requestType.name()));
            HttpSession httpSession = new HttpSession(10 * 1000);
            HttpResult resp;
            // Only POST sends the query string, as the body in the platform default charset; GET
            // requests the url unchanged.
            if (requestType == NetRequestType.POST) {
                resp = httpSession.post(url, queryString.getBytes());
            } else {
                resp = httpSession.get(url);
            }

            // Error codes: "-1" for no response, the HTTP code for a non-OK reply, "" for an empty
            // url or an exception.
            if (null == resp) {
                if (retry()) {
                    return;
                }
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        onRequestFailed("-1", null);
                    }
                });
                return;
            }

            if(!resp.isOk()) {
                if(retry()) {
                    return;
                }
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        onRequestFailed(String.valueOf(resp.code), null);
                    }
                });
                return;
            }

            String responseText = resp.dataToString();
            LogMgr.i("NetRequestRunner",
                    String.format("return:%s", responseText));
            // A parse failure reports the exception without retrying, unlike errors caught by the
            // outer catch.
            try {
                final NetRequestBaseResult result = parseResult(responseText);
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // The cast is unchecked but holds, since parseResult built the object from
                        // resultClass.
                        onRequestSuccess((T) result);
                    }
                });
            } catch (Exception e) {
                LogMgr.logException("NetRequestRunner", e);
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        onRequestFailed("", e);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from building the request or the HTTP call land here and may trigger a
            // retry.
            LogMgr.logException("NetRequestRunner", e);
            if (retry()) {
                return;
            }
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    onRequestFailed("", e);
                }
            });
        }
    }
}
