/*
 * A single click handler shared by every control on the dialog's pages, dispatching on view id.
 */
package cn.zenrevik.ui.dialog;

import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;

class MobieLoginDialog$5 implements View.OnClickListener {
    final MobieLoginDialog this$0;

    MobieLoginDialog$5(MobieLoginDialog dialog) {
        this.this$0 = dialog;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.forgetPsw:
                this.this$0.loginPresenter.forgetPsw();
                break;
            // The check image and its label both flip the same remember-password state.
            case R.id.checkRemberPsw:
                this.this$0.chkRemberPsw.setSelected(!this.this$0.chkRemberPsw.isSelected());
                break;
            case R.id.tvRemberPsw:
                this.this$0.chkRemberPsw.setSelected(!this.this$0.chkRemberPsw.isSelected());
                break;
            // Login, registration and code requests go to the presenter, which reads the input
            // fields back through the dialog's getters.
            case R.id.btnLogin:
                this.this$0.loginPresenter.Login();
                break;
            case R.id.btnRegist:
                this.this$0.loginPresenter.regist();
                break;
            case R.id.check_re:
                this.this$0.chkAccept.setSelected(!this.this$0.chkAccept.isSelected());
                break;
            case R.id.btnGetCode:
                this.this$0.loginPresenter.getMessageCode();
                break;
            // Toggles the accept state on the account login page; check_re above toggles the SMS
            // page's.
            case R.id.check_re_login:
                this.this$0.chkAcceptLogin.setSelected(!this.this$0.chkAcceptLogin.isSelected());
        }

    }
}
