/*
 * Sends success and a LoginInfo, with no message, to onLoginInfo. Fields are set after
 * construction and default to false and null.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$5
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  LoginInfo loginInfo;

  @Override
  public void call()
  {
    this.ob.onLoginInfo(this.success, this.loginInfo);
  }
}
