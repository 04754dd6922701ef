/*
 * Runnable that fetches brand groups from the presenter's model on whatever thread runs it
 * (loadData starts it on a new Thread), then posts a Runner through MessageManager that hides the
 * progress dialog and passes the list to the view, skipping both if the view is gone.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

/**
 * 加载各brandGroup，加载完成后回调界面
 */
class BrandGroupsLoader implements Runnable {
    final CarSoundEffectSettingPresenter presenter;

    BrandGroupsLoader(CarSoundEffectSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        final List<CarBrandGroup> list = presenter.soundEffectModle.getBrandGroups();
        MessageManager.getInstance().postNow(new Runner() {
            @Override
            public void call() {
                if (presenter.getViewRef() != null) {
                    presenter.getViewRef().hideProgressDialog();
                    presenter.getViewRef().refresh(list);
                }
            }
        });
    }
}
