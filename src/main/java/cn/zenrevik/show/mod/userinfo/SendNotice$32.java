/*
 * Sends success, a string key and a raw list to onListForKey. The list comes last here, and unset
 * fields arrive as false or null.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.List;

final class SendNotice$32
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  String text;
  List list;

  @Override
  public void call()
  {
    this.ob.onListForKey(this.success, this.text, this.list);
  }
}
