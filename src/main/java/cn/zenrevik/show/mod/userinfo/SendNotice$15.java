/*
 * Hands the GifInfo given to postGifInfo straight to onGifInfo. It carries no success flag or
 * message, only the object passed in.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$15
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final GifInfo gifInfo;

  SendNotice$15(GifInfo gifInfo)
  {
    this.gifInfo = gifInfo;
  }

  @Override
  public void call()
  {
    this.ob.onGifInfo(this.gifInfo);
  }
}
