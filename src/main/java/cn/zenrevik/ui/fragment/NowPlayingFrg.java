package cn.zenrevik.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.PlayTypeUtils.PlayType;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ext.ConfigMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.seekbar.OnSeekChangeListener;
import cn.zenrevik.mod.seekbar.IndicatorSeekBar;
import cn.zenrevik.mod.seekbar.SeekParams;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mvp.iview.ISkinChangeView;
import cn.zenrevik.mvp.presenter.SkinChangePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.NowPlayingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;
import cn.zenrevik.ui.itemdecoration.DividerItemDecoration;

/**
 * Full-screen now-playing page: cover, lyrics, transport controls, seek bar, play-mode and quality
 * buttons, plus a current-list RecyclerView. Views are bound in onViewCreated. The refresh timer
 * and the observers run only between onViewCreated and onDestroyView.
 */
public class NowPlayingFrg extends BaseKuwoFragment implements ISkinChangeView,FullScreenFragmentInterface{

    private static final String TAG = "NowPlayingFrg";

    private static final String[] MODE_TYPE = { "单曲循环", "顺序播放", "循环播放", "随机播放" };

    private static final String[] QUALITY_TYPE = { "自动", "流畅", "高品", "超品", "无损" };

    private static final String CLICK_CAN_EXCUTE = "click_can_excute";

    private TextView likeBtn;

    private TextView downloadBtn;

    private TextView addBtn;

    private TextView modeBtn;

    TextView effectTv; //音效Btn

    private TextView qualityTv;

    ImageView playPauseBtn;

    private ImageView preBtn, nextBtn;

    private DrawLyricView drawLyricView;

    private TextView titleTv;

    private ImageView ivCover;

    NowPlayingAdapter musiclistAdapter;

    private View rootView;

    private View listFl;

    private View contentBgLL, effectLL, bottomBg, titleAdLable;

    View qualityLL;

    View playlistLayout,bottomBtnLL;

    private int modeBtnColor;

    private RecyclerView rvPlayList;

    IndicatorSeekBar seekBar;

    private SourceType pagePath;

    private TextView tvBack;

    private LoadView lvLoading;

    private AnimationDrawable loadingDrawable; // 缓冲动画

    boolean isShowLoading = false;

    private TextView tvAdSkipTip;

    private SkinChangePresenter skinChangePresenter;

    private boolean isShowPlayList = false;

    private TextView iv_playList;

    private TextView tv_close_playList;
    private KwRequestOptions options;

