/*
 * Message caller that holds an error notice text, captured at construction and handed unchanged to
 * onNoticeError of its ILivePlayObserver.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.ILivePlayObserver;

final class SendNotice$4 extends MessageManager.Caller<ILivePlayObserver>
{
  final String message;

  SendNotice$4(String message)
  {
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onNoticeError(this.message);
  }
}
