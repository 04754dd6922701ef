/*
 * Handles the login result while the dialog is registered. It always closes a visible progress
 * dialog, then on success closes the login dialog and reports currIndex to the presenter.
 */
package cn.zenrevik.ui.dialog;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

class MobieLoginDialog$7 extends UserInfoMgrObserver {
    final MobieLoginDialog this$0;

    MobieLoginDialog$7(MobieLoginDialog dialog) {
        this.this$0 = dialog;
    }

    public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String gotoUrl) {
        if(this.this$0.progressDialog != null && this.this$0.progressDialog.isShowing()) {
            this.this$0.progressDialog.dismiss();
        }

        if(bSuccess) {
            if(this.this$0.isShowing()) {
                this.this$0.dismiss();
            }

            if(this.this$0.loginPresenter != null) {
                this.this$0.loginPresenter.sendLoginSuccLog(this.this$0.currIndex);
            }
        } else if(gotoUrl.equals("1") && "参数错误".equals(msg)) {
            ToastUtil.showDefault("账号或验证码错误");
        } else {
            ToastUtil.showDefault(msg);
        }

    }
}
