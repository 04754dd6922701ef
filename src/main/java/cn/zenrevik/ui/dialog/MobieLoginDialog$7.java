/*
 * Handles the login result while the dialog is registered. It always closes a visible progress
 * dialog, then on success closes the login dialog and reports currIndex to the presenter.
 */
package cn.zenrevik.ui.dialog;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

class MobieLoginDialog$7 extends UserInfoMgrObserver {
    final MobieLoginDialog dialog;

    MobieLoginDialog$7(MobieLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String gotoUrl) {
        if(this.dialog.progressDialog != null && this.dialog.progressDialog.isShowing()) {
            this.dialog.progressDialog.dismiss();
        }

        if(bSuccess) {
            if(this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if(this.dialog.loginPresenter != null) {
                this.dialog.loginPresenter.sendLoginSuccLog(this.dialog.currIndex);
            }
        } else if(gotoUrl.equals("1") && "参数错误".equals(msg)) {
            ToastUtil.showDefault("账号或验证码错误");
        } else {
            ToastUtil.showDefault(msg);
        }

    }
}
