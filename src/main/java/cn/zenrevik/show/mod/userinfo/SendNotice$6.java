/*
 * Built by postUserPageAlert and run as onUserPageAlert with success, UserPageInfo and message. It
 * matches the onUserPageMessage caller field for field, so only the callback name separates an
 * alert from a message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$6
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final UserPageInfo pageInfo;
  final String message;

  SendNotice$6(boolean success, UserPageInfo pageInfo, String message)
  {
    this.success = success;
    this.pageInfo = pageInfo;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onUserPageAlert(this.success, this.pageInfo, this.message);
  }
}
