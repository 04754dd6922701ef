/*
 * Carries a login outcome from postLoginResult to onLoginResult: success flag, LoginInfo and
 * message, all final and set in the constructor. The LoginInfo reference is passed through as is,
 * null included.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$3
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final LoginInfo loginInfo;
  final String message;

  SendNotice$3(boolean success, LoginInfo loginInfo, String message)
  {
    this.success = success;
    this.loginInfo = loginInfo;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onLoginResult(this.success, this.loginInfo, this.message);
  }
}
