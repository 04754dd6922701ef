/*
 * Stores the server's new-user flag in appconfig under isnewuser plus userKey. A non-success reply
 * stores -1 instead, the value logout also writes, while a transport failure only logs and leaves
 * the stored value as it was.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.show.base.bean.IsNewUserInfo;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;

class NewUserCheckRunner extends NetRequestRunner<IsNewUserInfo> {
    /**
     * Key suffix; it must be set before the request completes.
     */
    String userKey;

    protected NewUserCheckRunner() {
        super(null, null, null);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestSuccess(IsNewUserInfo data) {
        if (data.isSuccess()) {
            ConfMgr.setIntValue("appconfig", "isnewuser" + this.userKey, data.newUserFlag, false);
            return;
        }
        LogMgr.d("testdemo.UserinfoXCMgrImpl", "getUserProp判断是否新用户接口数据返回异常，statusdesc：" + data.getStatusDesc());
        ConfMgr.setIntValue("appconfig", "isnewuser" + this.userKey, -1, false);
    }

    @Override // cn.zenrevik.show.base.netrunner.NetRequestRunner
    public void onRequestFailed(String msg, Throwable httpError) {
        LogMgr.e("testdemo.UserinfoXCMgrImpl", "请求是否新用户数据失败");
    }
}
