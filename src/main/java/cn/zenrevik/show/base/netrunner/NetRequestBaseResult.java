/*
 * Base for response objects. parse reads the common cmd, statusdesc, status and systm fields from
 * a JSON text, then hands the whole object to the subclass's parseBody on success or to
 * handleFailure otherwise. The static helpers turn missing keys, wrong types and a null object
 * into a logged default instead of an exception.
 */
package cn.zenrevik.show.base.netrunner;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetRequestBaseResult {
    protected String cmd = "";
    protected String statusDesc = "";
    protected int status = 0;

    public long systemTime = 0L;

    protected static String getString(JSONObject object, String key) {
        return getStringOrDefault(object, key, "");
    }

    /**
     * A missing key makes getString throw, and an empty value is replaced too, so both yield
     * defaultValue.
     */
    protected static String getStringOrDefault(JSONObject object, String key, String defaultValue) {
        if(null == object) {
            LogMgr.e("NetRequestBaseResult", "getStringFromJson, JSONObject is null, key: " + key);
            return defaultValue;
        }

        try {
            String value = object.getString(key);
            if(TextUtils.isEmpty(value)) {
                value = defaultValue;
            }

            return value;
        } catch (JSONException e) {
            LogMgr.e("NetRequestBaseResult", "getStringFromJson, exception occurs, key: " + key);
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * -1 marks a missing or non-integer value; used as status it counts as failure.
     */
    protected static int getIntFromJson(JSONObject object, String key) {
        if(null == object) {
            LogMgr.e("NetRequestBaseResult", "getIntFromJson, JSONObject is null, key: " + key);
            return -1;
        }

        try {
            return object.getInt(key);
        } catch (JSONException e) {
            LogMgr.e("NetRequestBaseResult", "getIntFromJson, exception occurs, key: " + key);
            e.printStackTrace();
        }

        return -1;
    }

    protected static long getLongFromJson(JSONObject object, String key) {
        if(null == object) {
            LogMgr.e("NetRequestBaseResult", "getIntFromJson, JSONObject is null, key: " + key);
            return -1;
        }

        try {
            return object.getLong(key);
        } catch (JSONException e) {
            LogMgr.e("NetRequestBaseResult", "getIntFromJson, exception occurs, key: " + key);
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Receives the full top-level JSONObject, not a nested field, and only when isSuccess holds.
     */
    protected abstract void parseBody(Object body) throws JSONException;

    protected void handleFailure() {
        // status 为 7 时在消息线程中额外通知
        if(7 == status) {
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                }
            });
        }
    }

    /**
     * Invalid JSON throws before any field changes, and parseBody may throw as well; the field
     * lookups themselves fall back to defaults.
     */
    public void parse(String responseText) throws JSONException {
        JSONObject body = new JSONObject(responseText);

        cmd = getString(body, "cmd");
        try {
            // The description arrives URL-encoded; if UTF-8 decoding is unsupported the raw text
            // is kept.
            statusDesc = StringUtils.decodeUrl(getString(body, "statusdesc"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            statusDesc = getString(body, "statusdesc");
            e.printStackTrace();
        }

        // Example: a body without status gives -1, so isSuccess is false and handleFailure runs
        // instead of parseBody.
        status = getIntFromJson(body, "status");
        systemTime = getLongFromJson(body, "systm");
        if(isSuccess()) {
            parseBody(body);
        }
        else {
            handleFailure();
        }
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return (1 == status) || (200 == status);
    }

    /**
     * Lets a caller override the parsed status, which changes what isSuccess reports afterwards.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
