/*
 * Built by notifyOpChatBlackList and delivered to onError, so a chat blacklist result arrives
 * through that callback even when success is true. All three values are fixed at construction.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$28
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final boolean flag;
  final String message;

  SendNotice$28(boolean success, boolean flag, String message)
  {
    this.success = success;
    this.flag = flag;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onError(this.success, this.flag, this.message);
  }
}
