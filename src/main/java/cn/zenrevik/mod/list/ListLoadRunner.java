/*
 * Applies lists read off the message thread to ListMgrImpl; loadLists posts this runner once its
 * database read ends. A result is dropped unless the current uid (0 when logged out) equals
 * loadUserId. Otherwise missing shared lists are added, all user-type lists are replaced, and the
 * session and uid are stored. The loading flag is cleared and loadComplete is posted. The first
 * applied load also posts initComplete and may restore a saved login.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

final class ListLoadRunner extends MessageManager.Runner {
    final ListSet listSet;
    final ListMgrImpl manager;
    final int loadUserId;

    ListLoadRunner(ListMgrImpl manager, int loadUserId, ListSet listSet) {
        this.manager = manager;
        this.loadUserId = loadUserId;
        this.listSet = listSet;
    }

    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        LogMgr.debug("ListMgrImpl", "loadMv uithread(start):" + this.loadUserId);
        String sid = ModMgr.getUserInfoMgr().getUserInfo().getSessionId();
        if (sid == null) {
            sid = "";
        }
        int uid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone) {
            sid = "";
            uid = 0;
        }
        // A stale result, such as a uid-0 load that lands after a login, returns here and leaves
        // the manager's loading flag set.
        if (uid != this.loadUserId) {
            LogMgr.debug("ListMgrImpl", "loadMv uithread(return):user change" + sid);
            return;
        }
        for (MusicListInner list : this.listSet) {
            if (ListType.SHARED_TYPES.contains(list.getType()) && this.manager.lists.getByType(list.getType()) == null) {
                this.manager.lists.add(list);
            }
        }
        // User-type lists are removed before the loaded ones are added, so a user switch keeps
        // none of the previous user's lists.
        for (ListType type : ListType.USER_TYPES) {
            this.manager.lists.removeType(type);
        }
        for (MusicListInner list2 : this.listSet) {
            if (ListType.USER_TYPES.contains(list2.getType())) {
                LogMgr.debug("ListMgrImpl", "loadMv uithread(mid):add " + list2.getName());
                this.manager.lists.add(list2);
            }
        }
        this.manager.userSid = sid;
        this.manager.userId = uid;
        this.manager.loading = false;
        LogMgr.debug("ListMgrImpl", "loadMv(ok):" + this.manager.userId);
        // initComplete is posted once per manager; until then most ListMgrImpl operations return a
        // failure value.
        if (!this.manager.initialized) {
            this.manager.initialized = true;
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
                public void call() {
                    ob.IListObserver_initComplete();
                }
            });
            if (!TextUtils.isEmpty(ConfMgr.getStringValue("", "login_sid", ""))) {
                LogMgr.error("ListMgrImpl", "autoLogin 自动登录");
                UserInfoHelper.restoreLogin();
            }
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override // cn.zenrevik.core.messagemgr.MessageManager.Caller
            public void call() {
                ob.IListObserver_loadComplete();
            }
        });
    }
}
