/*
 * Delivers a photo list to onPhotoList with its success flag, message and PhotoSizeType, as built
 * by postPhotoList. The raw List field keeps the poster's own list object, with no copy and no
 * element check.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.List;

final class SendNotice$11
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final List photos;
  final String message;
  final PhotoSizeType sizeType;

  SendNotice$11(boolean success, List photos, String message, PhotoSizeType sizeType)
  {
    this.success = success;
    this.photos = photos;
    this.message = message;
    this.sizeType = sizeType;
  }

  @Override
  public void call()
  {
    this.ob.onPhotoList(this.success, this.photos, this.message, this.sizeType);
  }
}
