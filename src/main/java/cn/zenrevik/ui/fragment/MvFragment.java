/*
 * Plays a list of music videos full screen, resolving each clip's source in loadMv and handing the
 * outcome to onVideoLoadListener. loadMv uses a downloaded local file when there is one and
 * otherwise requests a URL from MVAntistealing; the listener then shows a loading or error tip and
 * starts playback through _play. A KwTimer runs while the fragment is resumed and calls
 * refreshView to sync the play button, seek bar, quality labels and download icon, and to hide the
 * controls after a period with no interaction. Audio-focus and call-state callbacks pause the
 * video and record why it was paused, and onGainAudioFocus resumes only after a call-caused pause.
 * Every clip switch, quality change, back press or close calls logMV first, so the outgoing clip
 * is reported before currentMusic changes.
 */
package cn.zenrevik.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.db.utils.RecentPlayDataBaseUtil;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.mod.playcontrol.MVAntistealing.Quality;
import cn.zenrevik.mod.seekbar.IndicatorSeekBar;
import cn.zenrevik.mod.seekbar.OnSeekChangeListener;
import cn.zenrevik.mod.seekbar.SeekParams;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MVPlaylistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;
import cn.zenrevik.ui.view.FullScreenVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class MvFragment extends BaseKuwoFragment implements FullScreenFragmentInterface {

    /**
     * Also used as the fragment tag passed to KwFragmentController in playMV.
     */
    private static final String TAG = MvFragment.class.getSimpleName();

    /**
     * Tip type that shows the spinner; showTipTypeError hides the spinner and makes a tap on the
     * tip retry the load.
     */
    private static final int showTipTypeLoading = 1;

    /**
     * Milliseconds since startShowTime after which refreshView hides the controls, for example a
     * last tap at t=10000 hides them on the first tick after t=15000.
     */
    private static final long SHOWING_INTERVAL = 5 * 1000;


    /**
     * Shows the fragment through the controller and hands it the playlist and start position. If
     * the controller returns null, nothing is set. The list is kept by reference, and
     * onViewCreated, playNext and playPre all index into it, so it must be non-empty.
     */
    @SuppressWarnings("unused")
    public static void playMV(List<Music> muscis, int index) {
        MvFragment fragment = (MvFragment) KwFragmentController.getInstance().showFragment(TAG,
                MvFragment.class,
                null);

        if (null != fragment) {
            fragment.muscis = muscis;
            fragment.index = index;
        }
    }

    /**
     * Routes call-state changes into the same pause and resume paths as audio focus, passing true
     * so that a pause is recorded as caused by a call.
     */
    private class KwPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Offhook and ringing both pause. Idle asks to resume, and onGainAudioFocus resumes
            // only when pauseByPhoneCall was set.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: {
                    onLostAudioFocus(true);
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    onGainAudioFocus(true);
                    break;
                }
                default:
                    break;
            }

        }

    }

    /**
     * Holds what logMV reports: a clone of the clip being left and how it ended.
     */
    private class MvLogInfo {
        public Music logMusic;
        // 2 表示播放出错，1 表示用户切换
        int endType;
    }

    private static final int
            showTipTypeError = 2;
    /**
     * Playlist shown in the adapter; index points into it and wraps in playNext and playPre.
     */
    public List<Music> muscis = new ArrayList<>();
    FullScreenVideoView videoView = null;
    Music currentMusic = null;
    /**
     * Quality actually being played. loadMv may switch it away from the requested one when that
     * quality is unavailable.
     */
    MVAntistealing.Quality currentQuality = MVAntistealing.Quality.HIGH;
    private MVAntistealing.Quality logQuality = MVAntistealing.Quality.HIGH;
    private KwTimer timer = null;
    private View rootView = null;
    private View play;
    private Uri strUrl;

    private MVPlaylistAdapter mvPlaylistAdapter = null;
    /**
     * Type passed to the last showTip call; a tap on the tip retries only when it is
     * showTipTypeError.
     */
    int showType = showTipTypeLoading;
    /**
     * Set only when onPause paused a playing video, so onResume restarts playback only in that
     * case.
     */
    private boolean isPaused = false;
    private AudioManager audioManager = null;
    MvLogInfo loginfo = new MvLogInfo();
    /**
     * Time of the last user interaction, used by refreshView's auto-hide check;
     * showPlayController(true), clicks and playlist scrolling reset it.
     */
    AtomicLong startShowTime = new AtomicLong(0L);
    /**
     * Last known position in milliseconds, refreshed on each tick and by changeQuality and
     * surfaceChanged, and used to resume after a quality change or a recreated surface. It starts
     * at -1.
     */
    int currentpos = -1;
    private boolean isPlaying = false;

    /**
     * Picks the layout from DeviceUtils.isVertical. The timer task calls refreshView on every
     * tick; the timer is started in onResume and stopped in onPause.
     */
    public MvFragment() {
        super();
        if (DeviceUtils.isVertical()) {
            setLayoutContentId(R.layout.fragment_mv);
        } else {
            setLayoutContentId(R.layout.fragment_mv_vertical);
        }
        timer = new KwTimer(new TimerTask() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    /**
     * Starts the clip from the beginning.
     */
    final void _play(Music music, Uri strUrl) {
        _play(music, strUrl, 0);
    }

    /**
     * Sets the source, starts through videoStart so the audio player is paused first, then seeks
     * to currentpos; the seek comes after start, as in surfaceCreated. The clip is also added to
     * the recent-play database.
     */
    final void _play(Music music, Uri strUrl, int currentpos) {
        videoView.setVideoURI(strUrl);
        videoView.requestFocus();
        videoStart();
        videoView.seekTo(currentpos);
        //记录最近播放
        RecentPlayDataBaseUtil.getInstance().addMusic(music);
    }

    /**
     * Abandons focus held for the listener; the listener is kept so later requests use it again.
     */
    private void abandonAudioFocus() {
        if (onAudioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * Selecting the current quality does nothing. Otherwise the position is saved and
     * isChangeQuality is set, so onLoadSuccess resumes there instead of at 0. For example,
     * switching HIGH to LOW at 42000 ms logs the clip as user-ended, reloads it as LOW and calls
     * _play(music, uri, 42000).
     */
    final void changeQuality(Quality quality) {
        if (quality == currentQuality) {
            return;
        } else {
            currentpos = videoView.getCurrentPosition();
            isChangeQuality = true;
            logMV(null, true);
            loadMv(currentMusic, quality, true);
            return;
        }
    }

    /**
     * Reports the clip as closed by the user before popping the fragment, so the log still sees
     * the current clip and position.
     */
    final void closeFragment() {
        logMV(null, true);
        KwFragmentController.getInstance().back();
    }

    /**
     * Scans every MV download task for one with the current clip's musicId, mapping the task's
     * Q_MV_LOW and Q_MV_HIGH to Quality; any other task quality maps to null and never matches.
     * When several tasks match, the last one found wins. currentMusic must be non-null.
     */
    final DownloadTask getCurrentMusicDownloadTask() {
        DownloadTask result = null;
        List<DownloadTask> tasks = ModMgr.getMVDownloadMgr().getAllTasks();
        for (DownloadTask dtask : tasks) {
            if (dtask.music.musicId == currentMusic.musicId) {
                Quality quality = null;
                switch (dtask.quality) {
                    case Q_MV_LOW:
                        quality = Quality.LOW;
                        break;
                    case Q_MV_HIGH:
                        quality = Quality.HIGH;
                        break;
                }
                if (currentQuality == quality) {
                    result = dtask;
                }
            }
        }
        return result;
    }

    final void hidePlaylist() {
        layoutPlaylist.setVisibility(View.GONE);
    }

    /**
     * Clearing the flag matters because the back key and taps on the bars and the video check it
     * before doing anything else.
     */
    final void hideQualitySelectLayout() {
        isQualitySelectShow = false;
        layoutQualitySelect.setVisibility(View.GONE);
    }

    final void hideTip() {
        layouTip.setVisibility(View.GONE);
    }

    /**
     * Checks by the current quality's name, so a downloaded copy of the other quality does not
     * count here.
     */
    private boolean isCurrentMusicDownloaded() {
        return ModMgr.getDownloadMgr().isDownloaded(currentMusic, currentQuality.getName());
    }

    /**
     * True only for the same clip and quality with a positive duration, meaning the player already
     * has media loaded. loadMv skips reloading in that case unless it is forced.
     */
    private boolean isLoadedMusic(Music music, Quality currentQuality) {
        long duration = videoView.getDuration();
        return (this.currentMusic != null && this.currentQuality != null && duration > 0L) && this.currentMusic
                .isSameMusic(music) && this.currentQuality.equals(currentQuality);
    }

    /**
     * Guarded because the playlist view is only bound in onViewCreated.
     */
    private boolean isPlaylistShow() {
        return layoutPlaylist != null && layoutPlaylist.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports the clip being left. endType 2 gives Fail; otherwise userClose chooses User over
     * End. Quality is sent as 0 for LOW and 1 for HIGH, along with the player's current position.
     * Any exception is printed and swallowed, so a logging failure never stops the switch that
     * follows.
     */
    final void logMV(String id, boolean userClose) {
        if (currentMusic != null) {
            // When currentMusic is null, the clip from the previous snapshot is kept.
            loginfo.logMusic = currentMusic.cloneMusic();
        }
        logQuality = currentQuality;
        try {
            if (loginfo == null || loginfo.logMusic == null) {
                return;
            }
            if (loginfo.endType == 2) {
                ServiceLogUtils.logPlayResult(PlayLog.LogType.Mv,
                        PlayLog.Result.Fail,
                        loginfo.logMusic,
                        currentQuality == Quality.LOW ? 0 : 1,
                        null,
                        videoView.getCurrentPosition());
            } else {
                PlayLog.Result r = PlayLog.Result.End;
                if (userClose) {
                    r = PlayLog.Result.User;
                }
                ServiceLogUtils.logPlayResult(PlayLog.LogType.Mv,
                        r,
                        loginfo.logMusic,
                        currentQuality == Quality.LOW ? 0 : 1,
                        null,
                        videoView.getCurrentPosition());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only when the video is stopped and the pause came from a call; a pause from focus
     * loss alone is not undone here. Both pause flags are cleared first, and playback stays
     * stopped while KwCarPlay.isReceiverPause() is true.
     */
    final void onGainAudioFocus(boolean fromPhoneCall) {
        if (videoView != null && !videoView.isPlaying() && pauseByPhoneCall) {
            setNoRecoverPause();
            if (!KwCarPlay.isReceiverPause()) {
                videoStart();
            }
        }
    }

    /**
     * Wraps forward: with 3 clips and index 2, index becomes 3 % 3 = 0. On natural completion
     * isUserCheck is false, so the log result is End rather than User.
     */
    final void playNext(boolean isUserCheck) {

        index += 1;
        index = index % muscis.size();
        final Music music = muscis.get(index);
        logMV(null, isUserCheck);
        loadMv(music, currentQuality, true);

    }

    /**
     * Adds size - 1 instead of subtracting 1 so the value stays non-negative before the modulo:
     * with 3 clips and index 0, (0 + 2) % 3 = 2.
     */
    final void playPre() {
        index += muscis.size() - 1;
        index = index % muscis.size();
        final Music music = muscis.get(index);
        logMV(null, true);
        loadMv(music, currentQuality, true);
    }

    /**
     * Runs on every timer tick and once from onViewCreated. It assumes currentMusic and the views
     * are already set.
     */
    final void refreshView() {
        //进度
        if (videoView != null) {
            currentpos = videoView.getCurrentPosition();
            if (videoView.isPlaying()) {
                ivPlayPuase.setImageResource(R.drawable.btn_puase);
            } else {
                ivPlayPuase.setImageResource(R.drawable.btn_play);
            }

            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();

            // Converts the buffered percentage into milliseconds for the secondary progress, for
            // example 40 * 200000 / 100 = 80000.
            int percent = videoView.getBufferPercentage() * duration / 100;
            sbProgress.setMax(duration);
            sbProgress.setProgress(position);
            sbProgress.setSecondaryProgress(percent);
            tvName.setText(currentMusic.name + "-" + currentMusic.artist);
            mvPlaylistAdapter.setPos(index);

            // The context is null once the fragment is detached, and the colour and label block is
            // then skipped.
            Context context = getContext();
            if (context != null) {
                int colorSelected = context.getResources().getColor(R.color.text_color_highlight);
                int colorNor = context.getResources().getColor(R.color.text_color);
                int colorGrey = context.getResources().getColor(R.color.text_color_down);
                // Highlights the active quality label and sets the summary text on the quality
                // button.
                if (currentQuality == Quality.LOW) {
                    tvLowQuality.setTextColor(colorSelected);
                    tvHighQuality.setTextColor(colorNor);
                    tvQuality.setText("流畅");
                } else {
                    tvLowQuality.setTextColor(colorNor);
                    tvHighQuality.setTextColor(colorSelected);
                    tvQuality.setText("高清");
                }
                // The high label is usable only when hasMvQuality is true and the low label only
                // when hasMvQualityFlag is true; these are the same checks loadMv uses. The grey
                // colour is applied after the highlight, so an unavailable quality always shows
                // grey.
                if (tvHighQuality != null) {
                    if (currentMusic != null && currentMusic.hasMvQuality()) {
                        tvHighQuality.setClickable(true);
                        tvHighQuality.setEnabled(true);
                    } else {
                        tvHighQuality.setClickable(false);
                        tvHighQuality.setEnabled(false);
                        tvHighQuality.setTextColor(colorGrey);
                    }
                }

                if (tvLowQuality != null) {
                    if (currentMusic != null && currentMusic.hasMvQualityFlag()) {
                        tvLowQuality.setClickable(true);
                        tvLowQuality.setEnabled(true);
                    } else {
                        tvLowQuality.setClickable(false);
                        tvLowQuality.setEnabled(false);
                        tvLowQuality.setTextColor(colorGrey);
                    }
                }
            }
        }

        //超时, 隐藏
        if (System.currentTimeMillis() - startShowTime.get() > SHOWING_INTERVAL) {
            showPlayController(false);
        }
        // Re-enabled on every tick so that only the downloaded-HIGH branch below leaves it
        // disabled.
        tvQuality.setEnabled(true);
        //当前MV是否下载
        if (isCurrentMusicDownloaded()) {
            ivDownloadState.setImageResource(R.drawable.btn_mv_downloaded);

            if (currentQuality == Quality.HIGH) {
                tvQuality.setEnabled(false);
            }
            return;
        }

        //是否正在下载
        DownloadTask currentDownloadTask = getCurrentMusicDownloadTask();
        if (currentDownloadTask != null) {
            DownloadState state = currentDownloadTask.state;
            switch (state) {
                case Downloading:
                    ivDownloadState.setImageResource(R.drawable.btn_mv_downloading);
                    return;
                case Finished:
                    ivDownloadState.setImageResource(R.drawable.btn_mv_downloaded);
                    return;
            }
        }

        ivDownloadState.setImageResource(R.drawable.btn_mv_download);


    }

    /**
     * Requests gain on the music stream and retries once if not granted, then does the same for
     * the alarm stream. The results of the retries are not checked, and any Throwable is
     * swallowed, so playback goes on with or without focus.
     */
    private void requestAudioFocus() {
        try {
            int requestResult = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                    // 播放音乐
                    AudioManager.STREAM_MUSIC,
                    // 这里需要焦点
                    AudioManager.AUDIOFOCUS_GAIN);
            if (requestResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener,
                        // 播放音乐
                        AudioManager.STREAM_MUSIC,
                        // 这里需要焦点
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            requestResult = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (requestResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener,
                        AudioManager.STREAM_ALARM,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Showing restarts the auto-hide clock; hiding also closes the playlist and the quality panel.
     * The bars and seek bar are null-checked because they are bound only in onViewCreated.
     */
    final void showPlayController(boolean isPlayConttollerShow) {
        if (isPlayConttollerShow) {
            startShowTime.set(System.currentTimeMillis());
        } else {
            hidePlaylist();
            hideQualitySelectLayout();
        }
        this.isPlayConttollerShow = isPlayConttollerShow;
        int visible = View.GONE;
        if (isPlayConttollerShow) {
            visible = View.VISIBLE;
        }
        if (topTitleBar != null) {
            topTitleBar.setVisibility(visible);
        }
        if (bottomControlBar != null) {
            bottomControlBar.setVisibility(visible);
        }
        if (sbProgress != null) {
            sbProgress.setVisibility(visible);
        }

    }

    /**
     * Scrolls to the playing clip before revealing the list.
     */
    final void showPlaylist() {
        recyclerView.scrollToPosition(index);
        layoutPlaylist.setVisibility(View.VISIBLE);
    }

    final void showQualitySelectLayout() {
        isQualitySelectShow = true;
        layoutQualitySelect.setVisibility(View.VISIBLE);
    }

    /**
     * The type is stored so a later tap on the tip knows whether to retry.
     */
    final void showTip(String tip, int showType) {
        this.showType = showType;
        layouTip.setVisibility(View.VISIBLE);
        tvTip.setText(tip);
        if (showType == showTipTypeLoading) {

            pbLoading.setVisibility(View.VISIBLE);
        } else {

            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Every start goes through here: it pauses the app's audio player when that player is playing
     * or buffering, so the two do not play together.
     */
    final void videoStart() {
        Status status = ModMgr.getPlayControl().getStatus();
        if (status == Status.PLAYING || status == Status.BUFFERING) {
            ModMgr.getPlayControl().pause();
        }
        videoView.start();
    }

    // 播放音乐焦点
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(),
                                    2, false);
                            onGainAudioFocus(false);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(),
                                    1, false);
                            onLostAudioFocus(false);
                            break;
                    }
                }
            };

    /**
     * Wires the surface callback and player listeners. onViewCreated calls it once, before the
     * first loadMv.
     */
    public void initVideo() {

        videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoView.getHolder().addCallback(callback);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        // The loading tip stays up until the player reports info code 3.
                        if (what == 3) {
                            hideTip();
                        }
                        return true;
                    }
                });
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Marks the end type so the next logMV reports Fail. Returning true tells the
                // player the error was handled, so the completion listener is not called and
                // playNext does not run.
                loginfo.endType = 2;
                showTip("播放错误", showTipTypeError);
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Auto-advances, logged as a non-user end.
                playNext(false);
            }
        });
    }

    /**
     * Surface callbacks keep playback tied to the video surface.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // 设置了才显示
            videoStart();
            videoView.seekTo(currentpos);
            if (!isFail) {
                onVideoLoadListener.onLoading(currentMusic);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            // Saves the position whenever the surface changes size or format.
            currentpos = videoView.getCurrentPosition();
        }
    };

    /**
     * Resolves a source for the clip and reports through onVideoLoadListener. A local HIGH file is
     * preferred for either requested quality. When the requested quality is missing on the server,
     * the other quality is tried, locally first and then through a recursive call. For example, a
     * HIGH request with no local files, hasMvQuality false and hasMvQualityFlag true recurses with
     * LOW and then requests a LOW URL.
     */
    public void loadMv(final Music music,
                       final MVAntistealing.Quality quality,
                       final boolean force) {
        if (isLoadedMusic(music, quality) && !force) {
            return;
        }
        // The state is updated before the source is found, so logMV and refreshView already
        // describe the new clip while it loads.
        currentQuality = quality;
        currentMusic = music;
        isFail = false;
        onVideoLoadListener.onLoading(music);
        // Stops the previous clip before the new source arrives.
        videoView.stopPlayback();
        boolean flag = music.hasMvQualityFlag(),
                source = music.hasMvQuality();
        // With neither quality flagged there is nothing to play, so the load fails at once.
        if (!flag && !source) {
            onVideoLoadListener.onLoadFail(music);
            return;
        }
        Uri hq = ModMgr.getDownloadMgr().getLocalUri(music,
                MVAntistealing.Quality.HIGH.getName());
        Uri lq = ModMgr.getDownloadMgr().getLocalUri(music,
                MVAntistealing.Quality.LOW.getName());
        switch (quality) {
            case HIGH:
                if (hq != null) {
                    strUrl = hq;
                    onVideoLoadListener.onLoadSuccess(music,
                            hq);
                    return;
                }
                // The server copy of HIGH is unavailable, so the code falls back to LOW and sets
                // currentQuality to match.
                if (!source) {
                    //低质本地醒视频
                    if (lq != null) {
                        currentQuality = MVAntistealing.Quality.LOW;
                        onVideoLoadListener.onLoadSuccess(music, lq);
                        return;
                    }
                    //如果有低码率
                    if (flag) {
                        currentQuality = MVAntistealing.Quality.LOW;
                        loadMv(music,
                                MVAntistealing.Quality.LOW,
                                force);
                        return;
                    }
                    onVideoLoadListener.onLoadFail(music);

                }
                // Reaching here with source true means HIGH is fetched from the network below.
                break;
            case LOW:
                // A LOW request still plays a local HIGH file when one exists, while
                // currentQuality stays LOW.
                if (hq != null) {
                    onVideoLoadListener.onLoadSuccess(music,
                            hq);
                    return;
                }
                if (lq != null) {
                    strUrl = lq;
                    currentQuality = MVAntistealing.Quality.LOW;
                    onVideoLoadListener.onLoadSuccess(music, lq);
                    return;
                }
                // When LOW is not flagged but HIGH is, the load retries as HIGH. With LOW flagged,
                // the code breaks and the LOW URL is requested.
                if (!flag) {
                    if (source) {
                        currentQuality = MVAntistealing.Quality.HIGH;
                        loadMv(music,
                                MVAntistealing.Quality.HIGH,
                                force);
                        return;
                    } else {
                        onVideoLoadListener.onLoadFail(music);
                    }
                }
                break;
        }
        // The request is asynchronous; its callbacks report success or failure through the same
        // listener as the local paths.
        MVAntistealing.getInstance().requestUrl(new MVAntistealing.Listener() {
            @Override
            public void onFail() {
                onVideoLoadListener.onLoadFail(music);
            }

            @Override
            public void onGet(Uri rid) {
                onVideoLoadListener.onLoadSuccess(music,
                        rid);
            }
        },
                quality,
                music.musicId);
    }

    /**
     * Shared result handler for loadMv: it shows the tip during loading and on failure, and starts
     * playback on success.
     */
    MvFragment.OnVideoLoadListener onVideoLoadListener = new MvFragment.OnVideoLoadListener() {
        @Override
        public void onLoadFail(Music music) {
            showTip("加载失败", 2);
            isFail = true;
        }

        @Override
        public void onLoadSuccess(Music music, Uri uri) {
            hideTip();

            // The flag is cleared after one use, so later loads start from 0.
            if (isChangeQuality) {
                _play(music, uri, currentpos);
                isChangeQuality = false;
            } else {
                _play(music, uri);
            }

        }

        @Override
        public void onLoading(Music music) {
            showTip("正在加载...", showTipTypeLoading);
        }
    };

    /**
     * Set when a load fails, so surfaceCreated does not cover the error tip with the loading tip.
     */
    boolean isFail = false;

    boolean isChangeQuality = false;

    private TextView tv_close_playList;

    private KwPhoneStateListener phoneStateListener;

    /**
     * Gets the audio manager and registers the call-state listener. Any exception from
     * registration is swallowed; the field is still set, and onDestroy then tries to unregister.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager telephonyManager =
                (TelephonyManager) App.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            phoneStateListener = new MvFragment.KwPhoneStateListener();
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters with LISTEN_NONE and drops the reference. Exceptions are swallowed, as they are
     * on registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneStateListener != null) {
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) App.getInstance()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
            }
            phoneStateListener = null;
        }
    }


    /**
     * Back closes the quality panel first, then the playlist, and each consumes the key. Only when
     * neither is open is the clip logged as user-closed and the key passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isQualitySelectShow) {
                hideQualitySelectLayout();
                return true;
            }
            if (isPlaylistShow()) {
                hidePlaylist();
                return true;
            }

            logMV(null, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only while the video is playing, so an already paused video never gets a pause cause
     * recorded. The flag it sets decides whether onGainAudioFocus resumes later.
     */
    public void onLostAudioFocus(boolean fromPhoneCall) {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            KwCarPlay.resetReceiverPause();
            // fromPhoneCall只有来自手机的时候才会成立否则就是false
            if (!fromPhoneCall) {
                pauseByFocusChange = true;
            } else {
                pauseByPhoneCall = true;
            }
        }
    }

    /**
     * Stops the ticks, remembers a pause made only because of leaving, and gives up audio focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.stop();
        if (videoView.isPlaying()) {
            isPaused = true;
            videoView.pause();

        }
        abandonAudioFocus();
    }

    /**
     * Restarts ticks every 500 ms, resumes only what onPause paused, and asks for focus again.
     */
    @Override
    public void onResume() {
        super.onResume();
        timer.start(500);
        if (isPaused) {
            isPaused = false;
            videoStart();
        }
        requestAudioFocus();
    }

    /**
     * Binds all views and listeners, then calls initVideo, loads the clip at index as HIGH without
     * forcing, and refreshes once. The close-list button is bound only in the vertical branch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DeviceUtils.isVertical()){
            tv_close_playList = (TextView)view.findViewById(R.id.close_list);
            Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.now_playing_ry_bg);
            tv_close_playList.setBackground(drawable);
            tv_close_playList.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            tv_close_playList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePlaylist();
                }
            });
        }

        rootView = view.findViewById(R.id.rootview);
        rootView.setOnClickListener(onClickListener);
        topTitleBar = view.findViewById(R.id.layout_title_bar);
        bottomControlBar = view.findViewById(R.id.layout_play_control);
        layoutPlaylist = view.findViewById(R.id.layout_playlist);
        layoutPlaylist.setOnClickListener(onClickListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_playlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 2));

        // Scrolling counts as interaction, so the controls stay visible while the list moves.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                startShowTime.set(System.currentTimeMillis());
            }
        });
        mvPlaylistAdapter = new MVPlaylistAdapter(getContext());
        mvPlaylistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // A tap on the clip already playing only resets the auto-hide clock. Any other
                // clip becomes index, is marked as a user switch unless an error is recorded, is
                // logged, and is force-loaded as HIGH.
                Music music = ((MVPlaylistAdapter) adapter).getItem(position);
                if (currentMusic != null && !currentMusic.isSameMusic(music)) {
                    index = position;
                    if (loginfo.endType != 2) {
                        loginfo.endType = 1;
                    }
                    logMV(null, true);
                    loadMv(music, MVAntistealing.Quality.HIGH, true);
                }
                startShowTime.set(System.currentTimeMillis());
            }
        });
        mvPlaylistAdapter.setMusics(muscis);
        recyclerView.setAdapter(mvPlaylistAdapter);
        tvName = (TextView) view.findViewById(R.id.tv_song_name);
        videoView = (FullScreenVideoView) view.findViewById(R.id.videoview);
        videoView.setOnClickListener(onClickListener);
        layouTip = view.findViewById(R.id.layout_tip);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        ivPlayPuase = (ImageView) view.findViewById(R.id.iv_play_pause);
        ivPlayPuase.setOnClickListener(onClickListener);
        layoutQualitySelect = view.findViewById(R.id.layout_quality_select);

        view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_back_2).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_pre).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_next).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_list).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_play_control).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_title_bar).setOnClickListener(onClickListener);
        tvHighQuality = (TextView) view.findViewById(R.id.tv_high_quaity);
        tvHighQuality.setOnClickListener(onClickListener);
        tvLowQuality = (TextView) view.findViewById(R.id.tv_low_quaity);
        tvLowQuality.setOnClickListener(onClickListener);

        sbProgress = (IndicatorSeekBar) view.findViewById(R.id.seekbar_play_progress);
        // Skins the seek bar from the current theme colours.
        int progressColor = ContextCompat.getColor(getActivity(), R.color.nowplaying_progress_color);
        int textColor = ContextCompat.getColor(getActivity(), R.color.nowplaying_indicator_text_color);
        Drawable thumbDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.seekbar_shape_thumb);
        sbProgress.forUpdateSkin(progressColor, textColor, thumbDrawable);

        layouTip.setOnClickListener(onClickListener);
        tvQuality = (TextView) view.findViewById(R.id.tv_quality);
        tvQuality.setOnClickListener(onClickListener);
        ivDownloadState = (ImageView) view.findViewById(R.id.iv_download_state);
        ivDownloadState.setOnClickListener(onClickListener);

        sbProgress.setOnSeekChangeListener(new OnSeekChangeListener() {
            // -1 means the latest change did not come from the user. The seek happens only when a
            // touch is released after a user change, so programmatic progress updates from
            // refreshView never seek.
            private int progress = -1;

            @Override
            public void onSeeking(SeekParams seekParams) {
                progress = seekParams.fromUser ? seekParams.progress : -1;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (progress >= 0) {
                    videoView.seekTo(progress);
                }
            }
        });


        initVideo();
        loadMv(muscis.get(index), MVAntistealing.Quality.HIGH, false);
        refreshView();
    }

    /**
     * Every click first resets the auto-hide clock.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // When no task exists, one is added with "MP4L" for LOW or "MP4" otherwise; a returned id
        // of -1 shows the higher-quality toast instead. For an existing task, state ordinal 2
        // pauses it and ordinals 3 and 5 start it; other states do nothing.
        private void onClickDownloadState() {
            Quality quality = currentQuality;
            String enQuality = "MP4";
            if (quality == Quality.LOW) {
                enQuality = "MP4L";
            }
            DownloadTask downloadtask = getCurrentMusicDownloadTask();
            if (downloadtask == null) {
                //下载
                long downloadId = ModMgr.getDownloadMgr().addTask(currentMusic, enQuality, 1, null);

                String tip = "已添加下载任务";

                if (downloadId == -1) {
                    tip = "已存在更高音质";
                }

                ToastUtil.showDefault(tip);
                return;
            }
            int ordinal = downloadtask.state.ordinal();
            switch (ordinal) {
                case 2:
                case 3:
                case 5:
                    switch (ordinal) {
                        case 2:
                            String tip = "下载任务已暂停";
                            ToastUtil.showDefault(tip);
                            ModMgr.getDownloadMgr().pauseTask(downloadtask);
                            return;
                        case 3:
                        case 5:
                            tip = "下载任务已开始";
                            ToastUtil.showDefault(tip);
                            ModMgr.getDownloadMgr().startTask(downloadtask);
                            return;
                    }

            }
        }

        @Override
        public void onClick(View v) {
            startShowTime.set(System.currentTimeMillis());
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.iv_back_2:
                    closeFragment();
                    return;
                case R.id.iv_download_state:
                    onClickDownloadState();
                    return;
                case R.id.iv_play_pre:
                    if (loginfo.endType != 2) {
                        loginfo.endType = 1;
                    }
                    playPre();
                    return;
                case R.id.iv_play_list:
                    showPlaylist();
                    return;
                case R.id.iv_play_next:
                    if (loginfo.endType != 2) {
                        loginfo.endType = 1;
                    }
                    playNext(true);
                    return;
                // The cases fall through on purpose. The high label changes quality, skips the
                // panel and the LOW change by id checks, and hides the panel. The quality button
                // only shows the panel. The low label changes to LOW and hides the panel.
                case R.id.tv_high_quaity:
                    changeQuality(MVAntistealing.Quality.HIGH);
                case R.id.tv_quality:
                    if (v.getId() != R.id.tv_high_quaity) {
                        showQualitySelectLayout();
                        return;
                    }
                case R.id.tv_low_quaity:
                    if (v.getId() != R.id.tv_high_quaity) {
                        changeQuality(MVAntistealing.Quality.LOW);
                    }
                    hideQualitySelectLayout();
                    return;
                // Taps on the bars only close an open quality panel.
                case R.id.layout_title_bar:
                case R.id.layout_play_control:
                    if (!isQualitySelectShow) {
                        return;
                    }
                    hideQualitySelectLayout();
                    return;
                // A tap on the video toggles the controls, unless the quality panel is open, in
                // which case it only closes the panel.
                case R.id.rootview:
                case R.id.videoview:
                    if (!isQualitySelectShow) {
                        showPlayController(!isPlayConttollerShow);
                        return;
                    }
                    hideQualitySelectLayout();
                    return;
                // Resuming goes through videoStart so the audio player is paused.
                case R.id.iv_play_pause:
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        return;
                    } else {
                        videoStart();
                        return;
                    }
                // Only an error tip retries, reloading the same clip and quality with force.
                case R.id.layout_tip:
                    if (showType == showTipTypeError) {
                        logMV(null, true);
                        loadMv(currentMusic, currentQuality, true);
                    }
                    return;
                case R.id.layout_playlist:
                    hidePlaylist();
                    return;
                default:
                    return;
            }
        }
    };


    /**
     * Clears both pause causes, so a later gain in focus or end of a call does not resume
     * playback.
     */
    public void setNoRecoverPause() {
        pauseByFocusChange = false;
        pauseByPhoneCall = false;
    }

    /**
     * Set when focus loss paused the video.
     */
    private boolean pauseByFocusChange = false;

    /**
     * Set when a call paused the video; this is the only cause onGainAudioFocus resumes from.
     */
    private boolean pauseByPhoneCall = false;

    private ImageView ivPlayPuase;

    private ProgressBar pbLoading;

    private View layouTip;

    private TextView tvTip;

    private View bottomControlBar;

    private View topTitleBar;

    private View layoutQualitySelect;

    boolean isQualitySelectShow = false;

    private TextView tvQuality;

    private TextView tvHighQuality;

    private TextView tvLowQuality;

    private IndicatorSeekBar sbProgress;

    private View layoutPlaylist;

    private TextView tvName;

    private ImageView ivDownloadState;

    private RecyclerView recyclerView;

    /**
     * Callback contract between loadMv, including its asynchronous URL request, and playback.
     */
    interface OnVideoLoadListener {
        void onLoading(Music music);

        void onLoadFail(Music music);

        void onLoadSuccess(Music music, Uri uri);
    }

    /**
     * Position of the playing clip in muscis; the playlist adapter highlights it on each refresh.
     */
    int index;

    /**
     * Starts true, matching controls that are visible when the layout is first shown.
     */
    boolean isPlayConttollerShow = true;

}
