/*
 * Holds a success flag and two strings, and when run forwards them unchanged to onStringPair.
 * postStringPair creates it, so text and message arrive in that order.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$10
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final String text;
  final String message;

  SendNotice$10(boolean success, String text, String message)
  {
    this.success = success;
    this.text = text;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onStringPair(this.success, this.text, this.message);
  }
}
