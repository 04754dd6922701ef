/*
 * Carries postMapResult's HashMap<String, String>, held as a raw HashMap, to onMapResult along
 * with its success flag and message. The map object itself is shared with the poster, not copied.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.HashMap;

final class SendNotice$37
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final HashMap map;
  final String message;

  SendNotice$37(boolean success, HashMap map, String message)
  {
    this.success = success;
    this.map = map;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onMapResult(this.success, this.map, this.message);
  }
}
