/*
 * Sends success, a GetSysNoticeInfo and a message to onGetSysNotice. Fields are filled after
 * construction and default to false and null if skipped.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$24
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  GetSysNoticeInfo notice;
  String message;

  @Override
  public void call()
  {
    this.ob.onGetSysNotice(this.success, this.notice, this.message);
  }
}
