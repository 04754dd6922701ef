/*
 * Forwards success, a second boolean and a message to onFlagResult. Both booleans default to false
 * if the poster never assigns them.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$26
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  boolean flag;
  String message;

  @Override
  public void call()
  {
    this.ob.onFlagResult(this.success, this.flag, this.message);
  }
}
