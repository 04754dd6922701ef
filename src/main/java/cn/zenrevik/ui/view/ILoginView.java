/*
 * The contract the login presenter uses to read the login form's inputs and checkboxes, and to
 * show progress, toasts, dialogs and the code countdown.
 */
package cn.zenrevik.ui.view;

/**
 * 登录框：LoginPresenter读取输入并驱动界面
 */
public interface ILoginView {

    void startTimeCountDown();

    /** 短信登录页是否勾选了用户协议 */
    boolean accept();

    /** 账号登录页是否勾选了用户协议 */
    boolean acceptLogin();

    String getLoginName();

    String getLoginPsw();

    void showForgetPswDialog();

    String getMsgCode();

    String getPhoneNum();

    void showProgress(String msg);

    void hideProgress();

    void showToast(String msg);

    boolean remberPsw();
}
