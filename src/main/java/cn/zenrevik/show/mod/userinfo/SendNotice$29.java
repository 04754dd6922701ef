/*
 * Built by notifyKickUser, it forwards success, a flag, an int code and a message to
 * onFlagsWithCode. The code travels untouched, so any meaning of its values lives with the poster
 * and the observer.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$29
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final boolean flag;
  final int code;
  final String message;

  SendNotice$29(boolean success, boolean flag, int code, String message)
  {
    this.success = success;
    this.flag = flag;
    this.code = code;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onFlagsWithCode(this.success, this.flag, this.code, this.message);
  }
}
