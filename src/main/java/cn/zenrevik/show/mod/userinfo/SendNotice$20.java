/*
 * Forwards success, a raw list and a message to onAlterList. Fields are assigned after
 * construction and default to false and null.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.List;

final class SendNotice$20
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  List list;
  String message;

  @Override
  public void call()
  {
    this.ob.onAlterList(this.success, this.list, this.message);
  }
}
