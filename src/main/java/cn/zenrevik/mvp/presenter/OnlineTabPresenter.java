/*
 * Feeds a three-tab online screen. reload takes a tab's OnlineExtra from the view and requests it
 * through OnlineTask. onRequest turns the outcome into showLoading, refreshData or showError
 * calls, passing along the request's extra, or its type and id. Playback events and skin changes
 * from MessageManager trigger refreshUI and onUpdateSkin. The two observers are added in
 * setViewRef and removed in releaseView. With isUIThread true each view call is posted through
 * MessageManager rather than made directly.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.SkinManagerObserver;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineTask$QukuRequestCallback;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.mvp.iview.ITabView;

import java.util.List;

public class OnlineTabPresenter extends BasePresenter<ITabView> implements OnRequestListener {
    /**
     * Does nothing without an attached view, since the extras come from it. Index 0, 1 and 2
     * select the tab 1, 2 and 3 extras; any other index leaves extra null and no request is made.
     * The page size passed to OnlineTask is 0 for every tab.
     */
    public void reload(int tabIndex, int page, boolean isUIThread) {
        if (getViewRef() == null) return;
        OnlineExtra extra = null;
        switch (tabIndex) {
            case 0:
                extra = getViewRef().getTab1OnlineExtra();
                break;
            case 1:
                extra = getViewRef().getTab2OnlineExtra();
                break;
            case 2:
                extra = getViewRef().getTab3OnlineExtra();
                break;
            default:
                break;
        }
        if (extra != null) OnlineTask.get(0, page, extra, this, isUIThread, true);
    }

    /**
     * With isUIThread true the call is posted and the view is looked up when it runs; otherwise
     * refreshData is called on the current thread.
     */
    private void showData(final OnlineExtra extra, final OnlineRootInfo info, boolean isUIThread) {
        if (isUIThread) {
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (getViewRef() != null) getViewRef().refreshData(extra, info);
                }
            });
        } else if (getViewRef() != null) getViewRef().refreshData(extra, info);
    }

    /**
     * Reports an error with the request's type and id, posting under the same isUIThread rule as
     * showData.
     */
    private void showError2(final OnlineType type, final long id, final int errorCode, boolean isUIThread) {
        if (isUIThread) {
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (getViewRef() != null)
                        getViewRef().showError(type, id, errorCode);
                }
            });
        } else if (getViewRef() != null) getViewRef().showError(type, id, errorCode);
    }

    /**
     * Shared target of every playback callback below; a missing view makes it a no-op.
     */
    final void refreshTabUi() {
        if (getViewRef() != null) getViewRef().refreshUI();
    }

    final void onSkinChanged() {
        if (getViewRef() != null) getViewRef().onUpdateSkin();
    }

    /**
     * Redraws the tab on seven playback events, from PreSart and ReadyPlay through Pause, Continue
     * and PlayStop, ignoring the track and flags passed in.
     */
    private IPlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isPlay) {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            refreshTabUi();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean hasNext) {
            refreshTabUi();
        }
    };

    /**
     * Forwards every skin change to onSkinChanged, whether or not it succeeded.
     */
    private ISkinManagerObserver skinObserver = new SkinManagerObserver() {
        @Override
        public void ISkinManagerOb_ChangeSkin(boolean success) {
            onSkinChanged();
        }
    };

    @Override
    public void releaseView() {
        super.releaseView();
        // Both observers are removed, matching setViewRef.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, skinObserver);
    }

    @Override
    public void setViewRef(ITabView iTabView) {
        super.setViewRef(iTabView);
        // Both observers are added after the view is set, so their first callbacks can reach it.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, skinObserver);
    }

    @Override
    public void onRequest(QukuRequestState state, byte[] result, final OnlineExtra extra, OnlineTask$QukuRequestCallback call, final boolean isUIThread) {
        // Read before the switch because every error path reports them through showError2; extra
        // must therefore be non-null for every state.
        final OnlineType type = extra.getType();
        final long id = extra.getId();
        int errorCode = -1;
        switch (state) {
            case LOADING:
                if (isUIThread) {
                    MessageManager.getInstance().post(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            if (getViewRef() != null) getViewRef().showLoading(extra);
                        }
                    });
                    return;
                } else if (getViewRef() != null) getViewRef().showLoading(extra);
                return;
            case SUCCESS:
                // A null parse gives code 1, distinct from code 3 for a reply that parses but
                // holds nothing to show.
                OnlineRootInfo info = ResultParser.parseResult(type, result);
                if (info == null) {
                    errorCode = 1;
                    break;
                }
                List<BaseOnlineSection> secs = info.getSections();
                // a single section without items counts as empty
                boolean isHasItem = secs != null && secs.size() == 1 && secs.get(0).getItems().size() == 0;
                // For example, one section with zero items sets isHasItem and leads to code 3,
                // while two sections pass this test even if both are empty.
                if (secs != null && !secs.isEmpty() && !isHasItem) {
                    showData(extra, info, isUIThread);
                    // Caching happens only after the data has been handed on for display, and only
                    // for results that passed the emptiness test.
                    if(call != null) call.saveToCache();
                    return;
                }
                errorCode = 3;
                break;
            case NET_UNAVAILABLE:
                errorCode = 2;
                break;
            case ONLY_WIFI:
                errorCode = 5;
                break;
            case FAILURE:
            default:
                errorCode = 4;
                break;
        }
        // Every path that did not return reaches here with the code set in the switch: 1 or 3 from
        // SUCCESS, 2 for NET_UNAVAILABLE, 5 for ONLY_WIFI, and 4 for FAILURE or any other state.
        showError2(type, id, errorCode, isUIThread);
    }
}
