/*
 * Drives the login dialog through ILoginView. It checks the input fields, shows toasts or progress
 * on the view, and hands valid requests to the user info module from ModMgr. Login sends the name
 * and password, regist sends the phone and code, and getMessageCode requests a code and starts the
 * view's countdown on a successful reply. The login outcome itself is not handled here. The last
 * login name is kept in ConfMgr so loadLastLoginName can prefill it.
 */
package cn.zenrevik.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.LoginSuccLog;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.view.ILoginView;

/**
 * 登录框的逻辑：账号密码登录、短信验证码登录、发送验证码。结果经用户信息观察者回到登录框
 */
public class LoginPresenter {

    private static final String KEY_LAST_LOGIN_NAME = "login_last_name";
    /** 发送的验证码用于登录 */
    private static final int CODE_TYPE_LOGIN = 4;

    private final ILoginView view;

    public LoginPresenter(ILoginView view, Context context) {
        this.view = view;
    }

    /**
     * 上次记住的账号，没有时为空串
     */
    public String loadLastLoginName() {
        // Reads the name written by Login. An empty string means none was saved, or the last login
        // had the remember box unticked.
        return ConfMgr.getStringValue("", KEY_LAST_LOGIN_NAME, "");
    }

    public void forgetPsw() {
        view.showForgetPswDialog();
    }

    /**
     * 账号密码登录
     */
    public void Login() {
        String name = view.getLoginName();
        String psw = view.getLoginPsw();
        // Empty fields are reported before the agreement check, so that message wins when both
        // apply.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            view.showToast("请输入账号和密码");
            return;
        }
        if (!view.acceptLogin()) {
            view.showToast("请先阅读并同意用户协议和隐私政策");
            return;
        }
        // The name is remembered only when the remember box is ticked; otherwise an empty string
        // overwrites any earlier name. Only the name is written to ConfMgr here, not the password.
        ConfMgr.setStringValue("", KEY_LAST_LOGIN_NAME, view.remberPsw() ? name : "", false);
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setPassword(psw);
        view.showProgress("正在登录...");
        ModMgr.getUserInfoMgr().loginByUserInfo(info);
    }

    /**
     * 手机号+验证码登录（字段与UserInfoMgrImpl的手机登录请求对应：生日存手机号，邮箱存验证码，电话存时间）
     */
    public void regist() {
        String phone = view.getPhoneNum();
        String code = view.getMsgCode();
        // The phone is checked before the code, so an invalid phone is reported first.
        if (!isPhoneNum(phone)) {
            view.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showToast("请输入验证码");
            return;
        }
        // This page checks view.accept(), while account login checks acceptLogin().
        if (!view.accept()) {
            view.showToast("请先阅读并同意用户协议和隐私政策");
            return;
        }
        UserInfo info = new UserInfo();
        info.setBirthday(phone);
        info.setEmail(code);
        // The current time in milliseconds is sent as a string in the phone field, following the
        // mapping in the method comment.
        info.setPhone(String.valueOf(System.currentTimeMillis()));
        view.showProgress("正在登录...");
        ModMgr.getUserInfoMgr().updateUserInfo(info);
    }

    /**
     * 向手机发送登录验证码，成功后开始倒计时
     */
    public void getMessageCode() {
        String phone = view.getPhoneNum();
        if (!isPhoneNum(phone)) {
            view.showToast("请输入正确的手机号");
            return;
        }
        // Calling login(phone, notify) on the user module sends the code request, and the reply
        // arrives in the IHttpNotify callbacks below.
        ModMgr.getUserInfoMgr().login(phone, new IHttpNotify() {
            @Override
            public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
            }

            @Override
            public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int length) {
            }

            @Override
            public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
                String msg = null;
                boolean succ = false;
                try {
                    // The body is decoded with KSingUtils.decodeKSing and parsed as JSON. Success
                    // needs result equal to "succ", and the server's msg is shown when present. A
                    // null result, a bad decode or bad JSON lands in the catch and shows the
                    // generic failure text.
                    JSONObject json = new JSONObject(KSingUtils.decodeKSing(result.dataToString()));
                    succ = "succ".equals(json.optString("result"));
                    msg = json.optString("msg", null);
                } catch (Exception e) {
                    msg = "验证码发送失败";
                }
                if (succ) {
                    // The countdown starts only on success, so after a failure the user can ask
                    // again right away.
                    view.startTimeCountDown();
                    view.showToast(TextUtils.isEmpty(msg) ? "验证码已发送" : msg);
                } else {
                    view.showToast(TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
                // A transport failure gets its own network error text rather than a server
                // message.
                view.showToast("网络错误，验证码发送失败");
            }
        });
    }

    /**
     * 登录成功后按登录页记日志：0扫码，1账号，2短信
     */
    public void sendLoginSuccLog(int pageIndex) {
        LoginSuccLog.LogType type;
        // Any page index other than 0 or 1 is logged as Quick, e.g. 2 or -1.
        if (pageIndex == 0) {
            type = LoginSuccLog.LogType.ScanQRD;
        } else if (pageIndex == 1) {
            type = LoginSuccLog.LogType.Accound;
        } else {
            type = LoginSuccLog.LogType.Quick;
        }
        ServiceLogUtils.logLoginSucc(type);
    }

    private static boolean isPhoneNum(String phone) {
        // The phone needs a leading 1 and exactly ten more digits; a country prefix, spaces or any
        // other length fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
