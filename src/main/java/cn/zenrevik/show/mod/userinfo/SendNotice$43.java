/*
 * Built by postStatusMessage, it passes only a success flag and a message to onStatusMessage, both
 * fixed at construction. A null message is forwarded as is.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$43
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final String message;

  SendNotice$43(boolean success, String message)
  {
    this.success = success;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onStatusMessage(this.success, this.message);
  }
}
