/*
 * Keeps the current user's UserInfo and drives login, logout and online state around it. The login
 * calls (autoLogin, refreshUserInfo, loginByUserInfo, updateUserInfo) are allowed only in mode
 * modeNone or modeAlt, and all go through loginCloud. loginCloud builds a request URL and runs it
 * as a UserThread on the NET pool, with a LoginResultHandler receiving the result. logout and
 * resetUserInfo go through logoutCloud, which clears the stored login and resets the local user
 * before it sends the server request. init must run before the three observers get any message
 * events, and release unregisters them; several getters treat a null userInfo as "not logged in".
 */
package cn.zenrevik.mod.userinfo;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IWebJSCallBackObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * The single userInfo field is the state every method reads. Its age value acts as the login mode,
 * its score as online/offline, and its account as the login-kind code.
 */
public class UserInfoMgrImpl implements IUserInfoMgr {
    /**
     * Any session still held here is cancelled and dropped at the start of loginCloud, before a
     * new request is built. The current value is passed to each UserThread.
     */
    private HttpSession loginSession;
    /**
     * Cancelled and cleared at the start of logoutCloud when not null.
     */
    private HttpSession logoutSession;
    private int loginType;
    /**
     * Holds the page info delivered by the show observer and returned by getShowUserPageInfo. A
     * logout notification sets it to null. getUserPageInfo does not use it and builds a fresh
     * object instead.
     */
    private UserPageInfo userPageInfo;
    private UserInfoMgrObserver userInfoObserver;
    private AppObserver appObserver;
    private UserInfoXCObserver xcObserver;
    /**
     * Starts as an empty UserInfo, but setUserInfo accepts null, which is why most getters check
     * for null first.
     */
    private UserInfo userInfo;

