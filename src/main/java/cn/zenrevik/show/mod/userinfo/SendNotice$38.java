/*
 * Built by notifyUserInfoCnt, it hands success, a UserInfoCntInfo and a message to
 * onUserInfoCntResult. All three are final constructor values, so every run of call passes the
 * same result.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

final class SendNotice$38
  extends MessageManager.Caller<IUserInfoXCObserver>
{
  final boolean success;
  final UserInfoCntInfo cntInfo;
  final String message;

  SendNotice$38(boolean success, UserInfoCntInfo cntInfo, String message)
  {
    this.success = success;
    this.cntInfo = cntInfo;
    this.message = message;
  }

  @Override
  public void call()
  {
    this.ob.onUserInfoCntResult(this.success, this.cntInfo, this.message);
  }
}
