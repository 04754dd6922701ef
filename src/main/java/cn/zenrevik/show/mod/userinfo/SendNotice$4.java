/*
 * Built by postUserPageMessage to call onUserPageMessage with success, UserPageInfo and message.
 * postUserPageAlert builds a caller with the same fields that calls onUserPageAlert instead, so
 * the posting method picked decides which callback runs.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$4
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final UserPageInfo pageInfo;
  final String message;

  SendNotice$4(boolean success, UserPageInfo pageInfo, String message)
  {
    this.success = success;
    this.pageInfo = pageInfo;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onUserPageMessage(this.success, this.pageInfo, this.message);
  }
}
