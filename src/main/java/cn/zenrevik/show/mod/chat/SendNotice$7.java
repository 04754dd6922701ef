/*
 * A room-input observer Caller that passes the userInfo it holds to each observer's onUserInfo;
 * set userInfo before posting.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.core.observers.IRoomInputEventObserver;

final class SendNotice$7 extends MessageManager.Caller<IRoomInputEventObserver> {
    UserInfo userInfo;

    @Override
    public void call()
    {
        this.ob.onUserInfo(this.userInfo);
    }
}
