/*
 * Presenter for the FM player controls that runs collect, cancel-collect and collect-state checks
 * through FmModle and turns the operation callbacks into view updates or toasts. It also registers
 * itself as a skin observer when a view is attached and unregisters on release, so setViewRef and
 * releaseView are meant to be called in pairs to keep the registration balanced. The callbacks
 * tell operations apart by number: 1 for collect, 4 for cancel and 3 for the state check.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IFmPlayControlView;
import cn.zenrevik.mvp.modle.FMContract$IFmModle;
import cn.zenrevik.mvp.modle.FMContract$OperateCallBack;
import cn.zenrevik.mvp.modle.FmModle;
import cn.zenrevik.ui.dialog.DialogUtils;

public class FmPlayerPresenter extends BasePresenter<IFmPlayControlView> implements
        ISkinManagerObserver, FMContract$OperateCallBack {
    private final String tag = "FmPlayerPresenter";
    private FMContract$IFmModle fmModle;

    public FmPlayerPresenter() {
        fmModle = new FmModle();
    }

    @Override
    public void ISkinManagerOb_ChangeSkin(boolean isNight) {
        // A skin change just asks the view to redraw; the night flag is not passed on.
        if (getViewRef() != null) {
            getViewRef().onUpdateSkin();
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, this);
    }

    /**
     * 收藏，包括普通电台收藏和网络电台收藏
     */
    public void collect(FMContent content) {
        if (content == null) {
            return;
        }
        // Logged-out users get the login dialog and a toast only when a view is attached; either
        // way no request is sent.
        if (!UserInfoHelper.isLoggedIn()) {
            if (getViewRef() != null) {
                DialogUtils.showLoginDialog(MainActivity.getInstance());
                getViewRef().showToast("登录就可以收藏了~");
            }
            return;
        }
        fmModle.collect(content.getContentId(), this);
    }

    @Override
    public void setViewRef(IFmPlayControlView iFmPlayControlView) {
        super.setViewRef(iFmPlayControlView);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, this);
    }

    /**
     * 取消收藏，包括普通电台收藏和网络电台收藏
     */
    public void cancelCollect(FMContent content) {
        if (content == null) {
            return;
        }
        // Unlike collect and the state check, cancelling does not check login first.
        fmModle.cancelCollect(content.getContentId(), this);
    }

    /**
     * 检查某个电台是否收藏了
     */
    public void checkCollectState(FMContent content) {
        if (content == null) {
            return;
        }
        // When logged out the check is skipped silently and the view gets no callback.
        if (!UserInfoHelper.isLoggedIn()) {
            return;
        }
        fmModle.checkCollectState(content.getContentId(), this);
    }

    @Override
    public void onFail(int type, int err, String contentId) {
        if (getViewRef() == null) {
            return;
        }
        switch (type) {
            case 1:
                // err 2 shows a network toast for both collect and cancel; failed state checks are
                // only logged.
                if (err == 2) {
                    getViewRef().showToast("网络异常");
                } else {
                    getViewRef().showToast("收藏失败，请重试");
                }
                break;
            case 4:
                if (err == 2) {
                    getViewRef().showToast("网络异常");
                } else {
                    getViewRef().showToast("取消收藏失败，请重试");
                }
                break;
            case 3:
                LogMgr.log(tag, "check collect state faild:" + err);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int type, boolean success, String contentId) {
        if (getViewRef() == null) {
            return;
        }
        if (type == 1) {
            if (success) {
                getViewRef().onCollectSuccess(contentId);
            } else {
                getViewRef().onCollectFail();
            }

        } else if (type == 4) {
            if (success) {
                getViewRef().onCancelCollectSuccess(contentId);
            } else {
                getViewRef().onCancelCollectFail();
            }
        } else if (type == 3) {
            // For type 3 the boolean is passed to the view as it is, together with the content id.
            getViewRef().onCheckCollectStateSuccess(contentId, success);
        }
    }
}
