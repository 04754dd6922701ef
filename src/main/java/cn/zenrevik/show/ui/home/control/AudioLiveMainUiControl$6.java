package cn.zenrevik.show.ui.home.control;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * Tabs are disabled while the reload runs. control must be assigned before the first refresh.
 */
class AudioLiveMainUiControl$6 implements SwipeRefreshLayout.OnRefreshListener {
    AudioLiveMainUiControl control;

    @Override
    public void onRefresh() {
        control.setTabsClickable(false);
        if (control.currentTab == 0) {
            ModMgr.getAudioLiveMgr().loadFollowSingers(control.context);
        } else {
            // The type must be set before loadSingers(), because the request uses the stored type.
            ModMgr.getAudioLiveMgr().setType(control.tabTypes[control.currentTab]);
            ModMgr.getAudioLiveMgr().loadSingers();
        }
    }
}