    /**
     * Builds the three observers but does not register them; they receive nothing until init adds
     * them to MessageManager.
     */
    public UserInfoMgrImpl() {
        this.loginType = 0;
        this.userPageInfo = null;
        this.userInfoObserver = new UserInfoMgrObserver() {
            @Override // cn.zenrevik.core.observers.ext.UserInfoMgrObserver, cn.zenrevik.core.observers.IUserInfoMgrObserver
            public void IUserInfoMgrObserver_OnLogin(boolean succ, String errMsg, String loginFrom) {
                // Runs on every login result, successful or not, before the success-only steps
                // below.
                UserInfoMgrImpl.this.onLoginFinished();
                if (succ) {
                    // The charge module's auto-login step runs only when the network is up. The
                    // virtual-VIP bind dialog and the web JS notice follow regardless of the
                    // network.
                    if (NetworkStateUtil.isAvaliable()) {
                        MusicChargeUtils.onAutoLogin(false);
                    }
                    if (MusicChargeUtils.hasVirtualVip) {
                        DialogUtils.showToBindCountDialog();
                    }
                    // Web pages hear about logins only on success. A failed login sends them
                    // nothing from here.
                    MessageManager.getInstance().postObservers(MessageID.OBSERVER_WEB_JS_CALLBACK, new MessageManager.Caller<IWebJSCallBackObserver>() {
                        @Override
                        public void call() {
                            ob.IWebJSCallBackObserver_NotifyLogin(true);
                        }
                    });
                }
            }

            @Override // cn.zenrevik.core.observers.ext.UserInfoMgrObserver, cn.zenrevik.core.observers.IUserInfoMgrObserver
            public void IUserInfoMgrObserver_OnLogout(boolean succ, String errMsg, int logType) {
                // The base observer's handling runs first. Then the cached show page info is
                // dropped on every logout notice, whether or not it succeeded.
                super.IUserInfoMgrObserver_OnLogout(succ, errMsg, logType);
                UserInfoMgrImpl.this.setPageInfo(null);
                // 页面（我的-退出登录）只发通知；还在登录状态时由这里真正注销
                if (succ && UserInfoMgrImpl.this.getLoginStatus() != UserInfo.modeNone) {
                    UserInfoMgrImpl.this.logout();
                }
            }
        };
        this.appObserver = new AppObserver() {
            @Override // cn.zenrevik.core.observers.ext.AppObserver, cn.zenrevik.core.observers.IAppObserver
            public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
                // All three must hold: a connection came up, the SDK level is above 8, and the
                // manager reached through ModMgr reports status 1000. Any other change, including
                // a disconnect, is ignored here.
                if (isConnected && Build.VERSION.SDK_INT > 8 && ModMgr.getUserInfoMgr().getLoginStatus() == 1000) {
                    // With a debugger attached, the user is only marked offline and no
                    // restoreLogin or re-login is tried.
                    if (DeviceUtils.isDebuggerConnected()) {
                        UserInfoMgrImpl.this.setOffline();
                    } else {
                        UserInfoMgrImpl.this.restoreLogin();
                    }
                }
            }
        };
        this.xcObserver = new UserInfoXCObserver() {
            @Override // cn.zenrevik.show.core.observers.ext.UserInfoXCObserver, cn.zenrevik.show.core.observers.IUserInfoXCObserver
            public void onUserPageResult(boolean succ, UserPageInfo info) {
                LogMgr.debug("show", "show user info get = " + succ);
                if (succ) {
                    UserInfo userinfo = UserInfoMgrImpl.this.getUserInfo();
                    LogMgr.debug("show", " getLoginStatus()=" + UserInfoMgrImpl.this.getLoginStatus() + " userInfo.getLoginType() =  " + userinfo.getAccount());
                    // The page result takes this manager's session id, so later show requests
                    // carry the current sid.
                    info.setSid(userinfo.getSessionId());
                    // Stays ANONY unless the mode is modeDefault. Under modeDefault the account
                    // code picks the type: for example account "3" gives THIRD_WX, while the same
                    // "3" under modeAlt stays ANONY. An unmatched code also stays ANONY.
                    UserPageInfo.TYPE type = UserPageInfo.TYPE.ANONY;
                    if (UserInfoMgrImpl.this.getLoginStatus() == UserInfo.modeDefault) {
                        if ("0".equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.ACCOUNT;
                        } else if ("1".equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.THIRD_QQ;
                        } else if ("2".equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.THIRD_SINA;
                        } else if ("3".equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.THIRD_WX;
                        } else if ("4".equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.MOBILE;
                        } else if (UserInfo.keyFive.equals(userinfo.getAccount())) {
                            type = UserPageInfo.TYPE.CODE;
                        }
                    }
                    info.setType(type);
                    // The source name is overwritten only when the token is non-empty; otherwise
                    // the incoming page info keeps its own value.
                    if (!TextUtils.isEmpty(userinfo.getToken()) || !TextUtils.isEmpty(userinfo.getToken())) {
                        info.setSourceName(userinfo.getToken());
                    }
                    // Replaces the cached page info only on success. A failed result leaves the
                    // previous value in place.
                    UserInfoMgrImpl.this.setPageInfo(info);
                }
            }
        };
        this.userInfo = new UserInfo();
    }

    final void onLoginFinished() {
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void init() {
        // Each observer is added under its own message ID. release removes the same three with the
        // same IDs, so the two must be changed together.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, this.xcObserver);
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void setLoginState(int loginType) {
        this.loginType = loginType;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void setVipInfo(VipInfo vipInfo) {
        // Writes straight into userInfo with no null check. Unlike the list setters below, it
        // expects setUserInfo not to have stored null.
        this.userInfo.setVipInfo(vipInfo);
    }

    public void setPageInfo(UserPageInfo pageInfo) {
        this.userPageInfo = pageInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void setLoginType(String loginType) {
        // Stores the login kind in the account field. The page-info code reads that same field as
        // its "0"–"4"/keyFive code.
        this.userInfo.setAccount(loginType);
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void login(String phone, IHttpNotify notiyf) {
        // Requests a phone code with mode 4 rather than starting a login. If the URL helper
        // returns null, nothing is sent and notiyf is never called.
        String url = UrlManagerUtils.sendPhoneCodeUrl(phone, 4);
        if (url != null) {
            LogMgr.debug("UserInfoMgrImpl", "begin handle url:" + url);
            // A new session is made per call and not stored, so loginCloud's cancel step does not
            // reach it.
            HttpSession session = new HttpSession(20000L);
            session.asyncGet(url, notiyf);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void updateDownloadVipInfo(List<VipUserInfo> vipsList) {
        // With no user object the VIP list is simply dropped; the same holds for updatePlayVipInfo
        // and updateVipList.
        if (this.userInfo != null) {
            this.userInfo.setVipServices(vipsList);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void release() {
        // Only undoes init; the user state and any running session are left alone.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, this.xcObserver);
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void loginByUserInfo(UserInfo info) {
        // A login runs only while the mode is modeNone or modeAlt. It uses typeTwo, the
        // user-name/password path, which returns silently when both fields are empty.
        if (this.userInfo != null && (UserInfo.modeNone == this.userInfo.getAge() || UserInfo.modeAlt == this.userInfo.getAge())) {
            System.out.println("ys:dologin|");
            loginCloud(info, UserInfo.typeTwo);
            return;
        }
        // Any other mode is answered with a failed OnLogin ("already logged in, repeated login not
        // allowed") and loginFrom "0". No request is sent.
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "0");
            }
        });
        LogMgr.e("UserInfoMgrImpl", "ys:dologin|already login, exit");
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void updatePlayVipInfo(List<VipUserInfo> vipPrivileges) {
        if (this.userInfo != null) {
            this.userInfo.setVipPrivileges(vipPrivileges);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void updateUserInfo(UserInfo info) {
        // Same mode gate as loginByUserInfo, but it takes the typeSix phone path. A refusal
        // reports loginFrom "-2" instead of "0", so observers can tell the two callers apart.
        if (this.userInfo != null && (UserInfo.modeNone == this.userInfo.getAge() || UserInfo.modeAlt == this.userInfo.getAge())) {
            System.out.println("ys:doLoginByMobile|");
            loginCloud(info, UserInfo.typeSix);
            return;
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
            }
        });
        LogMgr.debug("UserInfoMgrImpl", "ys:doLoginByMobile|already login, exit");
    }

    /**
     * Dispatches on type. typeOne is tested first and reaches the refresh block near the end.
     * After that come 0 (auto login), typeTwo (name/password) and typeSix (phone). Any other value
     * returns without a request or a notice. A null userInfo, or a typeOne call without
     * credentials, posts a "login parameter error" failure.
     */
    private void loginCloud(UserInfo userInfo, final int type) {
        MessageManager messageManager;
        MessageID messageID;
        MessageManager.Caller<IUserInfoMgrObserver> caller;
        if (userInfo != null) {
            // Cancels a login still in flight so that an older request does not run on alongside
            // the new one.
            if (this.loginSession != null) {
                System.out.println("ys:loginCloud| session exist， cancel");
                this.loginSession.cancel();
                this.loginSession = null;
            }
            String userName = userInfo.getUserName();
            String password = userInfo.getPassword();
            // The user name is URL-encoded, and the password is Base64-encoded and then
            // URL-encoded, matching the urlencode=1 flag sent with them. Empty values pass through
            // unencoded. For example, the user name "li ming" becomes "li+ming".
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                userName = URLEncoder.encode(userInfo.getUserName());
            }
            if (!TextUtils.isEmpty(userInfo.getPassword())) {
                password = URLEncoder.encode(Base64Coder.encodeString(userInfo.getPassword()));
            }
            String appUid = App.getAppUid();
            // An empty app uid is sent as "0" so the dev_id parameter is never blank.
            if (TextUtils.isEmpty(appUid)) {
                appUid = "0";
            }
            // Spaces are removed from the device model for devType; for example "Car Unit X"
            // becomes "CarUnitX".
            String uName = Build.MODEL;
            if (uName.contains(" ")) {
                uName = uName.replaceAll(" ", "");
            }
            if (UserInfo.typeOne != type) {
                // The auto-login path needs a non-zero uid or a password or a user name. Without
                // any of them it returns silently, unlike the typeOne path, which posts a failure.
                if (type == 0) {
                    // Auto login with the stored uid/sid or credentials
                    if (userInfo.getUid() == 0 && TextUtils.isEmpty(userInfo.getPassword()) && TextUtils.isEmpty(userInfo.getUserName())) {
                        return;
                    }
                    StringBuilder url = new StringBuilder();
                    // The query is sent with uid and sid, plus the encoded credentials and the
                    // device fields.
                    url.append("uid=").append(userInfo.getUid()).append("&sid=").append(userInfo.getSessionId()).append("&username=").append(userName).append("&password=").append(password).append("&dev_id=").append(appUid).append("&dev_name=").append(DeviceUtils.VERSION_NAME).append("&urlencode=1").append("&src=").append(DeviceUtils.INSTALL_SOURCE).append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=").append(DeviceUtils.SIGN).append("&devResolution=").append(DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT).append("&from=").append("android").append("&devType=").append(uName).append("&sx=").append(DeviceUtils.getKsingSecretKey()).append("&from=").append("android").append("&version=").append(DeviceUtils.VERSION_CODE);
                    String str = url.toString();
                    // createUrl receives the prefix and the raw bytes of the query string rather
                    // than an appended string.
                    String connUrl = KSingUrlManagerUtils.createUrl(UrlManagerUtils.AUTO_LOGIN_URL_PREFIX, str.getBytes());
                    // LoginResultHandler receives the caller's userInfo and the type, so result
                    // handling can tell which login path ran.
                    UserThread r = new UserThread(this.loginSession, connUrl, new LoginResultHandler(userInfo, type));
                    KwThreadPool.runThread(KwThreadPool.JobType.NET, r);
                    return;
                }
                if (UserInfo.typeTwo == type) {
                    // Login with user name and password
                    if (TextUtils.isEmpty(userInfo.getUserName()) && TextUtils.isEmpty(userInfo.getPassword())) {
                        return;
                    }
                    // The plain (unencoded) credentials are copied into the manager's own user
                    // before the request, so they stay there even if the login fails.
                    this.userInfo.setUserName(userInfo.getUserName());
                    this.userInfo.setPassword(userInfo.getPassword());
                    StringBuilder url2 = new StringBuilder();
                    url2.append("username=").append(userName).append("&password=").append(password).append("&dev_id=").append(appUid).append("&dev_name=").append(DeviceUtils.VERSION_NAME).append("&urlencode=1").append("&src=").append(DeviceUtils.INSTALL_SOURCE).append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=").append(DeviceUtils.SIGN).append("&devResolution=").append(DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT).append("&from=").append("android").append("&devType=").append(uName).append("&sx=").append(DeviceUtils.getKsingSecretKey()).append("&version=").append(DeviceUtils.VERSION_CODE);
                    LogMgr.e("UserInfoMgrImpl", "LOGIN_NP_URL:" + UrlManagerUtils.LOGIN_URL_PREFIX);
                    String connUrl2 = KSingUrlManagerUtils.createUrl(UrlManagerUtils.LOGIN_URL_PREFIX, url2.toString().getBytes());
                    UserThread r2 = new UserThread(this.loginSession, connUrl2, new LoginResultHandler(userInfo, type));
                    KwThreadPool.runThread(KwThreadPool.JobType.NET, r2);
                    return;
                }
                if (UserInfo.typeSix == type) {
                    // The phone login URL is built from the birthday, email and phone fields, with
                    // no emptiness check here. Unlike the other paths, it does not go through
                    // createUrl.
                    String url3 = UrlManagerUtils.SendPhoneLogin(userInfo.getBirthday(), userInfo.getEmail(), userInfo.getPhone());
                    LoginResultHandler loginResultHandler = new LoginResultHandler(userInfo, type);
                    KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, url3, loginResultHandler));
                    LogMgr.debug("UserInfoMgrImpl", "type: LOGIN_TYPE_LOGIN_MOBILE");
                }
                // Reached after the phone path and for any unmatched type; neither posts a notice
                // from here.
                return;
            }
            // The typeOne refresh path uses the same credential test as auto login but orders its
            // parameters differently. It falls through to a failure notice when the test fails.
            if (userInfo.getUid() != 0 || !TextUtils.isEmpty(userInfo.getPassword()) || !TextUtils.isEmpty(userInfo.getUserName())) {
                StringBuilder url4 = new StringBuilder();
                url4.append("uid=").append(userInfo.getUid()).append("&sid=").append(userInfo.getSessionId()).append("&username=").append(userName).append("&password=").append(password).append("&dev_id=").append(appUid).append("&dev_name=").append(DeviceUtils.VERSION_NAME).append("&src=").append(DeviceUtils.INSTALL_SOURCE).append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=").append(DeviceUtils.SIGN).append("&urlencode=1").append("&devResolution=").append(DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT).append("&from=").append("android").append("&devType=").append(uName).append("&sx=").append(DeviceUtils.getKsingSecretKey()).append("&from=").append("android").append("&version=").append(DeviceUtils.VERSION_CODE);
                String connUrl4 = KSingUrlManagerUtils.createUrl(UrlManagerUtils.AUTO_LOGIN_URL_PREFIX, url4.toString().getBytes());
                new LoginResultHandler(userInfo, type);
                LogMgr.e("UserInfoMgrImpl", "LOGIN_AUTO_URL:" + UrlManagerUtils.AUTO_LOGIN_URL_PREFIX);
                UserThread r4 = new UserThread(this.loginSession, connUrl4, new LoginResultHandler(userInfo, type));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, r4);
                return;
            }
            // A typeOne call with uid 0 and no user name or password ends here.
            System.out.println("ys:autologin| error uid=0");
            messageManager = MessageManager.getInstance();
            messageID = MessageID.OBSERVER_USERINFO;
            caller = new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                }
            };
        } else {
            messageManager = MessageManager.getInstance();
            messageID = MessageID.OBSERVER_USERINFO;
            caller = new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                }
            };
        }
        // The single posting point for both "login parameter error" notices built above.
        messageManager.postObservers(messageID, caller);
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void updateVipList(List<VipUserInfo> vipHistory) {
        if (this.userInfo != null) {
            this.userInfo.setVipHistory(vipHistory);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public int getCurrentUserId() {
        if (this.userInfo == null) {
            return 0;
        }
        // modeDefault and modeAlt both count as logged in here. modeAlt also passes the login
        // gates, so a user in modeAlt has a uid and can still start a login.
        if (UserInfo.modeDefault == this.userInfo.getAge() || UserInfo.modeAlt == this.userInfo.getAge()) {
            return this.userInfo.getUid();
        }
        return 0;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public String getSessionId() {
        if (this.userInfo == null) {
            // Not logged in is reported as the string "0" rather than null or empty.
            return "0";
        }
        if (UserInfo.modeDefault == this.userInfo.getAge() || UserInfo.modeAlt == this.userInfo.getAge()) {
            return this.userInfo.getSessionId();
        }
        return "0";
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public int getLoginStatus() {
        if (this.userInfo == null) {
            // A missing user reads as modeNone, so status checks elsewhere need no separate null
            // test.
            return UserInfo.modeNone;
        }
        return this.userInfo.getAge();
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void refreshUserInfo() {
        // Same gate as autoLogin, but the refresh uses typeOne, which reports a failure when no
        // credentials exist instead of returning silently.
        if (this.userInfo == null || (UserInfo.modeNone != this.userInfo.getAge() && UserInfo.modeAlt != this.userInfo.getAge())) {
            LogMgr.e("UserInfoMgrImpl", "ys:already login, exit");
        } else {
            loginCloud(this.userInfo, UserInfo.typeOne);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void logout() {
        // logout passes 1 and resetUserInfo passes 2 to logoutCloud. The value reaches observers
        // as logType in OnLogout.
        if (this.userInfo == null || (UserInfo.modeDefault != this.userInfo.getAge() && UserInfo.modeAlt != this.userInfo.getAge())) {
            LogMgr.e("UserInfoMgrImpl", "ys:dologout|not login, exit");
        } else {
            logoutCloud(1);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void resetUserInfo() {
        if (this.userInfo == null || (UserInfo.modeDefault != this.userInfo.getAge() && UserInfo.modeAlt != this.userInfo.getAge())) {
            LogMgr.e("UserInfoMgrImpl", "ys:dologout|not login, exit");
        } else {
            logoutCloud(2);
        }
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public VipInfo getVipInfo() {
        if (this.userInfo == null) {
            return null;
        }
        // A VipInfo with type -1 is created on first access and stored, so after this only a null
        // userInfo yields null.
        if (this.userInfo.getVipInfo() == null) {
            VipInfo mVipInfo = new VipInfo();
            mVipInfo.setVipType(-1);
            this.userInfo.setVipInfo(mVipInfo);
        }
        return this.userInfo.getVipInfo();
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public String getNickName() {
        if (this.userInfo == null) {
            // Returns the account field (the login-kind code), not the user's nick name.
            return UserInfo.keyZero;
        }
        return this.userInfo.getAccount();
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public VipUserInfo getVipUserInfo() {
        // Picks the first privilege entry whose type is "vip" and whose order is 0. For example,
        // in [svip/0, vip/1, vip/0] the third entry is chosen. It returns null when no entry
        // matches or the list is null.
        VipUserInfo vipUserInfo = null;
        if (this.userInfo != null && this.userInfo.getVipPrivileges() != null) {
            int i = 0;
            while (true) {
                if (i >= this.userInfo.getVipPrivileges().size()) {
                    break;
                } else if (!"vip".equals(this.userInfo.getVipPrivileges().get(i).type) || this.userInfo.getVipPrivileges().get(i).order != 0) {
                    i++;
                } else {
                    vipUserInfo = this.userInfo.getVipPrivileges().get(i);
                    break;
                }
            }
        }
        return vipUserInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public VipUserInfo getCarPlayVip() {
        // Same first-match rule as getVipUserInfo, applied to the download VIP services list.
        VipUserInfo vipUserInfo = null;
        if (this.userInfo != null && this.userInfo.getVipServices() != null) {
            int i = 0;
            while (true) {
                if (i >= this.userInfo.getVipServices().size()) {
                    break;
                } else if (!"vip".equals(this.userInfo.getVipServices().get(i).type) || this.userInfo.getVipServices().get(i).order != 0) {
                    i++;
                } else {
                    vipUserInfo = this.userInfo.getVipServices().get(i);
                    break;
                }
            }
        }
        return vipUserInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public VipUserInfo getLocalVipUserInfo() {
        // Takes the first history entry of type "vip" that isValid() accepts; order is not checked
        // here.
        VipUserInfo vipUserInfo = null;
        if (this.userInfo != null && this.userInfo.getVipHistory() != null) {
            int i = 0;
            while (true) {
                if (i >= this.userInfo.getVipHistory().size()) {
                    break;
                } else if (!"vip".equals(this.userInfo.getVipHistory().get(i).type) || !this.userInfo.getVipHistory().get(i).isValid()) {
                    i++;
                } else {
                    vipUserInfo = this.userInfo.getVipHistory().get(i);
                    break;
                }
            }
        }
        return vipUserInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public VipUserInfo getMusicVip() {
        // Like getLocalVipUserInfo but also requires category "CARPLAY_VIP". category is
        // dereferenced for every "vip" entry, so those entries need a non-null category.
        VipUserInfo vipUserInfo = null;
        if (this.userInfo != null && this.userInfo.getVipHistory() != null) {
            int i = 0;
            while (true) {
                if (i >= this.userInfo.getVipHistory().size()) {
                    break;
                } else if (!"vip".equals(this.userInfo.getVipHistory().get(i).type) || !this.userInfo.getVipHistory().get(i).category.equals("CARPLAY_VIP") || !this.userInfo.getVipHistory().get(i).isValid()) {
                    i++;
                } else {
                    vipUserInfo = this.userInfo.getVipHistory().get(i);
                    break;
                }
            }
        }
        return vipUserInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public UserPageInfo getUserPageInfo() {
        // Builds a fresh page object on each call from userInfo, marked and carrying uid, sid,
        // name and nick name. The cached show page info is left untouched.
        UserInfo userinfo = getUserInfo();
        if (userinfo == null) {
            return null;
        }
        UserPageInfo info = new UserPageInfo();
        info.setMarked(true);
        info.setUid(String.valueOf(userinfo.getUid()));
        info.setSid(userinfo.getSessionId());
        info.setName(userinfo.getUserName());
        info.setNickname(userinfo.getNickName());
        if (!TextUtils.isEmpty(userinfo.getToken()) || !TextUtils.isEmpty(userinfo.getToken())) {
            info.setSourceName(userinfo.getToken());
        }
        UserPageInfo.TYPE type = UserPageInfo.TYPE.ANONY;
        // Uses the same account-code mapping as the show observer, through the key constants
        // instead of string literals.
        if (userinfo.getAge() == UserInfo.modeDefault) {
            if (UserInfo.keyZero.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.ACCOUNT;
            } else if (UserInfo.keyOne.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.THIRD_QQ;
            } else if (UserInfo.keyTwo.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.THIRD_SINA;
            } else if (UserInfo.keyThree.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.THIRD_WX;
            } else if (UserInfo.keyFour.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.MOBILE;
            } else if (UserInfo.keyFive.equals(userinfo.getAccount())) {
                type = UserPageInfo.TYPE.CODE;
            }
        }
        info.setType(type);
        return info;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public UserPageInfo getShowUserPageInfo() {
        return this.userPageInfo;
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void autoLogin() {
        // Auto login starts only in modeNone or modeAlt and uses type 0, which returns silently
        // when there is no uid or credentials.
        if (this.userInfo == null || (UserInfo.modeNone != this.userInfo.getAge() && UserInfo.modeAlt != this.userInfo.getAge())) {
            LogMgr.e("UserInfoMgrImpl", "ys:already login, exit");
        } else {
            loginCloud(this.userInfo, 0);
        }
    }

    public void setOffline() {
        // Needs a non-null user. It marks the user stateOff and tells observers "offline" without
        // touching the login mode.
        UserInfo userInfo = getUserInfo();
        userInfo.setScore(UserInfo.stateOff);
        setUserInfo(userInfo);
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnUserStatusChange(false, "offline");
            }
        });
    }

    @Override // cn.zenrevik.mod.userinfo.IUserInfoMgr
    public void restoreLogin() {
        // Reads the status and user through ModMgr's manager rather than this instance's fields.
        int state = ModMgr.getUserInfoMgr().getLoginStatus();
        UserInfo userinfo = ModMgr.getUserInfoMgr().getUserInfo();
        // In modeDefault only the online flag is restored and observers are told "online"; no
        // request is sent.
        if (state == UserInfo.modeDefault) {
            userinfo.setScore(UserInfo.stateOn);
            setUserInfo(userinfo);
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                }
            });
        } else if (state == UserInfo.modeAlt) {
            // Restore the saved uid/sid and log in again
            int uid = StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0);
            // A missing stored uid becomes 0 through the String2Int default. If the uid is 0 and
            // the user has no name or password, the following autoLogin returns without a request.
            String sid = ConfMgr.getStringValue("", "login_sid", "");
            userinfo.setUid(uid);
            userinfo.setSessionId(sid);
            userinfo.setScore(UserInfo.stateOn);
            // Status is still modeAlt here, so autoLogin passes its gate and runs loginCloud with
            // type 0 using the restored uid and sid.
            autoLogin();
        }
    }

    private void logoutCloud(final int type) {
        // Runs only with a uid of at least 0 and a non-empty session id; otherwise logout does
        // nothing and no OnLogout is posted.
        if (this.userInfo != null && this.userInfo.getUid() >= 0 && !TextUtils.isEmpty(this.userInfo.getSessionId())) {
            if (this.logoutSession != null) {
                System.out.println("ys:logoutCloud| session exist， cancel");
                this.logoutSession.cancel();
                this.logoutSession = null;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("http://i.music.example/US/2014/api/logout.jsp").append("?").append("uid=").append(this.userInfo.getUid()).append("&sid=").append(this.userInfo.getSessionId()).append("&dev=").append(DeviceUtils.getDeviceId());
            // The exit URL reads uid and sid before reset() runs below, so the request carries the
            // session being closed.
            String connUrl = KSingUrlManagerUtils.createUrl(UrlManagerUtils.EXIT_LOGIN_INFO, UrlManagerUtils.ExitLoginUrl(new StringBuilder(String.valueOf(this.userInfo.getUid())).toString(), this.userInfo.getSessionId()).getBytes());
            // 本地退出时清掉保存的登录，下次启动不再自动登录；回复晚到时不会清掉之后的新登录
            ConfMgr.setStringValue("", "login_uid", "0", false);
            ConfMgr.setStringValue("", "login_sid", "", false);
            ConfMgr.setStringValue("", "login_password", "", false);
            ConfMgr.setBooleanValue("", "login_auto_login", false, false);
            // The user obtained through ModMgr is reset, and its age is set to modeNone before the
            // notice is posted. The OnLogout observer in this class calls logout() again whenever
            // the status is not modeNone.
            UserInfo userinfo = ModMgr.getUserInfoMgr().getUserInfo();
            userinfo.reset();
            userinfo.setAge(UserInfo.modeNone);
            ModMgr.getUserInfoMgr().setUserInfo(userinfo);
            // Observers are told the logout succeeded (the message reads "logged out") before the
            // server has answered; the type passed in becomes logType.
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ((IUserInfoMgrObserver) this.ob).IUserInfoMgrObserver_OnLogout(true, "登出成功", type);
                }
            });
            // The server request runs last on the NET pool, and LogoutResultHandler receives the
            // manager's user and the logout type.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(this.loginSession, connUrl, new LogoutResultHandler(this.userInfo, type)));
        }
    }
}
