/*
 * Shows the list of followed singers behind a loading indicator. While the content view is built,
 * the indicator is shown and loadFollowSingers is requested for the activity. The result arrives
 * through singerObserver, which is registered in onCreate on the singer-load channel and removed
 * in onDestroy. A loaded list hides the indicator and hands the control a copy. A
 * network-unavailable event refreshes the control and hides the indicator.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ext.SingerMgrObserver;
import cn.zenrevik.show.ui.common.KwLoadingUtils;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.home.control.RecentListenListControl;

import java.util.ArrayList;
import java.util.List;

/*最近听过的主播的界面*/
public class RecentListenListFragment extends BaseFragment {
    KwLoadingUtils loadingUtils;
    RecentListenListControl control;

    private void loadRecentList() {
        // loadingUtils must already exist when this runs, which is why createContentView builds it
        // just before calling here.
        loadingUtils.showLoading();
        // 加载数据
        ModMgr.getSingerMgr().loadFollowSingers(getActivity());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list) {
        View view = inflater.inflate(R.layout.kwjx_recent_listen_fragment_layout, null);
        control = new RecentListenListControl(getContext(), view);
        loadingUtils = new KwLoadingUtils(view);
        // The request goes out only after both the control and the loading helper exist, because
        // the observer uses both.
        loadRecentList();
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));
    }

    SingerMgrObserver singerObserver = new SingerMgrObserver() {

        @Override
        public void onNetUnavailable() {
            super.onNetUnavailable();
            // On a network-unavailable event, the control redraws with what it already holds, and
            // the indicator is cleared so it does not keep spinning.
            control.refresh();
            loadingUtils.hideLoading();
        }

        @Override
        public void onFollowSingersLoaded(FollowSingerList singers) {
            loadingUtils.hideLoading();
            // A null result or a null list reaches setSingers as null. Otherwise a new ArrayList
            // is passed, so the control never holds the manager's own list object.
            control.setSingers(singers == null || singers.list == null ? null : new ArrayList<Singer>(singers.list));
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SINGER_LOAD, singerObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SINGER_LOAD, singerObserver);
    }
}
