/*
 * Has the same fields as the onGetSysNotice caller but dispatches to onSysNoticeResult. Choosing
 * this class rather than that one decides which callback observers see.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$25
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  boolean success;
  GetSysNoticeInfo notice;
  String message;

  @Override
  public void call()
  {
    this.ob.onSysNoticeResult(this.success, this.notice, this.message);
  }
}
