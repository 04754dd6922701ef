/*
 * Created by notifyOpRoomAdmin, it calls onDismissAlert with success, flag and message. The
 * callback name differs from the poster's, so trace room admin results through this class.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$30
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final boolean flag;
  final String message;

  SendNotice$30(boolean success, boolean flag, String message)
  {
    this.success = success;
    this.flag = flag;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onDismissAlert(this.success, this.flag, this.message);
  }
}
