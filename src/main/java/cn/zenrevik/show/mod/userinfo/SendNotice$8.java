/*
 * Forwards success, an int code and a message to onCodeResult. Without a constructor, code is 0
 * and message is null until assigned.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$8
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  int code;
  String message;

  @Override
  public void call()
  {
    this.ob.onCodeResult(this.success, this.code, this.message);
  }
}
