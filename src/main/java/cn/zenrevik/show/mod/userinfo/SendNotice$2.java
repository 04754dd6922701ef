/*
 * Delivers a single int to onIntValue. There is no constructor, so value stays 0 unless it is
 * assigned first.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$2
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  int value;

  @Override
  public void call()
  {
    this.ob.onIntValue(this.value);
  }
}
