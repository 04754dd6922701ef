/*
 * Collects a username and password, starts a password login through UserInfoHelper, and reacts to
 * the result delivered to the user-info observer. The observer is added in onCreate and removed in
 * onDetachedFromWindow. login() opens a progress dialog that the observer callback closes. The
 * login button and the keyboard's done action on the password field both call login().
 */
package cn.zenrevik.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

public class LoginDialog extends Dialog {
    private TextView tvLogin;
    private TextView tvUsername;
    private TextView tvPassword;
    /**
     * A new progress dialog is created on each login attempt, replacing this reference, and the
     * observer dismisses whichever one is current.
     */
    ProgressDialog progressDialog = null;


    /**
     * Reacts to any login result broadcast while registered, since it does not check "from".
     * Success shows a toast and closes this dialog; failure shows a toast with the message and
     * leaves the dialog open for another try.
     */
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String from) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (bSuccess) {
                ToastUtil.showDefault("登录成功");
                dismiss();
            } else {
                ToastUtil.showDefault("登录失败(" + msg + ")");
            }
        }
    };


    public LoginDialog(Context context) {
        super(context);
        setView();
    }

    private LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    private LoginDialog(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }


    /**
     * Returns false without sending anything when either field is empty. Returns true once the
     * request has been started; the outcome arrives later through userInfoMgrObserver. The
     * keyboard is hidden before validation, so it closes even when validation fails.
     */
    final boolean login() {
        String username = tvUsername.getEditableText().toString();
        String password = tvPassword.getEditableText().toString();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tvPassword.getWindowToken(), 0);
        }
        // The username is checked first, so with both fields empty only the username toast
        // appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showDefault("用户名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showDefault("密码不能为空");
            return false;
        }
        progressDialog = new ProgressDialog(getContext(), AlertDialog.THEME_TRADITIONAL);
        progressDialog.setMessage("正在登录...");
        progressDialog.show();
        // No result comes back from this call; userInfoMgrObserver handles both success and
        // failure.
        UserInfoHelper.loginWithPassword(username, password);
        return true;
    }

    private void setView() {
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.dialog_login, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int layoutWInDp = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int layoutHInDp = context.getResources().getDimensionPixelSize(R.dimen.y400);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWInDp, layoutHInDp);
        setContentView(contentView, params);
        tvLogin = (TextView) contentView.findViewById(R.id.tv_login);
        tvUsername = (TextView) contentView.findViewById(R.id.tv_username);
        tvPassword = (TextView) contentView.findViewById(R.id.tv_password);
        tvPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action triggers a login. Other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means the observer is active from the first show.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the observer here stops MessageManager from holding and calling this dialog
        // after it leaves the window.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }


}
