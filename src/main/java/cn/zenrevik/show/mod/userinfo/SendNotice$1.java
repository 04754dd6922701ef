/*
 * Carries a success flag and a UserPageInfo into one call of onUserPageResult on the inherited
 * observer. SendNotice.postUserPageResult builds it, and both values are fixed at construction.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$1
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final UserPageInfo pageInfo;

  SendNotice$1(boolean success, UserPageInfo pageInfo)
  {
    this.success = success;
    this.pageInfo = pageInfo;
  }

  @Override
  public void call()
  {
    this.ob.onUserPageResult(this.success, this.pageInfo);
  }
}
