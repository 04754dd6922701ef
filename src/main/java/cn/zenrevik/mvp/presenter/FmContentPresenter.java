/*
 * Presenter that requests FM content lists or the location list from FmModle and relays the
 * callbacks to the view: loading shows the spinner, success hides it and refreshes data for that
 * OnlineType, and failure hides it and picks an empty, network or server-error state.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.FmContentOnlineExtral;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mvp.iview.IFmContentView;
import cn.zenrevik.mvp.modle.FMContract$Callback;
import cn.zenrevik.mvp.modle.FMContract$IFmModle;
import cn.zenrevik.mvp.modle.FmModle;

import java.util.List;

public class FmContentPresenter extends BasePresenter<IFmContentView> implements
        FMContract$Callback {
    private FMContract$IFmModle fmModle;

    public FmContentPresenter() {
        fmModle = new FmModle();
    }

    /**
     * 加载一个FmCategroy下的内容列表
     *
     * @param type 根据onlineType判断需要加载哪个分类下的数据
     */
    public void loadContent(int categoryType, OnlineType type, int page) {
        // A null type returns without a request or any view callback.
        if (type == null) {
            return;
        }
        FmContentOnlineExtral extral = new FmContentOnlineExtral(0L, "0", type);
        // The page number travels in the extra's id field, not its page field.
        extral.setId(page);

        // Only the collect list sends the user and session ids; for it categoryType goes into the
        // page field and page size is fixed at 30, e.g. loadContent(2, FM_COLLECT_CONTENT, 1)
        // sends id 1, page 2, pageSize 30.
        if (type == OnlineType.FM_COLLECT_CONTENT) {
            extral.setParam("");
            extral.setUid(ModMgr.getUserInfoMgr().getCurrentUserId());
            extral.setSid(ModMgr.getUserInfoMgr().getSessionId());
            extral.setType("2");
            extral.setPage(categoryType);
            extral.setPageSize(30);
        }
        fmModle.requestData(extral, this);
    }

    public void loadLocation() {
        FmContentOnlineExtral fmExtral = new FmContentOnlineExtral(0L, "0",
                OnlineType.FM_LOCATION);
        fmModle.requestData(fmExtral, this);
    }

    @Override
    public void onFail(OnlineType type, int err, String msg) {
        if (getViewRef() == null) {
            return;
        }
        getViewRef().hideLoading();
        // err 3 maps to the empty view and err 2 to the network-error view; every other code shows
        // a server error.
        if (err == 3) {
            getViewRef().showEmpty(type);
        } else if (err == 2) {
            getViewRef().showNetError(type);
        } else {
            getViewRef().showServerError(type);
        }
    }

    @Override
    public void onLoading(OnlineType type) {
        if (getViewRef() != null) {
            getViewRef().showLoading();
        }
    }

    @Override
    public void onSuccess(OnlineType type, List<BaseQukuItem> list) {
        if (getViewRef() != null) {
            getViewRef().hideLoading();
            getViewRef().refreshData(type, list);
        }
    }
}
