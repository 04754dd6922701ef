/*
 * notifySetParentsCtl uses it to reach onSubscribe. That method fills text from an int user id, so
 * 42 becomes "42".
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$21
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  String text;
  String message;

  @Override
  public void call()
  {
    this.ob.onSubscribe(this.success, this.text, this.message);
  }
}
