/*
 * Shows the full-screen now-playing page for an FM station: its title, subtitle, a play-state
 * animation, a buffering animation, and play/pause, collect and program-list buttons.
 * onViewCreated binds the views, reads the current FM content and status from
 * ModMgr.getPlayControl(), creates the presenter, asks it for the collect state, applies the skin
 * and then registers two observers. Play-control events drive the loading animation and
 * refreshFmInfo, and login or logout events re-check the collect state. Presenter callbacks update
 * the collect button and notify FM collect observers. While resumed, the page hides the main
 * activity's bottom play controller and copies its loading flag.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.MusicContent;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IFmCollectObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IFmPlayControlView;
import cn.zenrevik.mvp.presenter.FmPlayerPresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;

public class NowPlayingFMFragment extends BaseKuwoFragment implements View.OnClickListener, IFmPlayControlView, FullScreenFragmentInterface {
    private View rootView;
    private TextView titleTv;
    private ImageView btnPlay;
    private TextView fmCurTitle;
    private ImageView btnList;
    private ImageView btnCollect;
    private ImageView ivPlayState;
    private AnimationDrawable playAn;
    private LoadView loadingView;
    private AnimationDrawable loadingDrawable;
    private TextView backTv;
    private TextView searchTv;
    private TextView skinTv;
    private TextView homeTv;
    /**
     * Created in onViewCreated and released in onDestroy; it gets this fragment as its view, so
     * results of collect, cancel and check calls come back through the IFmPlayControlView
     * callbacks below.
     */
    FmPlayerPresenter fmPlayerPresenter;

    /**
     * Last FM content read from play control, refreshed by refreshFmInfo and pauseOrPlay and null
     * when nothing is available; collect actions pass it to the presenter, and the success
     * callbacks compare its content id.
     */
    FMContent fmContent;

    /**
     * The rootView field ends up holding the now_playing_bg view, which onUpdateSkin repaints, not
     * the view passed in. The play, collect and list buttons get skinned drawables and send clicks
     * to onClick.
     */
    private void initView(View rootView) {
        this.rootView = rootView.findViewById(R.id.now_playing_bg);
        this.titleTv = (TextView) rootView.findViewById(R.id.tv_title);
        this.fmCurTitle = (TextView) rootView.findViewById(R.id.fm_current_title);
        this.btnPlay = (ImageView) rootView.findViewById(R.id.iv_fm_play_pause);
        btnPlay.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_fm_play_selector));
        this.btnPlay.setOnClickListener(this);
        this.btnCollect = (ImageView) rootView.findViewById(R.id.iv_fm_collect);
        btnCollect.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_fm_fav_selector));
        // Starts as not collected until the presenter reports the real state.
        btnCollect.setSelected(false);
        this.btnCollect.setOnClickListener(this);
        this.btnList = (ImageView) rootView.findViewById(R.id.iv_fm_list);
        btnList.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_fm_list));
        btnList.setOnClickListener(this);
        this.ivPlayState = (ImageView) rootView.findViewById(R.id.iv_play_state);
        // The layout must give the play-state image an AnimationDrawable; it is set to loop so it
        // keeps running for as long as playback is in progress.
        playAn = (AnimationDrawable) ivPlayState.getDrawable();
        playAn.setOneShot(false);
        this.loadingView = (LoadView) rootView.findViewById(R.id.lv_loading);
        // loadingDrawable stays null unless the LoadView holds an AnimationDrawable; showLoading
        // and setLoadingSkin then skip starting, stopping and tinting it.
        if (loadingView.getDrawable() != null && loadingView.getDrawable() instanceof AnimationDrawable) {
            loadingDrawable = (AnimationDrawable) loadingView.getDrawable();
        }
    }

    /**
     * Re-reads the current content first. With none it only shows a toast. Otherwise PLAYING leads
     * to pause and any other status to continuePlayFm. The button itself is not changed here; the
     * Pause and Continue observer callbacks redraw it through refreshFmInfo.
     */
    private void pauseOrPlay() {
        fmContent = ModMgr.getPlayControl().getCurrentFmContent();
        if (fmContent == null) {
            ToastUtil.show("当前无FM可播放");
            return;
        }
        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            ModMgr.getPlayControl().pause();
        } else {
            ModMgr.getPlayControl().continuePlayFm();
        }
    }

    /**
     * With no current content the title keeps its previous text while the subtitle is cleared to
     * an empty string.
     */
    final void refreshFmInfo() {
        int color = SkinMgr.getInstance().getColor2(R.color.text_color);
        titleTv.setTextColor(color);
        fmContent = ModMgr.getPlayControl().getCurrentFmContent();
        if (fmContent != null) {
            titleTv.setText(fmContent.getName());
        }
        String subTitle = "";
        if (fmContent != null) {
            subTitle = fmContent.getSubTitle();
        }
        fmCurTitle.setText(subTitle);

        // Only the PLAYING status selects the play button and runs the animation; every other
        // status deselects it and stops the animation.
        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            btnPlay.setSelected(true);
            playAn.start();
        } else {
            btnPlay.setSelected(false);
            playAn.stop();
        }
    }

    /**
     * Buffering start and finish toggle the loading view, and pause or continue redraw the whole
     * page; it is registered in onViewCreated and removed in onDestroy.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            showLoading(true);
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            showLoading(false);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            refreshFmInfo();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            refreshFmInfo();
        }

    };

    /**
     * While buffering, the play button shows the buffer drawable instead of its selector, and the
     * loading animation is tinted with the skin's buffer colour; showLoading(false) restores the
     * selector.
     */
    private void setLoadingSkin() {
        Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.fm_play_buffer);
        btnPlay.setImageDrawable(drawable);

        if (loadingDrawable != null) {
            int colorLight = SkinMgr.getInstance().getColor2(R.color.player_buffer_amin_color);
            SkinHighColorUtil.getInstance().applyColorFilter(loadingDrawable, colorLight);
        }
    }

    /**
     * Current loading state, used so showLoading acts only on a change.
     */
    public boolean bshowloading = false;

    /**
     * Does nothing before initView has bound the views or when the state is unchanged, so two
     * WaitForBuffering events in a row start the animation once. The flag is only updated when the
     * call acts.
     */
    public void showLoading(boolean b) {

        if (loadingView != null && btnPlay != null && bshowloading != b) {
            bshowloading = b;
            if (bshowloading) {
                loadingView.setVisibility(View.VISIBLE);
                if (this.loadingDrawable != null) {
                    setLoadingSkin();
                    loadingDrawable.start();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                btnPlay.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_fm_play_selector));
                // The status may have changed during buffering, so the selected state is read
                // again from play control rather than kept from before.
                btnPlay.setSelected(ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
                if (this.loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }
        }
    }

    /**
     * The collect state depends on who is signed in, so login and logout re-check it for the
     * current fmContent; the other user events are ignored.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new IUserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSucces, String msg, String uid) {
            fmPlayerPresenter.checkCollectState(fmContent);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSucces, String msg, int loginType) {
            fmPlayerPresenter.checkCollectState(fmContent);
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSucces, String msg, String uid) {

        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isSucces, String msg) {

        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean isSucces, String msg, String uid) {

        }
    };

    /**
     * The base fragment inflates this layout as the page content.
     */
    public NowPlayingFMFragment() {
        this.setLayoutContentId(R.layout.layout_now_playing_new_content_fm);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be bound before refreshFmInfo uses them and sets fmContent.
        // The presenter's first check uses that fmContent, and onUpdateSkin needs views from both
        // bind steps.
        topViewCreated(view);
        initView(view);
        refreshFmInfo();

        fmPlayerPresenter = new FmPlayerPresenter();
        fmPlayerPresenter.setViewRef(this);
        fmPlayerPresenter.checkCollectState(fmContent);

        onUpdateSkin();
        // Registered last, because the observer callbacks use both the views and the presenter.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    /**
     * The back, search, skin and home controls share QuickStateUtils' click listener; the history
     * entry is hidden but still takes up its space.
     */
    private void topViewCreated(View view) {

        backTv = view.findViewById(R.id.iv_back);
        backTv.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        backTv.setOnClickListener(QuickStateUtils.onClickListener);
        view.findViewById(R.id.iv_search).setOnClickListener(QuickStateUtils.onClickListener);
        searchTv = view.findViewById(R.id.tv_icon_search);
        view.findViewById(R.id.mr_top_history).setVisibility(View.INVISIBLE);
        skinTv = view.findViewById(R.id.iv_top_skin);
        skinTv.setOnClickListener(QuickStateUtils.onClickListener);
        homeTv = view.findViewById(R.id.iv_top_home);
        homeTv.setOnClickListener(QuickStateUtils.onClickListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.fmPlayerPresenter.releaseView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);

    }


    @Override
    public void onCancelCollectFail() {
        showToast("取消收藏失败");
    }

    /**
     * When the check fails, the button shows the content as not collected.
     */
    @Override
    public void onCheckCollectStateFail() {
        btnCollect.setSelected(false);
    }

    @Override
    public void onCollectFail() {
        showToast("收藏失败");
    }

    @Override
    public void onCheckCollectStateSuccess(String fmId, boolean isCollect) {
        btnCollect.setSelected(isCollect ? true : false);
    }

    /**
     * Ignored when there is no current content. The button is cleared only when the id matches the
     * current content, but FM collect observers are notified and the toast is shown whatever the
     * id.
     */
    @Override
    public void onCancelCollectSuccess(final String fmId) {
        if (fmContent == null) {
            return;
        }
        if (fmId != null && fmId.equals(fmContent.getContentId())) {
            btnCollect.setSelected(false);
        }
        // Registered FM collect observers get onFmStateChanged(true) through the Caller's ob.
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_FM_COLLECT, new Caller<IFmCollectObserver>() {

            @Override
            public void call() {
                ob.onFmStateChanged(true);
            }
        });
        showToast("取消收藏成功");
    }

    /**
     * Unlike the cancel case, the button selection and the observer notification happen only when
     * the id matches; the toast is shown whenever fmContent is non-null.
     */
    @Override
    public void onCollectSuccess(final String fmId) {
        if (fmContent == null) {
            return;
        }
        if (fmId != null && fmId.equals(fmContent.getContentId())) {
            btnCollect.setSelected(true);

            MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_FM_COLLECT, new Caller<IFmCollectObserver>() {

                @Override
                public void call() {
                    ob.onFmStateChanged(true);
                }
            });
        }
        showToast("收藏成功");
    }

    /**
     * The collect button decides between collect and cancel from its own selected state, which
     * mirrors the presenter's last report.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fm_collect:
                if (btnCollect.isSelected()) {
                    fmPlayerPresenter.cancelCollect(fmContent);
                } else {
                    fmPlayerPresenter.collect(fmContent);
                }
                break;
            case R.id.iv_fm_list:
                JumpUtils.jumpToFmProgram();
                break;
            case R.id.iv_fm_play_pause:
                pauseOrPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showDefault(msg);
    }

    /**
     * Leaving this full-screen page brings the main activity's bottom controller back.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom controller and takes over its buffering state; for example, a controller
     * that is still loading makes this page call showLoading(true).
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        MainActivity.getInstance().playController.setVisibility(View.GONE);
        showLoading(MainActivity.getInstance().playController.bshowloading);
    }

    /**
     * Reapplies the background, the top icon colours and the highlight tint of the play-state
     * animation for the current skin.
     */
    @Override
    public void onUpdateSkin() {
        rootView.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.skin_bg));
        int color = SkinMgr.getInstance().getColor2(R.color.icon_top_color);
        searchTv.setTextColor(color);
        skinTv.setTextColor(color);
        homeTv.setTextColor(color);
        if (playAn != null) {
            int colorLight = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
            SkinHighColorUtil.getInstance().applyColorFilter(playAn, colorLight);
        }

    }

}
