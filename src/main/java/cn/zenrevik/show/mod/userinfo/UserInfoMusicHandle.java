/*
 * Reads the caller's own profile response into a UserPageInfo with sign-in data and reports it
 * through SendNotice.postUserPageMessage. Parsing happens on the calling thread. The final fill-in
 * and the success notice are queued as a Runner on MessageManager. That Runner reads the session
 * and account from ModMgr's user info manager and also forwards the server time to the live info
 * manager. Early failures post failure with no data, and a UserPageInfo that cannot be built posts
 * a fixed message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.SignInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.UserPageInfo.TYPE;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMusicHandle extends BaseUserMgrHandle {

    
    @Override
    public void onResult(HttpResult result) {
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.postUserPageMessage(false,null,null);
            return;
        }
        String str = null;
        try {
            str = new String(result.data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.postUserPageMessage(false,null,null);
            return;
        }
        // Logs the whole raw body under the "show" tag.
        LogMgr.log("show", "get myinfo return=" + str);
        
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.postUserPageMessage(false,null,null);
            return;
        }
        JSONObject userObj = json.optJSONObject("user");
        // optString gives an empty string when "statusdesc" is missing.
        String desc = URLDecoder.decode(json.optString("statusdesc"));
        if (userObj == null && desc != null ) {
            SendNotice.postUserPageMessage(false,null,null);
            return;
          }
        
        JSONObject signObj = null;
        if(userObj != null){
        	signObj = userObj.optJSONObject("signin");
        }
        // signObj is null when "user" or its "signin" child is absent.
        if (signObj == null && desc != null ) {
            SendNotice.postUserPageMessage(false,null,null);
            return;
          }
        // The fields are copied as strings, and missing keys become empty strings.
        SignInfo info = new SignInfo();
        info.setCurMap(signObj.optString("curmap"));
        info.setLastMap(signObj.optString("lastmap"));
        info.setDays(signObj.optString("days"));

        // Read before the Runner so the queued code only uses values already taken from this
        // response.
        String systm = json.optString("systm");
        final UserPageInfo userInfo = UserPageInfo.fromJson(userObj);
        if (userInfo == null) {
            SendNotice.postUserPageMessage(false,null,"获取信息失败，请稍后重试！");
            return;
        }

        // The full raw response text is kept on the result object.
        userInfo.setProfileTag(str);
        // The steps below run when MessageManager runs this Runner, so the user info manager is
        // read at that point, not when the response arrives.
        MessageManager.getInstance().post(new Runner(){
            @Override
            public void call() {
                userInfo.setSid(ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                String loginsource = ModMgr.getUserInfoMgr().getUserInfo().getAccount();
                if (loginsource != null) {
                    // The account value picks the login type. "0" through "5" map to ACCOUNT,
                    // THIRD_QQ, THIRD_SINA, THIRD_WX, MOBILE and CODE, and any other value gives
                    // ANONY. A null account leaves the type as fromJson set it.
                    if ("0".equals(loginsource))
                        userInfo.setType(TYPE.ACCOUNT);
                    else if ("1".equals(loginsource))
                        userInfo.setType(TYPE.THIRD_QQ);
                    else if ("2".equals(loginsource))
                        userInfo.setType(TYPE.THIRD_SINA);
                    else if ("3".equals(loginsource))
                        userInfo.setType(TYPE.THIRD_WX);
                    else if ("4".equals(loginsource))
                        userInfo.setType(TYPE.MOBILE);
                    else if ("5".equals(loginsource))
                    	userInfo.setType(TYPE.CODE);
                    else
                        userInfo.setType(TYPE.ANONY);
                }

                // keep the server time from the response
                userInfo.setServerTime(systm);
                userInfo.setSignInfo(info);

                // The end time is the local clock in whole seconds.
                userInfo.setEndTime((System.currentTimeMillis()/1000));
                if (StringUtils.isNotEmpty(systm)) {
                    // systm is in seconds and is scaled to milliseconds, so "86400" becomes
                    // 86400000. A non-numeric value makes Long.valueOf throw.
                    final long time = Long.valueOf(systm)*1000;
                    MessageManager.getInstance().postNow(new Runner(){
                        @Override
                        public void call() {
                            ModMgr.getLiveInfoMgr().setServerTime(time);
                        }
                    
                    });
                }
                // The success notice is sent only after every field above is set.
                SendNotice.postUserPageMessage(true,userInfo,null);
            }
            
        });
    }
}
