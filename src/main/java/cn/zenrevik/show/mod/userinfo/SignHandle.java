/*
 * Reads a sign-in response and reports the outcome through SendNotice.postLoginResult, recording a
 * login status and auth token on loginInfo first. A missing or failed response, an undecodable
 * body or invalid JSON all set status 0 and report failure. A well-formed reply succeeds only when
 * its "result" field is "succ".
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.LoginInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHandle extends BaseUserMgrHandle {
    /**
     * Must be assigned before onResult runs, since every path writes to it.
     */
    LoginInfo loginInfo;
    
    @Override
    public void onResult(HttpResult result) {
        if (result == null || !result.isOk() || result.data == null) {
            loginInfo.setLoginStatus(0);
            SendNotice.postLoginResult(false, loginInfo,null);
            return;
        }
        String str = null;
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loginInfo.setLoginStatus(0);
            SendNotice.postLoginResult(false, loginInfo,null);
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            loginInfo.setLoginStatus(0);
            SendNotice.postLoginResult(false, loginInfo,null);
            return;
        }

        String isSuccess = json.optString("result", "");
        // A missing "result" counts as failure. An "enum" of "10" sets status 10 and any other
        // value sets status 1, and the "msg" text is still stored in the auth token field.
        if (TextUtils.isEmpty(isSuccess) || !isSuccess.equals("succ")) {
            String msg = json.optString("msg", "");
            String loginReason = json.optString("enum", "");
            if (loginReason.equals("10")) {
                loginInfo.setLoginStatus(10);
            } else {
                loginInfo.setLoginStatus(1);
            }
            loginInfo.setAuthToken(msg);
            SendNotice.postLoginResult(false, loginInfo,null);
            return;
        }
        // On success the "msg" field is taken as the auth token, or an empty string if it is
        // missing.
        String th = json.optString("msg", "");
        loginInfo.setAuthToken(th);
        SendNotice.postLoginResult(true, loginInfo,null);
        return;
    }

}
