/*
 * Created by postStringNotice with success, text and message fixed at construction, then replayed
 * into onStringNotice in the same order. The two strings share a type, so swapping them still
 * compiles.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$36
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final String text;
  final String message;

  SendNotice$36(boolean success, String text, String message)
  {
    this.success = success;
    this.text = text;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onStringNotice(this.success, this.text, this.message);
  }
}
