/*
 * Forwards success, text and message to onTextMessage. Fields are assigned directly and default to
 * false and null when skipped.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$35
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  String text;
  String message;

  @Override
  public void call()
  {
    this.ob.onTextMessage(this.success, this.text, this.message);
  }
}
