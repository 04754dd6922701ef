/*
 * Created by notifyGetParentsCtl, it forwards success, text and message to onStringAlert in that
 * order. Both strings are stored as given, so null passes straight through.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$19
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final String text;
  final String message;

  SendNotice$19(boolean success, String text, String message)
  {
    this.success = success;
    this.text = text;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onStringAlert(this.success, this.text, this.message);
  }
}
