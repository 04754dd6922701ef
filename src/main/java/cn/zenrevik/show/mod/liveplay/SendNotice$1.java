/*
 * Message caller that holds a gift name, gift count and LivePlayResult and passes them to
 * onSendGift of its ILivePlayObserver.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.ILivePlayObserver;

final class SendNotice$1 extends MessageManager.Caller<ILivePlayObserver>
{
  final String giftName;
  final String giftNum;
  final LivePlayResult result;

  SendNotice$1(String giftName, String giftNum, LivePlayResult result)
  {
    this.giftName = giftName;
    this.giftNum = giftNum;
    this.result = result;
  }

  @Override
  public void call()
  {
    // The success flag is the literal true; the three captured values pass through unchanged.
    this.ob.onSendGift(true, this.giftName, this.giftNum, this.result);
  }
}
