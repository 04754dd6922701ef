/*
 * Relays skin changes to a view. The presenter itself is the skin observer: it is added to
 * MessageManager in setViewRef and removed in releaseView. Each change calls onUpdateSkin on the
 * view if one is attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.mvp.iview.ISkinChangeView;

public class SkinChangePresenter extends BasePresenter<ISkinChangeView> implements ISkinManagerObserver {
    @Override
    public void ISkinManagerOb_ChangeSkin(boolean success) {
        // Calls onUpdateSkin whether or not the skin change succeeded.
        if (getViewRef() != null) getViewRef().onUpdateSkin();
    }

    @Override
    public void releaseView() {
        super.releaseView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, this);
    }

    @Override
    public void setViewRef(ISkinChangeView iSkinChangeView) {
        super.setViewRef(iSkinChangeView);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, this);
    }
}
