/*
 * Message caller that invokes onAudioLiveStarted on the IAudioLiveObserver in ob; it carries no
 * data.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IAudioLiveObserver;

final class SendNotice$8 extends MessageManager.Caller<IAudioLiveObserver>
{
  @Override
  public void call()
  {
    this.ob.onAudioLiveStarted();
  }
}
