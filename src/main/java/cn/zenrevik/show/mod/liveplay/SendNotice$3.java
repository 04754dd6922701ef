/*
 * Message caller that holds a LivePlayResult and hands it to onLivePlayResult, where the observer
 * reads the parsed roomInfo, type and value.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.ILivePlayObserver;

final class SendNotice$3 extends MessageManager.Caller<ILivePlayObserver>
{
  final LivePlayResult result;

  SendNotice$3(LivePlayResult result)
  {
    this.result = result;
  }

  @Override
  public void call()
  {
    this.ob.onLivePlayResult(this.result);
  }
}
