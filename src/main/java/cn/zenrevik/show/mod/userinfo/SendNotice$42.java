/*
 * Built by postFlagPair and delivered to onBooleanPair. success comes first and flag second, an
 * order the compiler cannot check because both are boolean.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$42
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final boolean flag;

  SendNotice$42(boolean success, boolean flag)
  {
    this.success = success;
    this.flag = flag;
  }

  @Override
  public void call()
  {
    this.ob.onBooleanPair(this.success, this.flag);
  }
}
