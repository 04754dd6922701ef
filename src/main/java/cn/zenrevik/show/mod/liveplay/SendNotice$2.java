/*
 * Message caller that holds a notice text, captured at construction and handed unchanged to
 * onNoticeMessage of its ILivePlayObserver.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.ILivePlayObserver;

final class SendNotice$2 extends MessageManager.Caller<ILivePlayObserver>
{
  final String message;

  SendNotice$2(String message)
  {
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onNoticeMessage(this.message);
  }
}
