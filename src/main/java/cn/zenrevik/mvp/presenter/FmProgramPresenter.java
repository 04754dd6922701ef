/*
 * Presenter that loads the program list for the FM content the play control currently holds and
 * shows it, an empty state, or an error state on the view.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.FmProgramOnlineExtra;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mvp.iview.IFmProgramView;
import cn.zenrevik.mvp.modle.FMContract$Callback;
import cn.zenrevik.mvp.modle.FMContract$IFmModle;
import cn.zenrevik.mvp.modle.FmModle;

import java.util.List;

public class FmProgramPresenter extends BasePresenter<IFmProgramView> implements FMContract$Callback {
    private FMContract$IFmModle fmModle;

    public FmProgramPresenter() {
        fmModle = new FmModle();
    }

    public void loadPrograms() {
        FMContent fmContent = ModMgr.getPlayControl().getCurrentFmContent();
        // With no current content no request is made and the view gets no callback.
        if (fmContent == null) {
            return;
        }
        FmProgramOnlineExtra extral = new FmProgramOnlineExtra(0L, "0", OnlineType.FM_PROGRAM);
        extral.setContentId(fmContent.getContentId());
        fmModle.requestData(extral, this);
    }

    @Override
    public void onFail(OnlineType type, int err, String msg) {
        // Logged before the view check, so failures are recorded even after the view is released.
        LogMgr.log("fm", "load faild:" + err);
        if (getViewRef() == null) {
            return;
        }
        getViewRef().hideLoading();
        // Same error mapping as the other FM presenters: 3 empty, 2 network error, anything else
        // server error.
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
        if (getViewRef() == null) {
            return;
        }
        getViewRef().hideLoading();
        // A null or empty list shows the same empty state as err 3.
        if (list == null || list.size() == 0) {
            getViewRef().showEmpty(type);
        } else {
            getViewRef().reFreshProgramList(list);
        }
    }
}
