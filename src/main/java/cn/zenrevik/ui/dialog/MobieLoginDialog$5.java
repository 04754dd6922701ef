/*
 * A single click handler shared by every control on the dialog's pages, dispatching on view id.
 */
package cn.zenrevik.ui.dialog;

import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;

class MobieLoginDialog$5 implements View.OnClickListener {
    final MobieLoginDialog dialog;

    MobieLoginDialog$5(MobieLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.forgetPsw:
                this.dialog.loginPresenter.forgetPsw();
                break;
            // The check image and its label both flip the same remember-password state.
            case R.id.checkRemberPsw:
                this.dialog.chkRemberPsw.setSelected(!this.dialog.chkRemberPsw.isSelected());
                break;
            case R.id.tvRemberPsw:
                this.dialog.chkRemberPsw.setSelected(!this.dialog.chkRemberPsw.isSelected());
                break;
            // Login, registration and code requests go to the presenter, which reads the input
            // fields back through the dialog's getters.
            case R.id.btnLogin:
                this.dialog.loginPresenter.Login();
                break;
            case R.id.btnRegist:
                this.dialog.loginPresenter.regist();
                break;
            case R.id.check_re:
                this.dialog.chkAccept.setSelected(!this.dialog.chkAccept.isSelected());
                break;
            case R.id.btnGetCode:
                this.dialog.loginPresenter.getMessageCode();
                break;
            // Toggles the accept state on the account login page; check_re above toggles the SMS
            // page's.
            case R.id.check_re_login:
                this.dialog.chkAcceptLogin.setSelected(!this.dialog.chkAcceptLogin.isSelected());
        }

    }
}
