/*
 * Serves as the FM model for presenters. List requests go to OnlineTask with this object as the
 * listener, and onRequest turns each request state into calls on the stored Callback. Favourite
 * requests build their URLs from the current user's uid and session id, then hand the reply to the
 * FmModle$1, $2 or $3 listener.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.SimpleNetworkUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineTask$QukuRequestCallback;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;

import java.util.List;

/**
 * Loads FM lists through OnlineTask and runs the add, remove and check favourite requests. List
 * results go to the last callback given to requestData.
 */
public class FmModle implements OnRequestListener, FMContract$IFmModle {
    /**
     * Shared by requestData and onRequest. It stays null until the first requestData, so every
     * branch of onRequest checks it before use.
     */
    private FMContract$Callback callback;

    @Override
    public void requestData(OnlineExtra extra, FMContract$Callback callback) {
        // Only one callback is kept. A second requestData before the first finishes sends both
        // results to the newer callback.
        this.callback = callback;
        // OnlineTask reports every state of this request back through onRequest on this instance.
        OnlineTask.get(0, 30, extra, this, false);
    }

    @Override
    public void collect(final String fmId, final FMContract$OperateCallBack callBack) {
        UserInfo userInfo = getUserInfo();
        // collect passes "1" and cancelCollect passes "4" to the same URL builder, and each one's
        // listener reports that same number as the first callback argument.
        String url = UrlManagerUtils.getFavFmUrl(fmId,
                userInfo.getUid(), userInfo.getSessionId(), "1", 0, 0);
        SimpleNetworkUtil.request(url, new FmModle$1(this, callBack, fmId));
    }

    @Override
    public void cancelCollect(final String fmId, final FMContract$OperateCallBack callBack) {
        UserInfo userInfo = getUserInfo();
        String url = UrlManagerUtils.getFavFmUrl(fmId,
                userInfo.getUid(), userInfo.getSessionId(), "4", 0, 0);
        SimpleNetworkUtil.request(url, new FmModle$2(this, callBack, fmId));
    }

    @Override
    public void checkCollectState(final String fmId, final FMContract$OperateCallBack callBack) {
        UserInfo userInfo = getUserInfo();
        // The state check uses its own URL builder, and FmModle$3 reads the per-id state from the
        // reply.
        String url = UrlManagerUtils.getCheckFMFavUrl(fmId,
                userInfo.getUid(), userInfo.getSessionId());
        SimpleNetworkUtil.request(url, new FmModle$3(this, callBack, fmId));
    }

    @Override
    public void onRequest(QukuRequestState state, byte[] bytes, OnlineExtra onlineExtra, OnlineTask$QukuRequestCallback listener, boolean isUsedCache) {
        OnlineType type = onlineExtra.getType();
        switch (state) {
            // Success is reported only when the parsed root has a first section with at least one
            // item. Each missing level ends with onFail code 3 and its own message.
            case SUCCESS:
                OnlineRootInfo rootInfo = ResultParser.parseResult(type, bytes);
                if (rootInfo == null) {
                    if (callback != null) {
                        callback.onFail(type, 3, "request data empty");
                    }
                    return;
                }
                List<BaseOnlineSection> sections = rootInfo.getSections();
                if (sections == null || sections.size() <= 0) {
                    if (callback != null) {
                        callback.onFail(type, 3, "online section empty");
                    }
                    return;
                }
                // Only the first section's items are delivered, and any later sections are
                // dropped.
                BaseOnlineSection section = sections.get(0);
                List<BaseQukuItem> info = section.getItems();
                if (info == null || info.size() == 0) {
                    if (callback != null) {
                        callback.onFail(type, 3, "online info  empty");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(type, info);
                }
                // Caching runs after the callback, even when there is no callback, and it is
                // skipped for FM_PROGRAM and FM_COLLECT_CONTENT results.
                if (listener != null && type != OnlineType.FM_PROGRAM && type != OnlineType.FM_COLLECT_CONTENT) {
                    listener.saveToCache();
                }
                break;
            // Failure codes sent to the callback are 4 for a failed request or an unhandled state,
            // 2 for no network and 5 for the wifi-only restriction.
            case FAILURE:
                if (callback != null) {
                    callback.onFail(type, 4, "request error");
                }
                break;
            case NET_UNAVAILABLE:
                if (callback != null) {
                    callback.onFail(type, 2, "net error");
                }
                break;
            // LOADING is the only state that reaches onLoading, so the callback may see it before
            // the final success or failure.
            case LOADING:
                if (callback != null) {
                    callback.onLoading(type);
                }
                break;
            case ONLY_WIFI:
                if (callback != null) {
                    callback.onFail(type, 5, "only wifi");
                }
                break;
            default:
                if (callback != null) {
                    callback.onFail(type, 4, "other error");
                }
                break;
        }
    }

    /**
     * Never returns null. When the user manager has no UserInfo, a placeholder with uid 0 and an
     * empty session id is built so the URL can still be assembled.
     */
    private UserInfo getUserInfo() {
        UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
        if (info == null) {
            info = new UserInfo();
            info.setUid(0);
            info.setSessionId("");
        }
        return info;
    }
}
