/*
 * Message caller that invokes onAudioLiveResumed on the IAudioLiveObserver in ob; it carries no
 * data.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IAudioLiveObserver;

final class SendNotice$7 extends MessageManager.Caller<IAudioLiveObserver>
{
  @Override
  public void call()
  {
    this.ob.onAudioLiveResumed();
  }
}
