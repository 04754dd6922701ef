/*
 * Turns a login server response into a filled-in shared user profile and tells user-info observers
 * how the login went. handleLoginResult checks the HTTP result, decodes the body and parses it
 * into a string map. On success it picks one success method by the type given to the constructor;
 * handleNpLoginJson does the same for a JSON string that is already decoded. Each success method
 * fills the inherited userInfo from the map, attaches a fresh VipInfo and hands the profile to
 * ModMgr's user-info manager. Most success methods also store login fields through ConfMgr before
 * posting to OBSERVER_USERINFO, and failures post OnLogin(false, message, code) with fallback
 * values.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. The userInfo being filled and the type that drives dispatch both
 * come in through the ResultHandler constructor.
 */
public class LoginResultHandler extends ResultHandler {

    /**
     * The type chosen here selects which success method handleLoginResult calls. It also decides
     * whether a failure with no "enum" is reported with the code "3RD" or with an empty code.
     */
    public LoginResultHandler(UserInfo userInfo,int type) {
        super(userInfo,type);
    }

    /**
     * Returns null when either argument is empty or the text is not valid JSON. When the key is
     * missing, org.json's optString returns an empty string instead of null. Callers test the
     * result with TextUtils.isEmpty, so all three cases are skipped alike. The whole JSON text is
     * parsed again on every call, so reading two keys parses it twice.
     */
    private String getJsonValue(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key))
            return null;

        JSONObject jObject = null;
        try {
            jObject = new JSONObject(json);
            return jObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void handleLoginResult(HttpResult netret) {
    	// A null result, a result that is not OK, and a body with no text all take the same
    	// network-error path. That path posts OnLogin(false, ..., "0") and returns before any
    	// decoding, so none of the code below runs without a body.
    	if (netret == null || !netret.isOk() || netret.dataToString() == null) {
            // Reports the failure to the service-level log with the numeric code 8 and also
            // records a LoginFail entry carrying the message text.
            ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(), null, 8);
    		ServiceLogUtils.logLogin(LoginLog.LogType.LoginFail, "网络错误");
    		// The Caller is posted to every observer registered under OBSERVER_USERINFO. The flag
    		// false marks the login as failed and "0" is the code passed to them.
    		MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                	ob.IUserInfoMgrObserver_OnLogin(false, "网络错误",  "0");
                }
            });
           LogMgr.e("LoginResultHandler", "autologin| network error ");
           return;
        }
    	// Always prints true here, because every result that is not OK has already returned above.
    	System.out.println("ys:handleLoginResult| netret="+netret.isOk());

        // The body goes through KSingUtils.decodeKSing before any parsing. CRLF pairs are then
        // removed so that jsonToMap receives a single-line JSON string.
        String dataJson = KSingUtils.decodeKSing(netret.dataToString());
        Map<String, String> data = JsonUtils.jsonToMap(dataJson.replaceAll("\r\n", ""));
        // The response counts as a server error when it cannot be parsed or has neither a "ret"
        // nor a "result" key. For example, {"msg":"x"} lands here, is logged with code 900, and
        // observers get OnLogin(false, ..., "0").
        if (data == null || (data.get("ret") == null && data.get("result") == null)) {
            ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(), null, 900);
            ServiceLogUtils.logLogin(LoginLog.LogType.LoginFail, "服务器返回错误");
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                	ob.IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                }
            });
           LogMgr.e("LoginResultHandler", "autologin| system error");
           return;
        }
    	 // Either key equal to "succ" is enough for success. For example,
    	 // {"ret":"fail","result":"succ"} counts as a success, and so does {"ret":"succ"} with no
    	 // "result" key.
    	 if ((data.get("ret") != null && data.get("ret").equals("succ"))|| (data.get("result") != null && data.get("result").equals("succ"))) {  // check result.
         	// The branches are checked in order and the first matching type wins; type 0 is
         	// compared as a literal. A type that matches none of the branches makes this method
         	// return without notifying any observer and without changing userInfo.
         	if(UserInfo.typeOne==type)
         		onAutoLoginSuccess(data,true);
         	else if(type==0)
         		onAutoLoginNoNotify(data,true);
         	else if(UserInfo.typeTwo==type)
         		onPlainLoginSuccess(data,true);
         	else if(UserInfo.typeThree==type)
         		onQqLoginSuccess(data,true);
         	else if(UserInfo.typeFour==type)
         		onSinaLoginSuccess(data,true);
            else if(UserInfo.typeSix == type)
                onNpLoginSuccess(data);

          } else { // do not login
        	  // Failure branch. The server's "msg" and "enum" are used when present, with a
        	  // default failure message when "msg" is empty. When "enum" is empty, the code falls
        	  // back to "3RD" for typeThree and typeFour (the types routed to onQqLoginSuccess and
        	  // onSinaLoginSuccess) and to "" for every other type. Example: type typeFour and a
        	  // body of {"ret":"fail"} give OnLogin(false, default message, "3RD").
        	  String msg = (String) data.get("msg");
        	  String enumresult = (String) data.get("enum");
        	  if (TextUtils.isEmpty(msg)) {
        		  msg = "登录失败";
        	  }
        	  if (TextUtils.isEmpty(enumresult)) {
        		  if(UserInfo.typeThree == type || UserInfo.typeFour == type) {
        			  enumresult = "3RD";
        		  } else {
        			  enumresult = "";
        		  }
        	  }
        	  // These final copies exist because the anonymous Caller below can only capture final
        	  // or effectively final locals, and msg and enumresult are reassigned above.
        	  final String message = msg;
        	  final String enums = enumresult;
        	  // The message is logged after the default is applied, so the failure log never
        	  // carries an empty message.
        	  ServiceLogUtils.logLogin(LoginLog.LogType.LoginFail, msg);
        	  MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
        		  @Override
        		  public void call() {
        			  ob.IUserInfoMgrObserver_OnLogin(false, message, enums);
        		  }
        	  });
          }
    }

    //handle np login json
    public void handleNpLoginJson(String json)
    {
        // Unlike handleLoginResult, this method does no decodeKSing step and no HTTP check. The
        // caller must pass a non-null string, because replaceAll is called on it directly.
        Map<String, String> data = JsonUtils.jsonToMap(json.replaceAll("\r\n", ""));
        // An unparsable string becomes an empty map. With no "ret" key, it then falls through to
        // the failure branch and its default message.
        if (data == null) {
            data = new HashMap<>();
        }

        // Success here is marked by ret "0", not by "succ" as in handleLoginResult. A "result" key
        // is ignored.
        if ((data.get("ret") != null && data.get("ret").equals("0"))) {
            handleNpUserInfo(data);
        } else {
            // The message, code and "3RD" fallback rules match the failure branch of
            // handleLoginResult, so the constructor's type still decides the fallback code.
            String msg = (String) data.get("msg");
            String enumresult = (String) data.get("enum");
            if (TextUtils.isEmpty(msg)) {
                msg = "登录失败";
            }
            if (TextUtils.isEmpty(enumresult)) {
                if(UserInfo.typeThree == type || UserInfo.typeFour == type) {
                    enumresult = "3RD";
                } else {
                    enumresult = "";
                }
            }

            final String message = msg;
            final String enums = enumresult;
            ServiceLogUtils.logLogin(LoginLog.LogType.LoginFail, msg);
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, message, enums);
                }
            });
        }
    }

    /**
     * Called from handleLoginResult when type equals typeSix. Each field is set only when the
     * response carries a usable value, so missing keys leave whatever the passed-in userInfo
     * already held. On success it stores the profile, saves username and password along with the
     * other login fields, sets the login type to keyFour and posts OnLogin(true, result, "-1"). It
     * does not touch login_auto_login.
     */
    public void onNpLoginSuccess(Map<String, String> data)
    {
        if (StringUtils.isNumeric((String) data.get("uid"))) {
            // The uid is converted only after the isNumeric check passes, so the fallback of 0 is
            // reached only if that conversion still fails. A uid such as "abc" leaves the existing
            // uid unchanged.
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));

        }

        // The "head" value is stored through setToken. Later it is read back with getToken and
        // saved as login_headpic.
        if (!TextUtils.isEmpty((String) data.get("head"))) {
            userInfo.setToken((String) data.get("head"));
        }

        if (!TextUtils.isEmpty((String) data.get("nick"))) {
            userInfo.setNickName((String) data.get("nick"));
        }

        // The nested "userInfo" JSON is read after "nick", so its nickName overrides the top-level
        // nick whenever it is not empty. Its "name" becomes the user name.
        String userInfoJson = (String) data.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonValue(userInfoJson, "nickName");
            String name = getJsonValue(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(name)) {
                userInfo.setUserName(name);
            }
        }

        // Age and score are reset to the constants modeDefault and stateOff on every login,
        // whatever the response contains.
        userInfo.setAge(UserInfo.modeDefault);

        userInfo.setScore(UserInfo.stateOff);

        userInfo.setAccount(UserInfo.keyFour);


        // A new VipInfo is built on each login, so any VIP field missing from the response keeps
        // VipInfo's own default rather than the value from an earlier login. This handler reads
        // the plain mp3, mkv and ape keys, unlike the auto-login handlers, which read the
        // dc-prefixed keys.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            // When vip_type is numeric but cannot be converted, the value passed is -1, not the 0
            // used for the other numeric VIP fields.
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) data.get("mp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("mp3"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("mkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("ape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);


        // The profile is handed to the manager before the values are read back. What gets saved
        // below is therefore exactly what the manager now holds.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();
        String name = userInfo.getUserName();
        // This method never sets a password, so the value saved comes from the UserInfo given to
        // the constructor.
        String password = userInfo.getPassword();

        // The int uid is turned into text by string concatenation, so a uid of 12345 is saved as
        // "12345". Each write passes false as the last argument, as in every other ConfMgr call in
        // this class.
        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        ConfMgr.setStringValue("", "login_username", name, false);
        ConfMgr.setStringValue("", "login_password", password, false);

        // The same login type is written to ConfMgr and set on the manager. The auto-login
        // handlers later read this stored "login_type" back.
        ConfMgr.setStringValue("", "login_type", UserInfo.keyFour, false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.keyFour);
        // The message passed is the response's "result" value. When success came from ret "succ"
        // with no "result" key, observers receive null as the message.
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });
        LogMgr.info("LoginResultHandler", "nplogin succ");
    }

    /**
     * Called for typeOne. It fills the same core fields as the other handlers, but reads the VIP
     * format counts from dcmp3, dcmkv and dcape, and takes only nickName from the nested JSON. It
     * sets no account and saves no username or password. The login type is restored from the value
     * an earlier login stored. Afterwards it persists uid, sid, nickname and head picture, turns
     * on login_auto_login and posts OnLogin(true, result, "-1").
     */
    public void onAutoLoginSuccess(Map<String, String> data, boolean no_notify) {
        if (StringUtils.isNumeric((String) data.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));

        }
        if (!TextUtils.isEmpty((String) data.get("head"))) {
            userInfo.setToken((String) data.get("head"));
        }
        if (!TextUtils.isEmpty((String) data.get("nick"))) {
            userInfo.setNickName((String) data.get("nick"));
        }
        // The nested JSON's nickName overrides the top-level "nick" when it is not empty.
        String userInfoJson = (String) data.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonValue(userInfoJson, "nickName");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
        }

        userInfo.setAge(UserInfo.modeDefault);
        userInfo.setScore(UserInfo.stateOff);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }
        // This handler reads the dc-prefixed keys, not mp3, mkv and ape. A response that only
        // carries the plain keys leaves these VipInfo fields at their defaults.
        if (StringUtils.isNumeric((String) data.get("dcmp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("dcmp3"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("dcmkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("dcmkv"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("dcape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("dcape"), 0));
        }
        userInfo.setVipInfo(vipInfo);
        // This reads back the type saved by an earlier explicit login, so the auto-login keeps
        // that type. It falls back to "kong" when no login type was ever stored.
        String loginType = ConfMgr.getStringValue("", "login_type", "kong");
        // Here the login type is set before setUserInfo, the opposite order from the
        // explicit-login handlers.
        ModMgr.getUserInfoMgr().setLoginType(loginType);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();

        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        // Saving true here, as the QQ and Sina handlers also do, means a later auto-login can
        // follow. The plain and NP handlers leave this key unchanged.
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });

        LogMgr.info("LoginResultHandler", "autologin succ");
    }

    /**
     * Success path of handleNpLoginJson, reached only when ret is "0". Avatar and nickname come
     * from the nested "userInfo" JSON, not from top-level "head" and "nick". The account and
     * stored login type are set to keyFive, and the VIP fields come from the top-level keys.
     */
    public void handleNpUserInfo(Map<String, String> data)
    {
        // The map starts empty and is replaced only when "userInfo" is present. The null check
        // below also covers JSON that fails to parse, so every later usermap lookup works on a
        // map.
        Map<String, String> usermap = new HashMap<>();
        if (!TextUtils.isEmpty((String) data.get("userInfo"))) {
            usermap = JsonUtils.jsonToMap(((String) data.get("userInfo")).replaceAll("\r\n", ""));
        }
        if (usermap == null) {
            usermap = new HashMap<>();
        }

        if (StringUtils.isNumeric((String) data.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));

        }

        // The avatar comes from the nested pic120 key and is stored through setToken, just as
        // "head" is in the other handlers.
        if (!TextUtils.isEmpty((String) usermap.get("pic120"))) {
            userInfo.setToken((String) usermap.get("pic120"));
        }
        if (!TextUtils.isEmpty((String) usermap.get("nickName"))) {
            userInfo.setNickName((String) usermap.get("nickName"));
        }
        // The same nested JSON is read again with getJsonValue. The nickName found there is
        // applied a second time after the usermap value, and "name" becomes the user name.
        String userInfoJson = (String) data.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonValue(userInfoJson, "nickName");
            String name = getJsonValue(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(name)) {
                userInfo.setUserName(name);
            }
        }

        userInfo.setAge(UserInfo.modeDefault);

        userInfo.setScore(UserInfo.stateOff);

        // Account keyFive also becomes the stored login type below, so a later auto-login restores
        // keyFive.
        userInfo.setAccount(UserInfo.keyFive);


        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) data.get("mp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("mp3"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("mkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("ape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        // The profile is handed to the manager before the fields are read back and saved, as in
        // onNpLoginSuccess.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();
        String name = userInfo.getUserName();
        // No password is set in this method, so the saved password is whatever the constructor's
        // UserInfo carried.
        String password = userInfo.getPassword();

        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        ConfMgr.setStringValue("", "login_username", name, false);
        ConfMgr.setStringValue("", "login_password", password, false);

        ConfMgr.setStringValue("", "login_type", UserInfo.keyFive, false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.keyFive);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                // The success check in handleNpLoginJson uses "ret", so "result" is often absent
                // here and the message then arrives as null.
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });
        LogMgr.info("LoginResultHandler", "nplogin succ");
    }

    /**
     * Used for type 0. It fills userInfo exactly like onAutoLoginSuccess, including the
     * dc-prefixed VIP keys and the restored login type. However, it writes nothing to ConfMgr and
     * sends no OnLogin event. Observers get OnUserStatusChange(true, "online") instead, and
     * MusicChargeUtils.onAutoLogin(false) is called.
     */
    public void onAutoLoginNoNotify(Map<String, String> data,boolean no_notify)
    {
            if (StringUtils.isNumeric((String) data.get("uid"))) {
                userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
            }
            if (!TextUtils.isEmpty((String) data.get("sid"))) {
                userInfo.setSessionId((String) data.get("sid"));
            }
            if (StringUtils.isNumeric((String) data.get("lev"))){
                userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));
            }
            if (!TextUtils.isEmpty((String) data.get("head"))) {
                userInfo.setToken((String) data.get("head"));
            }
            if (!TextUtils.isEmpty((String) data.get("nick"))) {
                userInfo.setNickName((String) data.get("nick"));
            }
            String userInfoJson = (String) data.get("userInfo");
            if (!TextUtils.isEmpty(userInfoJson)) {
                String nickName = getJsonValue(userInfoJson, "nickName");
                if (!TextUtils.isEmpty(nickName)) {
                    userInfo.setNickName(nickName);
                }
            }

            userInfo.setAge(UserInfo.modeDefault);
            userInfo.setScore(UserInfo.stateOff);

            VipInfo vipInfo = new VipInfo();
            if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
                vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
            }
            if (StringUtils.isNumeric((String) data.get("vip_type"))) {
                vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
            }
            if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
                vipInfo.setVipExpire(StringUtils.String2Int((String) data
                        .get("vip_expire"), 0));
            }
            if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
                vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
            }
            if (StringUtils.isNumeric((String) data.get("dcmp3"))) {
                vipInfo.setMp3(StringUtils.String2Int((String) data.get("dcmp3"), 0));
            }
            if (StringUtils.isNumeric((String) data.get("dcmkv"))) {
                vipInfo.setMkv(StringUtils.String2Int((String) data.get("dcmkv"), 0));
            }
            if (StringUtils.isNumeric((String) data.get("dcape"))) {
                vipInfo.setApe(StringUtils.String2Int((String) data.get("dcape"), 0));
            }
            userInfo.setVipInfo(vipInfo);

            // Restores the stored login type as onAutoLoginSuccess does, falling back to "kong"
            // when none was saved.
            String loginType = ConfMgr.getStringValue("", "login_type", "kong");
            ModMgr.getUserInfoMgr().setLoginType(loginType);

            // This is the only place where the updated profile is published. Nothing is persisted,
            // so the saved login_* values stay as they were.
            ModMgr.getUserInfoMgr().setUserInfo(userInfo);

            MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    // A status-change event is sent here instead of OnLogin, so observers that
                    // only handle OnLogin will not see this login.
                    ob.IUserInfoMgrObserver_OnUserStatusChange(true,  "online");
                }
            });

            // Runs after the observers have been posted to, with false as its only argument.
            MusicChargeUtils.onAutoLogin(false);
            LogMgr.info("LoginResultHandler", "autologin_no_login_notify succ");
    }

    /**
     * Called for typeTwo. It fills fields the same way as onNpLoginSuccess: nick with an override
     * from the nested JSON, the plain mp3/mkv/ape keys, and username and password saved. It uses
     * account and login type keyZero, does not change login_auto_login, and then posts
     * OnLogin(true, result, "-1").
     */
    public void onPlainLoginSuccess(Map<String, String> data, boolean no_notify)
    {
        if (StringUtils.isNumeric((String) data.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));

        }

        if (!TextUtils.isEmpty((String) data.get("head"))) {
            userInfo.setToken((String) data.get("head"));
        }

        if (!TextUtils.isEmpty((String) data.get("nick"))) {
            userInfo.setNickName((String) data.get("nick"));
        }

        // A non-empty nickName from the nested JSON overrides "nick", and its "name" sets the user
        // name.
        String userInfoJson = (String) data.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String nickName = getJsonValue(userInfoJson, "nickName");
            String name = getJsonValue(userInfoJson, "name");
            if (!TextUtils.isEmpty(nickName)) {
                userInfo.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(name)) {
                userInfo.setUserName(name);
            }
        }

        userInfo.setAge(UserInfo.modeDefault);

        userInfo.setScore(UserInfo.stateOff);

        // keyZero is used both as the account here and as the stored and active login type further
        // down.
        userInfo.setAccount(UserInfo.keyZero);


        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) data.get("mp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("mp3"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("mkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("ape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();
        String name = userInfo.getUserName();
        // The password is not set in this method, so the stored value is the one the constructor's
        // UserInfo already held.
        String password = userInfo.getPassword();

        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        ConfMgr.setStringValue("", "login_username", name, false);
        ConfMgr.setStringValue("", "login_password", password, false);

        ConfMgr.setStringValue("", "login_type", UserInfo.keyZero, false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.keyZero);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });
        // This logs the same text as the NP handlers, so the log line alone does not show which of
        // these handlers ran.
        LogMgr.info("LoginResultHandler", "nplogin succ");
    }

    /**
     * Called for typeThree. The user name comes from "uname" and the nickname from "qqname", and
     * the nested "userInfo" JSON is not read at all. It uses account and login type keyOne,
     * persists four login fields, turns on login_auto_login and does not save username or
     * password.
     */
    public void onQqLoginSuccess(Map<String, String> data, boolean no_notify)
    {
        if (StringUtils.isNumeric((String) data.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("head"))) {
            userInfo.setToken((String) data.get("head"));
        }
        // Missing or empty "uname" and "qqname" values leave the existing userName and nickName
        // unchanged.
        if (!TextUtils.isEmpty((String) data.get("uname"))) {
            userInfo.setUserName((String) data.get("uname"));
        }
        if (!TextUtils.isEmpty((String) data.get("qqname"))) {
            userInfo.setNickName((String) data.get("qqname"));
        }

        userInfo.setAge(UserInfo.modeDefault);
        userInfo.setScore(UserInfo.stateOff);
        userInfo.setAccount(UserInfo.keyOne);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) data.get("mp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("mp3"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("mkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("ape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        // The profile is published to the manager before its values are read back and saved.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();

        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        // Turning on auto-login together with storing keyOne means a later auto-login will restore
        // keyOne as the login type.
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.keyOne, false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.keyOne);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });
        LogMgr.info("LoginResultHandler", "qqlogin succ");
    }

    /**
     * Called for typeFour. It mirrors onQqLoginSuccess, except that the nickname comes from
     * "wbname" and both the account and the login type are keyTwo. login_auto_login is turned on
     * and username and password are not saved.
     */
    public void onSinaLoginSuccess(Map<String, String> data, boolean no_notify)
    {
        if (StringUtils.isNumeric((String) data.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int((String) data.get("uid"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("sid"))) {
            userInfo.setSessionId((String) data.get("sid"));
        }
        if (StringUtils.isNumeric((String) data.get("lev"))){
            userInfo.setLevel(StringUtils.String2Int((String) data.get("lev"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("head"))) {
            userInfo.setToken((String) data.get("head"));
        }
        if (!TextUtils.isEmpty((String) data.get("uname"))) {
            userInfo.setUserName((String) data.get("uname"));
        }
        // An empty "wbname" leaves the current nickname in place. No other key in this handler can
        // set the nickname.
        if (!TextUtils.isEmpty((String) data.get("wbname"))) {
            userInfo.setNickName((String) data.get("wbname"));
        }

        userInfo.setAge(UserInfo.modeDefault);
        userInfo.setScore(UserInfo.stateOff);
        userInfo.setAccount(UserInfo.keyTwo);

        VipInfo vipInfo = new VipInfo();
        if (StringUtils.isNumeric((String) data.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.String2Int((String) data.get("vip_lev"), 0));
        }
        if (StringUtils.isNumeric((String) data.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.String2Int((String) data.get("vip_type"), -1));
        }
        if (StringUtils.isNumeric((String) data.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.String2Int((String) data
                    .get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) data.get("next_avail_date"))) {
            vipInfo.setNextAvailDate((String) data.get("next_avail_date"));
        }

        if (StringUtils.isNumeric((String) data.get("mp3"))) {
            vipInfo.setMp3(StringUtils.String2Int((String) data.get("mp3"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("mkv"))) {
            vipInfo.setMkv(StringUtils.String2Int((String) data.get("mkv"), 0));
        }

        if (StringUtils.isNumeric((String) data.get("ape"))) {
            vipInfo.setApe(StringUtils.String2Int((String) data.get("ape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        // The profile goes to the manager first, and the values saved below are read back from it.
        ModMgr.getUserInfoMgr().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getToken();

        ConfMgr.setStringValue("", "login_uid", uid + "", false);
        ConfMgr.setStringValue("", "login_sid", sid, false);
        ConfMgr.setStringValue("", "login_nickname", nickName, false);
        ConfMgr.setStringValue("", "login_headpic", headPic, false);

        // As in the QQ handler, auto-login is turned on and the login type is saved.
        // onAutoLoginSuccess then reads keyTwo back on the next launch.
        ConfMgr.setBooleanValue("", "login_auto_login", true, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.keyTwo, false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.keyTwo);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, data.get("result"), "-1");
            }
        });

        LogMgr.info("LoginResultHandler", "sinalogin succ");
    }

}
