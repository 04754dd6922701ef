/*
 * Built by postIntResult to call onIntResult with success, an int code and a message, all fixed in
 * the constructor. The code is passed through without any range check.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$40
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final int code;
  final String message;

  SendNotice$40(boolean success, int code, String message)
  {
    this.success = success;
    this.code = code;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onIntResult(this.success, this.code, this.message);
  }
}