    // 定时刷新播放进度与广告状态
    KwTimer timer = new KwTimer(new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer timer) {
            updateDurationBtn();
            updateAudioAd();
        }
    });

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listId, List<Music> addList, List<Music> removeList) {
            if (musiclistAdapter != null) {
                // Refreshes the adapter with the whole current list, whatever listId changed.
                MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
                musiclistAdapter.update(musicList);
            }

            updateIcon();
        }
    };

    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap) {
            super.ILyricObserver_HeadPic(status, bitmap);
            NowPlayingFrg.this.setCover(status, bitmap);
        }
    };

    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_puase));
            if(musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Pausing also ends any loading animation, so the play icon is not hidden behind it.
            showLoading(false);
            playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_play));
            if(musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            updateName();
            // Loading shows from Play until RealPlay or a buffering-finished callback hides it.
            showLoading(true);
            setMusicQualityText();
            // 边播歌边刷新
            scrollToMusic(music);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode arg0, boolean arg1) {
            // Failure and stop re-enable the seek bar and show the bottom buttons, undoing what
            // updateAudioAd may have changed during an ad.
            showLoading(false);
            updateIcon();

            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.showView(bottomBtnLL);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean arg0) {
            updateName();
            showLoading(false);
            playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_play));
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.showView(bottomBtnLL);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music musicPlay) {
            updateName();
            // 缓冲歌时也需要刷列表
            if (musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music playDuration) {
            // 开始播放,停止loading
            showLoading(false);
            playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_puase));
            if(musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            showLoading(true);
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            showLoading(false);
        }
    };

    private IConfigMgrObserver configMgrObserver = new ConfigMgrObserver() {
        @Override
        public void IConfigMgrObserver_ItemChanged(String module, String item) {
            // Only the sound-effect setting affects this page. Assumes item is non-null.
            if (item.equals("key_sound_effect")) {
                refreshCarEffect();
            }
        }
    };


    public NowPlayingFrg() {
        setLayoutContentId(R.layout.layout_now_playing_content);
    }

    final void clickAdd() {
        // Every click handler shares the CLICK_CAN_EXCUTE key, so they are gated together. When
        // CanExcute returns false, the click is dropped.
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            android.support.v4.app.FragmentActivity activity = getActivity();
            DialogUtils.showFavoriteListSelectDialog(activity, "list.temporary", music,
                    new FavoriteListSelectDialog.OnAddListener() {
                        @Override
                        public void onAdd(ListType type, String listname) {
                            // Inserts at position 0 of the chosen list. The like operation is
                            // logged only when the target is the favorite list.
                            ModMgr.getListMgr().insertMusic(listname, music, 0);
                            if(ListType.LIST_MY_FAVORITE == type){
                                ServiceLogUtils.logMusicOperation(MusicOperationLog.OperationType.Like, music, ModMgr.getListMgr().getList(listname), -1);
                            }
                            ToastUtil.showDefault("添加成功");
                        }
                    });
        }
    }

    final void clickDown() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            // VIP jingpin tracks cannot be downloaded. The user gets a toast and no download
            // starts.
            if (SourceType.isVipSource(music.sourceTypes)) {
                ToastUtil.showDefault(getResources().getString(R.string.vip_jingpin_down_error));
                return;
            }
            MusicListUtils.downloadMusic(getContext(), music);
        }
    }

    final void clickEffect() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        JumpUtils.jump(11, pagePath);
    }

    final void clickLike() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            MusicListUtils.favoriteSong(music);
        }
    }

    final void clickMode() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        if (musicList != null) {
            // Cycles the play mode through 0..3 and wraps around. For example, mode 3 gives (1 +
            // 3) % 4 = 0. The index also selects the toast text in MODE_TYPE, and it must match
            // the switch cases in updateDurationBtn. This assumes getPlayMode returns a
            // non-negative value.
            int modeIndex = (1 + ModMgr.getPlayControl().getPlayMode()) % 4;
            ModMgr.getPlayControl().setPlayMode(modeIndex);
            ToastUtil.showDefault(MODE_TYPE[modeIndex]);
        }
    }

    final void clickNext() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        // Marks the coming track change as user-initiated before asking the player to move.
        PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
        ModMgr.getPlayControl().playNext();
    }

    final void clickPlayPause() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
        Status status = ModMgr.getPlayControl().getStatus();
        if (status == Status.PLAYING) {
            ModMgr.getPlayControl().pause();
        } else {
            ModMgr.getPlayControl().continuePlay();
        }
    }

    final void clickPre() {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
        ModMgr.getPlayControl().playPre();
    }

    final void clickQuality( View v) {
        if(!MultiOperationUtil.CanExcute(CLICK_CAN_EXCUTE)){
            return;
        }
        if (PlayMusicHelper.canSetMusicQuality()) {
            DialogUtils.showListenQualitySelectDialogV2(v.getContext(),v);
        }
    }

    private void initBottomBtn(View v) {

        bottomBg = v.findViewById(R.id.playing_bottom_bg);

        bottomBtnLL = v.findViewById(R.id.playing_bottom_btn_ll);

        likeBtn = v.findViewById(R.id.iv_like);
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLike();
            }
        });

        downloadBtn = v.findViewById(R.id.iv_download);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDown();
            }
        });

        addBtn = v.findViewById(R.id.iv_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAdd();
            }
        });

        modeBtn = v.findViewById(R.id.iv_mode);
        iv_playList = v.findViewById(R.id.iv_play_list);
        modeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMode();
            }
        });

        iv_playList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePlayList(true);
            }
        });

        tvAdSkipTip = v.findViewById(R.id.tv_ad_skip_tip);
    }

    private void initControl(View v) {
        preBtn = v.findViewById(R.id.iv_pre);
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPre();
            }
        });

        playPauseBtn = v.findViewById(R.id.iv_play_pause);
        playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayPause();
            }
        });

        lvLoading = (LoadView) v.findViewById(R.id.lv_loading);
        if (lvLoading.getDrawable() != null
                && lvLoading.getDrawable() instanceof AnimationDrawable) {
            loadingDrawable = (AnimationDrawable) lvLoading.getDrawable();
        }

        nextBtn = v.findViewById(R.id.iv_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNext();
            }
        });

        seekBar = v.findViewById(R.id.seekbar_play_progress);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams params) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                int duration = ModMgr.getPlayControl().getDuration();
                // Scales the bar position to milliseconds, using double arithmetic so progress *
                // duration cannot overflow int. For example, progress 50 of max 100 with duration
                // 240000 seeks to 120000. updateDurationBtn normally sets max equal to duration,
                // which makes this ratio 1:1. With max 0 and progress 0, the result is NaN, which
                // casts to 0.
                int progress = (int) (1.0 * seekBar.getProgress()
                        * duration / seekBar.getMax());
                ModMgr.getPlayControl().seek(progress);
            }
        });

        contentBgLL = v.findViewById(R.id.playing_content_ll);
    }

    private void initMiddle(View v) {
        ivCover = (ImageView) v.findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only in vertical orientation does the cover toggle the list. initRecycler binds
                // playlistLayout only in that orientation.
                if (DeviceUtils.isVertical()) {
                    showOrHidePlayList(!isShowPlayList);
                }
            }
        });
        setCover(ModMgr.getLyricsMgr().getHeadPic());
        titleAdLable = v.findViewById(R.id.iv_lyric_title_ad_label);

    }

    private void initTopBtn(View v) {
        tvBack = (TextView) v.findViewById(R.id.iv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwFragmentController.getInstance().back();
            }
        });

        qualityTv = (TextView) v.findViewById(R.id.tv_quality);
        qualityLL = v.findViewById(R.id.ll_quality);
        TextView play_lower = v.findViewById(R.id.play_lower);
        qualityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickQuality(v);
            }
        });
        effectTv = (TextView) v.findViewById(R.id.tv_effect);
        effectLL = v.findViewById(R.id.ll_effect);
        TextView play_lower2 = v.findViewById(R.id.play_lower1);
        effectLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEffect();
            }
        });

        // The quality and effect buttons share one skinned drawable and text color.
        Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.shape_radius);
        int color = SkinMgr.getInstance().getColor2(R.color.playing_quality_effect);
        qualityTv.setTextColor(color);
        qualityLL.setBackground(drawable);
        play_lower.setTextColor(color);

        effectTv.setTextColor(color);
        effectLL.setBackground(drawable);
        play_lower2.setTextColor(color);
    }


    // 边播放歌曲边自动滚动到节点
    final void scrollToMusic(Music currentMusic) {
        MusicList curList = ModMgr.getPlayControl().getNowPlayingList();
        if (currentMusic != null && musiclistAdapter != null && curList != null) {
            int index = curList.indexOfItem(currentMusic);
            // Scrolls only when the track is in the current list and the RecyclerView exists.
            if (index >= 0 && rvPlayList!= null) {
                rvPlayList.getLayoutManager().scrollToPosition(index);
            }
        }
    }

    private void setCover(Bitmap bitmap) {
        // The Glide options are built once and reused for every cover load.
        if(options==null){
            options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading).error(R.drawable.music_loacl_bg).transform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.x8)));
        }
        GlideUtils.with(this).load(bitmap).apply(options).into(ivCover);
    }

    /**
     * 设置封面
     */
    final void setCover(DownloadStatus status, Bitmap bitmap) {
        if (status == DownloadStatus.SUCCESS) {
            setCover(bitmap);
        } else {
            // Any status other than SUCCESS shows the loading placeholder instead of a bitmap.
            ivCover.setImageResource(R.drawable.lyric_cover_loading);
        }
    }

    private void setLoadingSkin() {
        Drawable dra = SkinMgr.getInstance().getDrawable2(R.drawable.play_buffer);
        playPauseBtn.setImageDrawable(dra);
        if (loadingDrawable != null) {
            int color = SkinMgr.getInstance().getColor2(R.color.player_buffer_amin_color);
            SkinHighColorUtil.getInstance().applyColorFilter(loadingDrawable, color);
        }
    }

    final void setMusicQualityText() {
        Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        int level = QualityUtils.curPlayQuality(curMusic);
        // Quality levels 0..4 map to QUALITY_TYPE. A higher level leaves the text and the effect
        // background unchanged.
        if (QUALITY_TYPE.length > level) {
            qualityTv.setText(QUALITY_TYPE[level]);

            if (effectLL != null) {
                // Refreshing the quality text also reapplies the skinned background to the effect
                // button.
                Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.shape_radius);
                effectLL.setBackground(drawable);
            }
        }
    }

    final void showOrHidePlayList(boolean isShow) {
        isShowPlayList = isShow;
        if (isShow) {
            // Showing slides the list up to its resting position and makes it visible when the
            // slide starts. Hiding slides it down by its own height but leaves it VISIBLE.
            playlistLayout.animate().translationY(0).setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playlistLayout.setVisibility(View.VISIBLE);
                }

            }).start();
        } else {
            playlistLayout.animate().translationY(playlistLayout.getHeight()).setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    final void updateIcon() {
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        updateLikeIcon(music);

        if (music != null) {
            likeBtn.setEnabled(true);

            if (downloadBtn != null) {
                // Download is enabled only for tracks with a positive musicId.
                downloadBtn.setEnabled(music.musicId > 0L);
                if (MusicListUtils.isDownloadedOrLocal(music)) {
                    downloadBtn.setText(R.string.playing_download_success);
                } else if (!music.isPayFreeFlag()) {
                    downloadBtn.setText(R.string.playing_download_pay);
                } else {
                    downloadBtn.setText(R.string.playing_download);
                }
            }

            // VIP jingpin tracks get a distinct download label color, matching the refusal in
            // clickDown.
            if(SourceType.isVipSource(music.sourceTypes)){
                downloadBtn.setTextColor(getResources().getColor(R.color.vip_download_color));
            } else {
                downloadBtn.setTextColor(modeBtnColor);
            }
        }


        // While the loading animation is showing, the play/pause image belongs to setLoadingSkin,
        // so it is not overwritten here. INIT, BUFFERING, STOP and PAUSE all show the play icon.
        if (!isShowLoading) {
            Status mStatus = ModMgr.getPlayControl().getStatus();
            if(mStatus == Status.INIT || mStatus == Status.BUFFERING || mStatus == Status.STOP || mStatus == Status.PAUSE){
                playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_play));
            }else {
                playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_puase));
            }
        }
    }

    private void updateLikeIcon(Music music) {
        if (MusicListUtils.isFavorite(music)) {
            likeBtn.setText(R.string.playing_loveing);
            SkinPack pack = SkinMgr.getInstance().getCurrentPack();
            // Favorited songs use the highlight color unless there is no skin pack or the pack has
            // type 1. Those cases use text_color_fav.
            if (pack != null && pack.getType() != 1) {
                likeBtn.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            } else {
                likeBtn.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_fav));
            }
        } else {
            likeBtn.setText(R.string.playing_love);
            likeBtn.setTextColor(SkinMgr.getInstance().getColor2(R.color.playing_btn_color));
        }
    }


    final void updateName() {
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // With nothing playing, the previous title stays on screen.
        if (music == null) {
            return;
        }
        // The vertical layout shows only the title. Landscape shows "title-artist".
        if (DeviceUtils.isVertical()) {
            titleTv.setText(music.name);
        } else {
            titleTv.setText(music.name + "-" + music.artist);
        }
        titleTv.setFocusable(true); // 剪裁掉余字符，设置文本滚动动画
        titleTv.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
    }

    // 刷新播放模式与播放进度

    protected void updateDurationBtn() {
        // Returns early until initControl and initBottomBtn have bound these views.
        if (modeBtn == null || seekBar == null) {
            return;
        }
        // Records elapsed time since boot on every tick, so it is saved roughly every 500 ms while
        // the page exists.
        ServiceLogUtils.saveRunningTime(SystemClock.elapsedRealtime());
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        // With no current list, the mode and list buttons are disabled and the seek bar is zeroed.
        if (musicList == null) {
            modeBtn.setEnabled(false);
            iv_playList.setEnabled(false);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        } else {
            ListType type = musicList.getType();
            // Radio lists have no selectable play mode. The button is disabled, greyed out and
            // always labelled random.
            if (type == ListType.LIST_RADIO) {
                modeBtn.setEnabled(false);
                iv_playList.setEnabled(false);
                modeBtn.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_nocoperight));
                iv_playList.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_nocoperight));
                modeBtn.setText(R.string.playing_random);
            } else {
                modeBtn.setEnabled(true);
                iv_playList.setEnabled(true);
                modeBtn.setTextColor(modeBtnColor);
                iv_playList.setTextColor(modeBtnColor);
                int mode = ModMgr.getPlayControl().getPlayMode();
                switch (mode) {
                    case 0:
                        modeBtn.setText(R.string.playing_one);
                        break;
                    case 1:
                        modeBtn.setText(R.string.playing_order);
                        break;
                    case 2:
                        modeBtn.setText(R.string.playing_loop);
                        break;
                    case 3:
                        modeBtn.setText(R.string.playing_random);
                        break;
                }
            }
            int duration = ModMgr.getPlayControl().getDuration();
            int progress = ModMgr.getPlayControl().getCurrentPos();
            // Clamps the position so the seek bar's progress never exceeds its max.
            if (progress > duration) {
                progress = duration;
            }
            int buffer = ModMgr.getPlayControl().getBufferPos();
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(buffer);
        }
    }


    protected void initRecycler(View v) {
        // This list overlay exists only in the vertical layout. Exceptions during setup are
        // printed and swallowed, so the rest of initRecycler still runs.
        if (DeviceUtils.isVertical()) {
            try {
                playlistLayout = v.findViewById(R.id.play_list_framelayout);
                playlistLayout.setBackgroundColor(SkinMgr.getInstance().getColor2(R.color.playlist_vertical_color));
                tv_close_playList = v.findViewById(R.id.close_list);
                tv_close_playList.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.now_playing_ry_bg));
                tv_close_playList.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
                tv_close_playList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOrHidePlayList(false);
                    }
                });

                // Starts hidden. The first showOrHidePlayList(true) makes it visible.
                playlistLayout.setVisibility(View.GONE);

                iv_playList = v.findViewById(R.id.iv_play_list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listFl = v.findViewById(R.id.playing_list_fl);
        rvPlayList = v.findViewById(R.id.rv_playlist);
        rvPlayList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.custom_divider);
        itemDecoration.setDrawable(drawable);
        rvPlayList.addItemDecoration(itemDecoration);
        musiclistAdapter = new NowPlayingAdapter(getContext());
        rvPlayList.setAdapter(musiclistAdapter);
        musiclistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
                int currentIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
                MusicList curPlayList = ModMgr.getPlayControl().getNowPlayingList();
                // Tapping the row already playing toggles playback instead of restarting it.
                // Unlike clickPlayPause, BUFFERING counts as playing here, so a tap during
                // buffering pauses.
                if(currentIndex != position) {//如果不是同一首歌
                    ModMgr.getPlayControl().play(curPlayList, position);    //播放指定的歌
                }else {//如果是同一首歌
                    Status status = ModMgr.getPlayControl().getStatus();
                    if(status == Status.PLAYING || status == Status.BUFFERING) {
                        ModMgr.getPlayControl().pause();
                    }else {
                        ModMgr.getPlayControl().continuePlay();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 刷新歌曲列表
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        musiclistAdapter.update(musicList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogMgr.log(TAG,"trace + onDestroyView: ");
        if (skinChangePresenter != null){
            skinChangePresenter.releaseView();
        }
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, configMgrObserver);
        // Observers are removed and the timer is stopped here so that no callback reaches views
        // that have been torn down. This mirrors the registration in onViewCreated.
        timer.stop();
        if(drawLyricView!=null){
            drawLyricView.release();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogMgr.log(TAG,"trace + onFragmentPause: ");
        if (drawLyricView != null) {
            drawLyricView.pause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogMgr.log(TAG,"trace + onFragmentResume: ");
        if (drawLyricView != null) {
            if (drawLyricView != null) {
                drawLyricView.resume();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open play list first and consumes the key. Otherwise the base class
            // handles it.
            if (isShowPlayList) {
                showOrHidePlayList(!isShowPlayList);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUpdateSkin() {
        if(rootView == null) {
            return;
        }

        // Skin changes can arrive before onViewCreated. Without rootView, no view has been bound
        // yet.
        rootView.setBackgroundDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.skin_bg));
        tvBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));

        int progress = SkinMgr.getInstance().getColor2(R.color.nowplaying_progress_color);
        int indicatorText = SkinMgr.getInstance().getColor2(R.color.nowplaying_indicator_text_color);
        Drawable thumb = SkinMgr.getInstance().getDrawable2(R.drawable.seekbar_shape_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(thumb, progress);

        seekBar.forUpdateSkin(progress, indicatorText, thumb);

        preBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_pre));
        nextBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_next));
        // Cached because updateDurationBtn reapplies this color on each tick to enabled mode and
        // list buttons.
        modeBtnColor = SkinMgr.getInstance().getColor2(R.color.playing_btn_color);
        tvAdSkipTip.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));

        addBtn.setTextColor(modeBtnColor);
        downloadBtn.setTextColor(modeBtnColor);

        modeBtn.setTextColor(modeBtnColor);
        iv_playList.setTextColor(modeBtnColor);
        if (listFl != null)
            listFl.setBackgroundDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.playing_layout_list_bg));
        bottomBg.setBackgroundDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.playing_layout_bottom_bg));
        contentBgLL.setBackgroundDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.playing_layout_btn_bg));
        
        // While loading, the buffer image stays. Otherwise the icon follows the player status.
        if (isShowLoading) {
            setLoadingSkin();
        } else {
            if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {
                playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_puase));
            } else {
                playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_play));
            }
        }

        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // The like button is only recolored when something is playing.
        if (music != null) {
            updateLikeIcon(music);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogMgr.log(TAG,"trace + onViewCreated: ");
        super.onViewCreated(view, savedInstanceState);

        skinChangePresenter = new SkinChangePresenter();
        skinChangePresenter.setViewRef(this);

        if (getKuwoBundle() != null) {
            pagePath = (SourceType) getKuwoBundle().getSerializable("key_source");
        }
        rootView = view;
        drawLyricView = (DrawLyricView) view.findViewById(R.id.lyric_view);

        titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setSelected(true);

        initTopBtn(view);
        initMiddle(view);
        initControl(view);
        initBottomBtn(view);
        initRecycler(view);

        // Order matters here. onUpdateSkin sets modeBtnColor before updateDurationBtn uses it for
        // the mode and list buttons. Every init* call must come first, because these refreshes
        // dereference the views those calls bind.
        onUpdateSkin();// 设置皮肤
        updateIcon();// 更新喜欢、收藏
        refreshCarEffect();//更新音效
        updateName();// 更新歌名
        updateDurationBtn();
        updateAudioAd();
        scrollToMusic(ModMgr.getPlayControl().getNowPlayingMusic());
        setMusicQualityText();

        // The refresh timer and the observers start only after all views exist, because their
        // callbacks touch the views without null checks. Ticks every 500 ms.
        timer.start(500);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    public void refreshCarEffect(){
        int car_effect = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getDefaultSoundEffect());
        if (car_effect != 6) {
            effectTv.setText("音效");
        }else {
            // Only for effect value 6 is the label taken from the stored default car brand, read
            // after a 200 ms delay. A missing brand falls back to the plain label.
            MessageManager.getInstance().postDelayed(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    String default_car_brand = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");
                    CarBrand carEffect = CarSoundEffectUtil.loadCarEffectParamsFromDatabase(default_car_brand);
                    if (carEffect != null) {
                        String name = carEffect.getName() + "音效";
                        effectTv.setText(name);
                    } else {
                        effectTv.setText("音效");
                    }
                    if (qualityLL != null) {
                        Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.shape_radius);
                        qualityLL.setBackground(drawable);
                    }
                }
            });
        }
    }

    /**
     * isShow:true,显示加载动画<br>
     * isShow:false,显示播放/暂停按钮<br>
     */
    public void showLoading(boolean isShow) {
        // Can be called from observers before the views are bound. In that case it does nothing.
        if(lvLoading == null || playPauseBtn == null) {
            return;
        }
        // Acts only on a real state change. Repeated calls with the same value do not restart the
        // animation or reset the button image.
        if (this.isShowLoading != isShow) {
            this.isShowLoading = isShow;
            if (isShow) {
                lvLoading.setVisibility(View.VISIBLE);
                if (loadingDrawable != null) {
                    // setLoadingSkin swaps the play/pause image for the buffer drawable and tints
                    // the animation frames before they start.
                    setLoadingSkin();
                    loadingDrawable.start();
                }
            } else {
                // When loading ends, the play/pause image is restored from the current player
                // status, because setLoadingSkin replaced it.
                lvLoading.setVisibility(View.GONE);
                if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {
                    playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_puase));
                } else {
                    playPauseBtn.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.btn_play));
                }
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }
        }
    }

    public void updateAudioAd() {
        // During an ad, the bottom buttons are hidden (keeping their space) and the quality
        // selector is removed.
        if (TencentAudioAdMgr.getInstance().isPlayingAd()) { //是否播放的是广告，而不是歌曲
            Utils.showView(titleAdLable);
            Utils.setInvisible(bottomBtnLL);
            Utils.hideView(qualityLL);
            int cur = ModMgr.getPlayControl().getCurrentPos();
            // Converts the ad's skip seconds to milliseconds. The remaining time is then truncated
            // to whole seconds. For example, a skip of 5 s at position 2300 ms shows (5000 - 2300)
            // / 1000 = 2.
            int duration = TencentAudioAdMgr.getInstance().getSkipSeconds() * 1000;
            // Until the skip point is reached, seeking is disabled and previous/next are hidden.
            // Past it, they are restored while the ad is still playing.
            if (cur < duration) {//不能快进
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                Utils.showView(tvAdSkipTip);
                Utils.setInvisible(preBtn);
                Utils.setInvisible(nextBtn);
                if (tvAdSkipTip != null) {
                    int second = (duration - cur) / 1000;
                    String skipTip = TencentAudioAdMgr.getInstance().getSkipTip(second);
                    if (skipTip != null) {
                        tvAdSkipTip.setText(skipTip);
                    } else {
                        tvAdSkipTip.setText("");
                    }
                }
            } else {//可以快进
                if (seekBar != null) {
                    seekBar.setEnabled(true);
                }
                Utils.hideView(tvAdSkipTip);
                Utils.showView(preBtn);
                Utils.showView(nextBtn);
            }
        } else {
            // Not an ad: restores everything the ad branch hid or disabled. This runs on every
            // timer tick.
            Utils.hideView(titleAdLable);
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.hideView(tvAdSkipTip);
            Utils.showView(preBtn);
            Utils.showView(nextBtn);
            Utils.showView(qualityLL);
            Utils.showView(bottomBtnLL);
        }
    }

}
