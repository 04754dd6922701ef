/*
 * Message caller that holds an HttpResultData, captured at construction, and delivers it to
 * onAudioLiveResult of its IAudioLiveObserver when call runs.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.netrunner.HttpResultData;
import cn.zenrevik.show.core.observers.IAudioLiveObserver;

final class SendNotice$5 extends MessageManager.Caller<IAudioLiveObserver>
{
  final HttpResultData data;

  SendNotice$5(HttpResultData data)
  {
    this.data = data;
  }

  @Override
  public void call()
  {
    this.ob.onAudioLiveResult(this.data);
  }
}
