/*
 * Forwards success, a Bitmap and two strings to onChooseFaceDialog. There is no constructor, so
 * any field left unset arrives as false or null.
 */
package cn.zenrevik.show.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$12
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  Bitmap bitmap;
  String text;
  String message;

  @Override
  public void call()
  {
    this.ob.onChooseFaceDialog(this.success, this.bitmap, this.text, this.message);
  }
}
