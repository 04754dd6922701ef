/*
 * Calls onObjectResult with the success flag and, in every case, null as the second argument,
 * which observers must tolerate.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$14
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;

  @Override
  public void call()
  {
    this.ob.onObjectResult(this.success, null);
  }
}
