/*
 * Built by notifySendGift and replayed into onDetailedStatus with five values in constructor
 * order: success, text, code, detail, message. Three of them are Strings, so a mix-up among text,
 * detail and message compiles silently.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$7
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final String text;
  final int code;
  final String detail;
  final String message;

  SendNotice$7(boolean success, String text, int code, String detail, String message)
  {
    this.success = success;
    this.text = text;
    this.code = code;
    this.detail = detail;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onDetailedStatus(this.success, this.text, this.code, this.detail, this.message);
  }
}
