/*
 * Replays postMoneyList's arguments into onMoneyList. The typed list is kept as a raw List
 * reference, so the observer gets the very same object with no element check.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.List;

final class SendNotice$16
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final List list;
  final String message;

  SendNotice$16(boolean success, List list, String message)
  {
    this.success = success;
    this.list = list;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onMoneyList(this.success, this.list, this.message);
  }
}
