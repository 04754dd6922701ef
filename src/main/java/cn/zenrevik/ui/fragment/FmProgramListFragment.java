/*
 * Lists the programme schedule of the FM station now playing and refreshes it when the current
 * programme ends. onViewCreated builds the list, asks FmProgramPresenter for the programmes,
 * titles the page from the play control's current FM content, creates a KwTimer and registers a
 * play-control observer. Each delivered list replaces the adapter data, scrolls to the now-playing
 * programme and arms the timer for that programme's remaining minutes. The timer tick reloads the
 * list, which arms the timer again. Real playback also re-arms it once data is present, and
 * onDestroy stops the timer and unregisters the observer.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.FMProgram;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IFmProgramView;
import cn.zenrevik.mvp.presenter.FmProgramPresenter;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.FmProgramListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台节目时间列表
 */

public class FmProgramListFragment extends BaseKuwoFragment implements View.OnClickListener, KwTimer.Listener
        , IFmProgramView, StateUtils.OnScreenClickListener {

    private final String TAG = "FmProgramListFragment";
    private RecyclerView rvContent;
    private FmProgramPresenter fmProgramPresenter;
    /**
     * Empty list given to the adapter at start; later lists replace the adapter data directly.
     */
    private List<BaseQukuItem> fmPrograms;
    /**
     * Created in onViewCreated; setTimer stops and restarts it for each current programme.
     */
    private KwTimer kwTimer;
    private StateUtils stateUtils;
    /**
     * Built with the fragment, so the observer can read its data at any time.
     */
    FmProgramListAdapter mAdapter = new FmProgramListAdapter(R.layout.item_fm_program);

    /**
     * Restarts the refresh timer when playback really starts, but only once the list holds programs.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            {
                List<BaseQukuItem> data = mAdapter.getData();
                if (data != null && data.size() != 0)
                    setTimer();
            }
        }
    };

    public FmProgramListFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_list_content);
    }

    private void initView(View view) {
        // Tints the vertical scroll bar with the skin highlight colour.
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        fmPrograms = new ArrayList<>();
        // The adapter starts on an empty list until the first load returns.
        mAdapter.replaceData(fmPrograms);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContent.setAdapter(mAdapter);

    }

    @Override
    public void hideLoading() {
        stateUtils.hideStateView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back control returns through the fragment controller.
                KwFragmentController.getInstance().back();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer and removing the observer keeps later ticks and playback events from
        // reaching a destroyed view.
        fmProgramPresenter.releaseView();
        kwTimer.stop();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onScreenClick() {
        // Retries the programme load when StateUtils reports a screen tap.
        fmProgramPresenter.loadPrograms();
    }

    @Override
    public void onTimer(KwTimer timer) {
        //刷新节目列表数据
        fmProgramPresenter.loadPrograms();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before stateUtils and the presenter; the title reads the current FM
        // content once, so it does not change if the station changes later.
        initView(view);
        stateUtils = new StateUtils(view, this);
        fmProgramPresenter = new FmProgramPresenter();
        fmProgramPresenter.setViewRef(this);
        fmProgramPresenter.loadPrograms();
        FMContent fmContent = ModMgr.getPlayControl().getCurrentFmContent();
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        // With no current FM content the title keeps the layout's text.
        if (fmContent != null) {
            tvTitleName.setText(fmContent.getName() + "节目时间列表");
        }
        TextView tvBack = (TextView) view.findViewById(R.id.iv_back);
        tvBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tvBack.setOnClickListener(this);
        //初始化定时器
        kwTimer = new KwTimer(this);
        //注册播放状态监听
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void reFreshProgramList(List<BaseQukuItem> baseQukuItems) {
        // A null or empty list leaves the old list and timer as they are.
        if (baseQukuItems != null && baseQukuItems.size() > 0) {
            mAdapter.replaceData(baseQukuItems);
            // The adapter's now-playing position is used both for scrolling here and for the
            // timer.
            rvContent.scrollToPosition(mAdapter.getNowPlayingPostion());
            //设置定时器的刷新时间 下一个节目刷新的时间同步进行设置
            setTimer();
        }

    }

    /**
     * 设置定时器的刷新时间 下一个节目刷新的时间同步进行设置
     */
    private void setTimer() {
        int postion = mAdapter.getNowPlayingPostion();
        // -1 means no programme is marked as playing, so no timer is set and any running one keeps
        // going.
        if (postion == -1) {
            return;
        }
        FMProgram item = (FMProgram) mAdapter.getItem(postion);
        if (item == null) {
            return;
        }
        // Times are minutes compared against 24*60. Example: playTime 10 with endTime 1500 passes
        // both checks, so playTime becomes 1450 and the wait is 50 minutes; playTime 1430 with
        // endTime 1450 is left as is and waits 20 minutes.
        int playTime = item.getPlayTime();
        int endTime = item.getEndTime();
        if (endTime >= 24 * 60 && playTime + 24 * 60 < endTime) {
            playTime += 24 * 60; // 已过零点
        }
        // A running timer is stopped first so only one refresh is pending.
        if (kwTimer.isRunnig()) {
            kwTimer.stop();
        }
        // If the end is not after the start, the timer stays stopped until the next list or
        // playback event.
        if (endTime > playTime) {
            int minute = endTime - playTime;
            // Minutes to milliseconds: 20 minutes gives 1,200,000.
            int nextRefreshTime = minute * 60 * 1000;
            kwTimer.start(nextRefreshTime);
            Log.d(TAG, "next refresh time:" + nextRefreshTime);
            Log.d(TAG, "next refresh minute:" + minute);
        }
    }

    @Override
    public void showEmpty(OnlineType type) {
        stateUtils.showEmpty();
    }

    @Override
    public void showLoading() {
        stateUtils.showLoading();
    }

    @Override
    public void showNetError(OnlineType type) {
        stateUtils.showNetError();
    }

    @Override
    public void showServerError(OnlineType type) {
        stateUtils.showServerError();
    }

    public void showToast(String msg) {
        ToastUtil.showDefault(msg);
    }
}
