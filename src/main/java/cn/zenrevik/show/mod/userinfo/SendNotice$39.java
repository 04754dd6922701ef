/*
 * Sends success and a MyPhotoBean to onPhotoResult. There is no constructor, so the photo stays
 * null unless it is assigned before the caller is posted.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$39
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  MyPhotoBean photo;

  @Override
  public void call()
  {
    this.ob.onPhotoResult(this.success, this.photo);
  }
}
