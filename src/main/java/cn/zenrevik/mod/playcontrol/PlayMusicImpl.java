/*
 * Singleton playback controller that owns the current list, the current song and its index, and
 * turns user commands and player callbacks into calls on the service's play proxy. Commands such
 * as playListAt, playNextSong, togglePlay and seekTo go through playListAtProgress and
 * chargeAndPlay. chargeAndPlay asks the charge manager whether a song may be played and starts it
 * through doPlay; songs that are refused are routed back into onFailed. Player callbacks update
 * timing and retry counters, write play logs and pick the next song by play mode through
 * autoPlayNext. State is written to the "PlayControl" config section by saveState and read back by
 * restoreState, and saveState writes nothing until restoreState has set configLoaded.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.PlayTypeUtils.PlayMode;
import cn.zenrevik.base.util.PlayTypeUtils.PlayType;
import cn.zenrevik.base.util.PlayTypeUtils.SongType;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.vipnew.MusicChargeListener;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeStatus;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayMusicImpl implements IConfigMgrObserver, IListObserver, IUserInfoMgrObserver, IPlayRemoteListener {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static PlayMusicImpl instance;
    /**
     * Play mode as autoPlayNext handles it: 0 replays the current song, 1 advances and stops at
     * the list end, 2 advances and wraps around, 3 follows the shuffled order; 2 is also the
     * default when restoring.
     */
    int playMode = 2;
    private MusicList playList;
    /**
     * The song that is playing or ready to play, or null; getCurrentMusic returns the ad instead
     * while the ad manager holds one.
     */
    Music currentMusic;
    /**
     * Position of currentMusic in playList, or -1 when there is none; refreshCurrentMusic and
     * resolveCurrentIndex keep the two in step.
     */
    private int playIndex = -1;
    /**
     * Duration and progress are in milliseconds, since getProgress is compared with
     * getSkipSeconds() * 1000 and logPlayInfo divides by 1000 to get seconds.
     */
    private int duration = 0;
    private int progress = 0;
    private IPlayRemoteListener$OnPlayContentChangedListener playContentListener;
    /**
     * Counts VIP songs skipped in a row when the pay behaviour is SHOWTOASTTHREE; it returns to 0
     * whenever a song passes the charge check.
     */
    int retryVipTimes = 0;
    /**
     * Set by playPreviousSong and cleared by playNextSong and by a user stop; while true,
     * autoPlayNext moves backwards in modes 1 and 2.
     */
    private boolean isReversed = false;
    /**
     * Permutation of list indices used in mode 3, with randomPos as the next slot to play; null
     * means playRandomNext builds a new order before it plays.
     */
    private int[] randomOrder = null;
    private int randomPos = 0;
    /**
     * onFailed replays the same song while this is below 3; doPlay sets it to 0 and onRealStart
     * sets it to 3, so a song that has really started is not retried.
     */
    private int retryCount = 0;
    private int playedTime = 0;
    /**
     * Failures in a row that moved on to the next song; onFailed stops advancing once it reaches 5
     * or the list size, and a real start or a user play sets it back to 0.
     */
    private int failCount = 0;
    /**
     * Until setReady(true), the getters return 0 or INIT, and stopCurrent, pausePlayback,
     * playNextSong, playPreviousSong and togglePlay return without touching the player.
     */
    private boolean ready = false;
    /**
     * Collects the data for one play log entry: playListAtProgress fills it, and logPlayInfo sends
     * it and then clears most of it.
     */
    PlayControlImpl.LogInfo logInfo = new PlayControlImpl.LogInfo();
    TencentAudioAdMgr adMgr = TencentAudioAdMgr.getInstance();
    /**
     * True when a saved login session exists, so restoreState waits for IListObserver_loadComplete
     * with a logged-in user instead of running at IListObserver_initComplete.
     */
    boolean autoLogin = false;
    private boolean stopped = false;
    /**
     * Set only by restoreState; until then saveState returns without writing, so defaults cannot
     * overwrite the saved state before it is read.
     */
    private boolean configLoaded = false;
    Random random = null;
    /**
     * Time of the last write, used to drop non-forced saves that come within one second of it.
     */
    private volatile long lastSaveTime = 0L;
    /**
     * Set by startPlayList and consumed by the next end type 0 entry in logPlayInfo.
     */
    boolean newListPending = false;
    /**
     * Counts retryAutoPlay attempts made while the main activity is absent; restoreState sets it
     * back to 0 when it completes.
     */
    int mainActivityRetries = 0;
    public  static PlayMusicImpl getInstance(){

        if(instance==null){
            instance=new PlayMusicImpl();
        }
        return instance;
    }
    /**
     * Passes the pre-start event to the play-control observers together with the current song.
     */
    @Override
    public void onPreStart(final boolean b) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_PreSart(currentMusic,b);
            }
        });
    }

    /**
     * Called when audio really starts. The startup delay is measured from logInfo.startTime, which
     * playListAtProgress sets; for example a start time of 1000 and a realStart of 1350 give a
     * delay of 350.
     */
    @Override
    public void onRealStart(long realStart) {
        failCount = 0;

        stopped = false;

        logInfo.delay = realStart - logInfo.startTime;

        // A value of 3 makes onFailed skip the same-song retries for any later failure of this
        // song.
        retryCount = 3;

        // The ad state is read before observers are told; while an ad plays, nothing is logged or
        // prefetched.
        boolean isplayingad = adMgr.isPlayingAd();
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_RealPlay(currentMusic);
            }
        });
        if (isplayingad) {
            return;
        }
        // logged is set by logPlayInfo and resetLogInfo never clears it, so this branch runs only
        // until the first entry has been written.
        if(!this.logInfo.logged){
            int realEnd = 0;
            // Picks a logged play time between half and all of the duration: a duration of 200
            // gives 100 + nextInt(100), so 100 to 199. A duration of 0 or 1 makes nextInt(0)
            // throw, and so does a null logInfo.music; the catch then leaves playTime unchanged.
            try {
                realEnd = logInfo.music.duration / 2 + new Random(System.currentTimeMillis())
                        .nextInt(logInfo.music.duration / 2);
                logInfo.playTime = realEnd;
            }catch (Exception e){

            }
            // logPlayInfo uses progress when it is above 0 and otherwise the playTime chosen
            // above.
            logPlayInfo("FirstMusic");
        }

        // The next song is prefetched only once the current one has really started.
        prefetchNext();


    }

    @Override
    public void onPlayProgress(int pprogress, int pduration, int receivedSize) {
        // The cached values serve getDuration and getProgress while the status is INIT, and
        // saveState persists them; the ad manager receives them too for its own timing.
        duration = pduration;
        progress = pprogress;

        adMgr.updateProgress(pduration, pprogress, receivedSize);

    }

    @Override
    public void onWaitForBuffering() {
        // One more stall for the log; its start time is kept so onWaitForBufferingFinish can add
        // the stall length.
        logInfo.blockCount++;

        logInfo.bufferStartTime = System.currentTimeMillis();

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    @Override
    public void onWaitForBufferingFinish() {
        long now = System.currentTimeMillis();
        // Adds the stall length to the running total, so a 1500 ms stall raises blockTime by 1500.
        long diff = now - this.logInfo.bufferStartTime;
        this.logInfo.blockTime = (int) (this.logInfo.blockTime + diff);

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_WaitForBufferingFinish();
            }
        });

    }

    @Override
    public void onStop(boolean byUser,String reason,int errorCode) {
        // When the ad manager does not take the stop for itself, the song is logged with end type
        // 0.
        if (!adMgr.handleStop(byUser)) {
            this.logInfo.endType = 0;

            logPlayInfo("PlayDelegate_Stop");
        }

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_PlayStop(byUser);
            }
        });

        // A stop by the user clears the selected flag, which doPlay reads when it picks a quality,
        // and then goes through replayCurrent(false): an intercept may end it there, a pending ad
        // may play, or the next song is chosen.
        if (byUser) {
            if (currentMusic != null) {
                currentMusic.selected = false;
                replayCurrent(false);
            }
        }
    }

    /**
     * Handles a failed start. Nothing happens without a current song, and an ad failure just moves
     * on. Otherwise the song is logged with end type 2, VIP refusals follow the pay behaviour,
     * decoder and IO errors are retried on the same song, and what is left either reports and
     * stays or moves to the next song, limited by failCount.
     */
    @Override
    public void onFailed(PlayDelegate.ErrorCode playErrorCode, boolean canNext) {

        if (currentMusic == null) {
            return;
        }

        if (adMgr.handleFailed(playErrorCode)) {
            replayCurrent(true);
            return;
        }
        this.logInfo.endType = 2;

        this.logInfo.errorCode = playErrorCode.ordinal();
        logPlayInfo("playDelegate_Failed");
        // VIP refusals are decided by the pay behaviour for song lists. When that behaviour is
        // null, the code goes on to the retry logic below; when the list is null, it returns
        // without doing anything.
        if (playErrorCode == PlayDelegate.ErrorCode.NOT_VIP_USER
                || playErrorCode == PlayDelegate.ErrorCode.NOT_CAR_VIP_USER) {
            // This local playMode shadows the field and holds the pay behaviour, not the play
            // mode.
            PlayTypeUtils.PlayMode playMode= PlayTypeUtils.isShowPayDialog(PlayTypeUtils.SongType.SongList);
            if (playMode!= null) {
                if (playList != null) {
                    int type = playList.getType().ordinal();

                    // SHOWVIPDIALOG reports the failure to observers and stops here, so observers
                    // can show the dialog.
                    if (PlayTypeUtils.isShowPayDialog(PlayTypeUtils.SongType.SongList)==PlayTypeUtils.PlayMode.SHOWVIPDIALOG) {
                        Log.e("kuwolog", "retryPlayVipTimes = 0  3");
                        retryVipTimes = 0;
                        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                            @Override
                            public void call()
                            {
                                ob.IPlayControlObserver_PlayFailed(playErrorCode,false);
                            }
                        });
                        return;
                    } else if(PlayTypeUtils.isShowPayDialog(PlayTypeUtils.SongType.SongList)==PlayTypeUtils.PlayMode.SHOWTOASTTHREE){
                        Log.e("kuwolog","retryPlayVipTimes:"+retryVipTimes);
                        if (retryVipTimes < 3) {
                            if(retryVipTimes==0){
                                MessageManager.getInstance().postDelayed(2000, new MessageManager.Runner() {
                                    @Override
                                    public void call() {
                                        ToastUtil.showNoVipToast("已为您跳过VIP歌曲，畅享更多优质内容请购买VIP", true);
                                    }
                                });
                            }
                            autoPlayNext();
                            retryVipTimes++;
                        } else {
                            Log.e("kuwolog", "retryPlayVipTimes = 0  2");
                            retryVipTimes = 0;
                            MessageManager.getInstance().postDelayed(2000, new MessageManager.Runner() {
                                @Override
                                public void call() {
                                    ToastUtil.showNoVipToast("当前列表付费内容较多，建议购买车载VIP或播放其他内容", true);
                                }
                            });

                            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                                @Override
                                public void call()
                                {
                                    ob.IPlayControlObserver_PlayStop(false);
                                }
                            });
                        }
                    }
                }
                return;
            }

        }
        // only decoder and io errors are retried on the same music
        if (playErrorCode != PlayDelegate.ErrorCode.DECODE_FAILE && playErrorCode != PlayDelegate.ErrorCode.NO_DECODER
                && playErrorCode != PlayDelegate.ErrorCode.UNKNOWN && playErrorCode != PlayDelegate.ErrorCode.IO_ERROR) {
            this.retryCount = 3;
        }

        // With retryCount at 0 after doPlay, an IO error replays the song at counts 0, 1 and 2,
        // which is three retries; at 3 it falls through.
        if (this.retryCount < 3) {
            LogMgr.debug("PlayControlImpl", "play fail,retry times:" + this.retryCount);
            this.retryCount += 1;

            if (this.playList != null && "电台".equals(this.playList.getName())) {
                MainService.getPlayProxy().play(currentMusic, false, 0);
            } else {
                MainService.getPlayProxy().play(currentMusic, true, 0);
            }
            LogMgr.debug("PlayControlImpl", "play music:" + currentMusic.name);
            return;
        }
        // Marking the song downloaded stops mode 0 in autoPlayNext from replaying it, because that
        // mode replays only songs whose downloaded flag is false.
        currentMusic.downloaded = true;
        // When the caller does not allow moving on, the failure is reported and the player stays
        // on this song.
        if (!canNext) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call()
                {
                    ob.IPlayControlObserver_PlayFailed(playErrorCode,false);
                }
            });
            return;
        }
        this.failCount += 1;
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_PlayFailed(playErrorCode,false);
            }
        });
        // Moves on while fewer than 5 failures have come in a row and the list holds more songs
        // than that. For a list of 3 that all fail, counts 1 and 2 advance and count 3 stops,
        // since 3 > 3 is false.
        if (this.failCount < 5 && (this.playList == null || this.playList.size() > this.failCount)) {
            LogMgr.debug("PlayControlImpl", "play fail,next music");
            replayCurrent(true);
        }else{
            LogMgr.debug("PlayControlImpl", "play fail num >= 5, stopplay");
            this.stopped = true;
        }

    }

    @Override
    public void onDownloadFinished(String path,Music music) {
        // Only files saved under the DirUtils directory with id 2 are handled, and only when the
        // downloaded song equals the current one; the current song then takes the path and is
        // added to the local music.
        if ((this.currentMusic != null) && (!TextUtils.isEmpty(path)) && (path.indexOf(DirUtils.getDirectory(2)) == 0)) {


            if (this.currentMusic.equals(music)) {



                this.currentMusic.filePath = path;

                ModMgr.getLocalMgr().addLocalMusic(this.currentMusic);
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {

    }

    @Override
    public void onBeforeChangePlayContent() {
    }

    @Override
    public void onOnRestart() {
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String arg0, String arg1) {

    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean arg0) {

    }

    @Override
    public void IListObserver_changeName(String srcName, String destName) {

    }

    @Override
    public void IListObserver_deleteList(String id) {
        // List names serve as ids here, so deleting the list with the playing list's name drops
        // the playing list.
        if ((this.playList != null) && (this.playList.getName().equals(id))) {
            clearPlayList();
        }
    }

    @Override
    public void IListObserver_initComplete() {
        // A saved login session means the lists are reloaded after login, so restoring is put off
        // until IListObserver_loadComplete.
        String sid = ConfMgr.getStringValue("", "login_sid", "");
        if (!TextUtils.isEmpty(sid)) {
            this.autoLogin = true;
        }
        if (!this.autoLogin) {
            restoreState();

            LogMgr.error("艾迦号", "IListObserver_initComplete load data");
        }
    }

    @Override
    public void IListObserver_insertList(String id) {

    }

    @Override
    public void IListObserver_insertOverflow(String id) {

    }

    @Override
    public void IListObserver_loadComplete() {
        // Runs only once after an auto-login succeeds, and restores state only when nothing was
        // set up in the meantime.
        if ((this.autoLogin) && (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone)) {
            this.autoLogin = false;
            if ((this.playList == null) || (this.playList.isEmpty())) {
                LogMgr.error("艾迦号", "IListObserver_loadComplete load data");
                restoreState();
            }
        }
    }
    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean arg0,
                                                        String arg1) {

    }

    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean arg0, String arg1,
                                                  String arg2) {

    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean arg0, String arg1,
                                           String arg2) {

    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean succ, String arg1, int arg2) {
        if (this.playList == null) {
            return;
        }
        // After a successful logout, a list of a user list type is dropped, since it belongs to
        // the account that left.
        if (succ && (ListType.USER_LIST_TYPES.contains(this.playList.getType()))) {
            clearPlayList();
        }

    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean succ, String arg1,
                                             String arg2) {
        // The auto-login flag is read again from config on each login.
        this.autoLogin = ConfMgr.getBooleanValue("", "login_auto_login", false);
        // After a manual login, a user-type list from before the login is dropped.
        if ((!this.autoLogin) && (this.playList != null)) {
            if (succ && (ListType.USER_LIST_TYPES.contains(this.playList.getType()))) {
                clearPlayList();
            }
        }

    }

    @Override
    public void IListObserver_startLoad() {

    }

    /**
     * Keeps currentMusic and playIndex in step after the contents of the playing list change. The
     * song is looked up with indexOfItem and then with indexOf. If it is gone from the new list
     * but was in the old one, playback stops and a replacement is chosen by mode. If it was in
     * neither list, only an error is logged.
     */
    @Override
    public void IListObserver_updateMusic(String listName,
                                          List<Music> oldlist, List<Music> newlist) {
        if ((this.playList == null) || (!this.playList.getName().equals(listName))) {
            return;
        }
        if (this.playMode == 3) {
            // Indices may have shifted, so the shuffled order is dropped and rebuilt on the next
            // random play.
            clearRandomOrder();
        }
        if (this.currentMusic == null) {
            return;
        }
        int curplayposition = this.playList.indexOfItem(this.currentMusic);

        if (curplayposition == -1) {
            curplayposition = this.playList.indexOf(this.currentMusic);
        }
        if (curplayposition != -1) {
            // The list's own instance replaces the held one, so later identity checks such as the
            // one in doPlay match it.
            this.currentMusic = this.playList.get(curplayposition);
            this.playIndex = curplayposition;
        } else {
            int oldlistcurrposition = -1;
            try {
                oldlistcurrposition = oldlist.indexOf(this.currentMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (oldlistcurrposition != -1) {
                stopCurrent();

                if (this.playList.isEmpty()) {
                    clearPlayList();
                    return;
                }
                if (("电台".equals(this.playList.getName())) || (this.playMode!=3)) {

                    // The next position is the old playIndex minus the song's old position,
                    // wrapped to 0 when it passes the end; when playIndex equalled that position,
                    // for example 4 and 4, playback restarts at 0.
                    int nextplayposition = this.playIndex - oldlistcurrposition;
                    if (nextplayposition >= this.playList.size()) {
                        nextplayposition = 0;
                    }

                    this.playIndex = nextplayposition;
                    refreshCurrentMusic();
                    playListAt(this.playList, this.playIndex);
                    return;
                }

                playRandomNext();
            } else {
                LogMgr.error("PlayControlImpl", "List change,current music missed,next music can't be find!");
            }
        }
    }

    /**
     * Fills the order with 0..listsize-1 and swaps each slot with one picked by nextRandom over
     * the whole range, then starts again at slot 0. For size 3, swapping slot 0 with slot 2 first
     * gives [2,1,0]. A size of 0 leaves the old order in place.
     */
    void shuffleOrder(int listsize)
    {
        if (listsize == 0) {
            return;
        }
        this.randomOrder = new int[listsize];
        this.randomPos = 0;
        for (int i = 0; i < listsize; i++) {
            this.randomOrder[i] = i;
        }

        for (int i = 0; i < listsize; i++) {
            int random = nextRandom(listsize);

            int cc = this.randomOrder[i];
            this.randomOrder[i] = this.randomOrder[random];
            this.randomOrder[random] = cc;
        }
    }

    /**
     * Maps Random.nextInt into 0..limit-1, for example -7 with a limit of 3 gives 7 % 3 = 1.
     * Math.abs(Integer.MIN_VALUE) is still negative, so that case is handled apart: MIN_VALUE % 3
     * is -2, negated to 2.
     */
    private int nextRandom(int limit)
    {
        if (this.random == null) {
            this.random = new Random(System.currentTimeMillis());
        }

        int result = this.random.nextInt();
        if (Integer.MIN_VALUE != result) {
            result = Math.abs(result) % limit;
        } else {
            result = -(Integer.MIN_VALUE % limit);
        }
        return result;
    }

    protected void setPlayContentListener(IPlayRemoteListener$OnPlayContentChangedListener pListener)
    {
        this.playContentListener = pListener;
    }

    protected void setReady(boolean ready){
        this.ready = ready;
    }

    /**
     * Starts one song on the play proxy after choosing its quality. It returns false for a null
     * song or when the proxy refuses with TOOFAST or NOCOPYRIGHT; chargeAndPlay does not use the
     * result.
     */
    boolean doPlay(Music music) {

        PlayManager.getInstance().isPauseFaild=false;

        if (music == null) {
            return false;
        }

        // When switching songs, the outgoing song loses its rank and selected flag, so its quality
        // is picked again the next time it plays.
        if (this.currentMusic != null) {
            if (this.currentMusic == music) {
                this.currentMusic.rank = music.rank;
                this.currentMusic.selected = music.selected;
            } else {
                this.currentMusic.rank = 0;
                this.currentMusic.selected = false;
            }
        }

        // A rank of 0 or a selected song gets the quality currently in use, and library songs are
        // then raised to at least the Q_PERFECT ordinal.
        if ((music.rank == 0) || (music.selected)) {
            music.rank = QualityUtils.getMusicNowPlayingQuality(music);
        }

        if ((music.isFromQuku()) && (music.rank < DownloadProxy.Quality.Q_PERFECT.ordinal())) {
            music.rank = DownloadProxy.Quality.Q_PERFECT.ordinal();
        }

        this.retryCount = 0;
        music.downloaded = false;

        PlayProxy.ErrorCode error;

        // In INIT status the cached progress becomes the start position, for example a position
        // restored at startup; in any other status the song starts from 0.
        PlayProxy.Status status = getStatus();
        if (this.playContentListener != null) {
            this.playContentListener.onPlayContentChanged(PlayDelegate.PlayContent.MUSIC);
        }

        if (this.playList != null && "电台".equals(this.playList.getName())) {
            if (status == PlayProxy.Status.INIT) {
                error = MainService.getPlayProxy().play(music, true, progress);
            } else {
                error = MainService.getPlayProxy().play(music, true, 0);
            }

        } else {
            if (status == PlayProxy.Status.INIT) {
                error = MainService.getPlayProxy().play(music, false, progress);
            } else {
                error = MainService.getPlayProxy().play(music, false, 0);
            }
        }

        LogMgr.debug("PlayControlImpl", "play music:" + music.name + " path:" + music.filePath);

        // Cancels any prefetch once the new song is handed to the proxy.
        stopPlayer();

        if (error == PlayProxy.ErrorCode.TOOFAST) {
            LogMgr.error("PlayControlImpl", "play click too fast");
            return false;
        } else if (error == PlayProxy.ErrorCode.NOCOPYRIGHT) {
            LogMgr.error("PlayControlImpl", "play no copyright");
            return false;
        }

        // The ad manager hears only of songs the proxy accepted.
        this.adMgr.onMusicPlay(music);
        return true;
    }

    protected void registerObservers()
    {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, this);
    }

    protected void unregisterObservers()
    {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, this);

        // Saves with force, so the one-second throttle cannot drop the last state written before
        // the observers go.
        saveState(true);
    }

    public void setPlayMode(final int mode) {
        // Setting the same mode does nothing; a real change drops the shuffled order, broadcasts
        // the mode and tells the observers.
        if (this.playMode != mode) {
            this.playMode = mode;
            clearRandomOrder();

            KwCarPlay.sendPlayerModeBroadcast(App.getInstance(),this.playMode);

            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call()
                {
                    ob.IPlayControlObserver_ChangePlayMode(playMode);
                }
            });
        }
    }

    public int getPlayMode() {
        return this.playMode;
    }

    /**
     * Plays one song of a list and starts it at position i when i is 0 or more. It refuses while
     * the intercept manager is blocking, during the ad's skip limit, or when the index is out of
     * range. An index of -1 in mode 3 means a random song from the list.
     */
    public boolean playListAtProgress(MusicList list, int index, int i) {

        PlayManager.getInstance().isPauseFaild=false;

        if ((list == null)){
            return false;
        }
        if (ModMgr.getInterceptMgr().isBlocking()) {
            return false;
        }
        // For example, a 5-second skip limit gives minTime 5000, so a progress of 3000 shows the
        // toast and refuses.
        int minTime = this.adMgr.getSkipSeconds() * 1000;
        if ((this.adMgr.isSkipLimited()) && (getProgress() < minTime)) {
            ToastUtil.showDefault("广告时间，" + minTime / 1000 + "秒后可跳过");
            return false;
        }

        if ((index == -1) && (this.playMode == 3))
        {
            this.adMgr.onUserPlay();

            // A new shuffled order is built for the list and a random song plays, without the
            // bounds checks below.
            clearRandomOrder();
            this.playList = list;
            KwCarPlay.setNowPlayingListLoadComplete(true);

            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call()
                {
                    ob.IPlayControlObserver_ChangeCurList();
                }
            });

            playRandomNext();
            return true;
        }else if (index >= list.size()){
            return false;
        } else if (index < 0) {
            return false;
        } else {
            this.adMgr.onUserPlay();
            // Observers are told only when the list really changes, and mode 3 drops the order
            // that belonged to the old list.
            if (!list.equals(this.playList)) {
                if (this.playMode == 3) {
                    clearRandomOrder();
                }
                this.playList = list;
                KwCarPlay.setNowPlayingListLoadComplete(true);
                MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                    @Override
                    public void call()
                    {
                        ob.IPlayControlObserver_ChangeCurList();
                    }
                });
            }

            this.playedTime = 0;
            this.failCount = 0;

            this.stopped = false;
            // Logs the song being left with end type 1 before the new song's data replaces
            // logInfo.
            this.logInfo.endType = 1;
            logPlayInfo("playNow");
            Music music = list.get(index);

            // The position is set before chargeAndPlay because doPlay reads progress when the
            // status is INIT; it is set back to 0 once chargeAndPlay returns. playListAt passes 0
            // here.
            if (i > -1) {
                this.duration = music.duration;
                this.progress = i;
            }

            if ((music != this.currentMusic) && (i < 0)) {
                this.duration = 0;
                this.progress = 0;
            }
            // chargeAndPlay returns true, so the song becomes current and its log timing starts
            // even if the charge check refuses it later through onFailed.
            boolean ok = chargeAndPlay(music);
            if (ok) {
                this.duration = 0;
                this.progress = 0;
                this.currentMusic = music;
                this.logInfo.music = this.currentMusic;
                this.logInfo.list = this.playList;
                this.logInfo.startTime = System.currentTimeMillis();
                this.playIndex = index;

                MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                    @Override
                    public void call()
                    {
                        ob.IPlayControlObserver_Play(currentMusic);
                    }
                });
            }
            return ok;
        }
    }

    /**
     * Switches to a list without playing anything; the current song and index are cleared until a
     * play call picks one.
     */
    public boolean startPlayList(MusicList list) {
        this.newListPending = true;
        stopCurrent();
        this.playList = list;

        KwCarPlay.setNowPlayingListLoadComplete(true);
        this.currentMusic = null;
        this.playIndex = (-1);

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });
        return true;
    }

    public boolean playListAt(MusicList play_list,int song_index){
        if ((play_list == null)) {
            return false;
        }
        return playListAtProgress(play_list, song_index, 0);
    }

    /**
     * Persists the list name, index, quality, duration, progress and play mode. A save that is not
     * forced is dropped within one second of the last one; for example, a call at 10000 after a
     * save at 9500 writes nothing. With no list, or no current song, the slots get empty defaults
     * and a position of -1.
     */
    public void saveState(boolean force) {
        long now = System.currentTimeMillis();
        if (!this.configLoaded) {
            return;
        }
        if ((!force) && (now - this.lastSaveTime < 1000L)) {
            return;
        }

        this.lastSaveTime = now;
        if ((this.playList == null) || (TextUtils.isEmpty(this.playList.getName()))) {
            ConfMgr.setIntValue("PlayControl", "CurMusicQuality", 0, false);
            ConfMgr.setStringValue("PlayControl", "CurListName", "", false);
            ConfMgr.setLongValue("PlayControl", "CurMusicPos", -1L, false);
            ConfMgr.setLongValue("PlayControl", "CurDuration", 0L, false);
            ConfMgr.setLongValue("PlayControl", "CurProgress", 0L, false);
        } else {
            ConfMgr.setStringValue("PlayControl", "CurListName", this.playList.getName(), false);
            if ((this.playIndex == -1) || (this.currentMusic == null)) {
                ConfMgr.setIntValue("PlayControl", "CurMusicQuality", 0, false);
                ConfMgr.setLongValue("PlayControl", "CurMusicPos", -1L, false);

                ConfMgr.setLongValue("PlayControl", "CurDuration", 0L, false);
                ConfMgr.setLongValue("PlayControl", "CurProgress", 0L, false);
            } else {
                ConfMgr.setIntValue("PlayControl", "CurMusicQuality", this.currentMusic.rank, false);
                ConfMgr.setLongValue("PlayControl", "CurMusicPos", (long) this.playIndex, false);

                ConfMgr.setLongValue("PlayControl", "CurDuration", (long) this.duration, false);
                ConfMgr.setLongValue("PlayControl", "CurProgress", (long) this.progress, false);
            }
        }
        // The play mode is written in every case that gets past the checks above.
        ConfMgr.setLongValue("PlayControl", "PlayMode_v2", (long) this.playMode, false);

    }

    /**
     * Stops the current playback, broadcasts INIT and asks the charge manager about this one song.
     * Free songs go on to doPlay. Each refusal is turned into an error code and sent through
     * onFailed. The method always returns true, so callers learn of a refusal only through
     * onFailed.
     */
    boolean chargeAndPlay(Music music) {

        List<Music> list = new ArrayList<>();
        list.add(music);

        stopCurrent();

        KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(),PlayProxy.Status.INIT.ordinal(),music);
        MusicChargeManager.getInstance().checkBeforePlay(list, 0, new MusicChargeListener() {
            @Override
            public void onMusicChargeResult(Music music, MusicChargeStatus status, String message) {


                PlayDelegate.ErrorCode errorCode = PlayDelegate.ErrorCode.SUCCESS;
                switch (status) {
                    case VIP:
                        errorCode =PlayDelegate.ErrorCode.NOT_VIP_USER;
                        KwCarPlay.sendPaySongAction(App.getInstance(),music,1);
                        break;
                    case CarVip:
                        errorCode =PlayDelegate.ErrorCode.NOT_CAR_VIP_USER;
                        KwCarPlay.sendPaySongAction(App.getInstance(),music,1);
                        break;
                    case Song:
                        errorCode =PlayDelegate.ErrorCode.SONG;
                        KwCarPlay.sendPaySongAction(App.getInstance(),music,2);
                        break;
                    case Album:
                        errorCode =PlayDelegate.ErrorCode.ALBUM;
                        KwCarPlay.sendPaySongAction(App.getInstance(),music,3);
                        break;
                    case Fail:
                        errorCode =PlayDelegate.ErrorCode.Check_Fail;
                        break;
                    case Free:
                        doPlay(music);
                        errorCode =PlayDelegate.ErrorCode.SUCCESS;
                        break;
                    default:
                        break;
                }
                // VIP, car VIP and failed checks go to onFailed with canNext false, and song or
                // album purchases with canNext true; onFailed treats the VIP codes by pay
                // behaviour before canNext is read.
                if(errorCode!= PlayDelegate.ErrorCode.SUCCESS){
                    final PlayDelegate.ErrorCode finalErrorCode = errorCode;
                    MessageManager.getInstance().postNow(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            boolean autoNext = false;
                            autoNext = finalErrorCode != PlayDelegate.ErrorCode.NOT_VIP_USER
                                    && finalErrorCode != PlayDelegate.ErrorCode.NOT_CAR_VIP_USER
                                    && finalErrorCode != PlayDelegate.ErrorCode.Check_Fail;
                            onFailed(finalErrorCode,autoNext);
                        }
                    });

                }else{
                    Log.e("kuwolog", "retryPlayVipTimes = 0  1");
                    retryVipTimes=0;
                }

                Log.d("PlayControlImpl", "music: " + music.name + " status: " + status + " message: " + message);
            }
        });

        return true;
    }

    /**
     * While the main activity is missing and no ad plays, it tries again after 2.5 s. The counter
     * rises on every missing-activity call, so from 0 it schedules at 0, 1 and 2 and gives up at
     * 3, which is three delayed retries. Otherwise it starts playback when the isAutoPlay setting
     * is on.
     */
    final void retryAutoPlay() {

        if ((MainActivity.getInstance() == null) && (!AdAudioCtrl.getInstance().isAdPlaying())) {
            LogMgr.error("MusicChargeTask", "MainActivity为空" + this.mainActivityRetries);
            if (this.mainActivityRetries < 3) {
                MessageManager.getInstance().postDelayed(2500, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        LogMgr.error("MusicChargeTask", "重试自动播放"+mainActivityRetries);
                        retryAutoPlay();
                    }
                });
            }
            this.mainActivityRetries += 1;
            return;
        }
        boolean autoPlay = KwSettingMgr.getInstance().getBoolean("isAutoPlay", false);

        if (autoPlay) {
            KwCarPlay.autoPlay();
        }
    }

    /**
     * Reads the saved mode, list, index, quality, duration and progress back and tells observers
     * the song is ready, without starting it. A missing list or song sets configLoaded and returns
     * early, which skips the STOP broadcast and the retry counter reset.
     */
    void restoreState() {
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
               retryAutoPlay();
            }
        });
        this.playMode = ((int) ConfMgr.getLongValue("PlayControl", "PlayMode_v2", 2L));

        String curlist = ConfMgr.getStringValue("PlayControl", "CurListName", "");
        LogMgr.info("升级", "curlist:" + curlist);

        KwCarPlay.sendPlayerModeBroadcast(App.getInstance(),this.playMode);

        if (!TextUtils.isEmpty(curlist)) {
            this.playList = ModMgr.getListMgr().getList(curlist);

            KwCarPlay.setNowPlayingListLoadComplete(true);
            if (this.playList == null) {
                this.configLoaded = true;
                return;
            }
            // A saved position of -1, or one past the end of the list, leaves no current song
            // through refreshCurrentMusic.
            this.playIndex = ((int) ConfMgr.getLongValue("PlayControl", "CurMusicPos", -1L));
            refreshCurrentMusic();
            if (this.currentMusic == null) {
                this.configLoaded = true;
                return;
            }
            this.currentMusic.rank = ConfMgr.getIntValue("PlayControl", "CurMusicQuality", 0);
            this.duration = ((int) ConfMgr.getLongValue("PlayControl", "CurDuration", (long) this.duration));
            this.progress = ((int) ConfMgr.getLongValue("PlayControl", "CurProgress", (long) this.progress));


            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                @Override
                public void call()
                {
                    ob.IPlayControlObserver_ReadyPlay(currentMusic);
                }
            });
        }
        this.configLoaded = true;
        KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(),PlayProxy.Status.STOP.ordinal(),currentMusic);

        mainActivityRetries = 0;
    }

    void refreshCurrentMusic() {

        LogMgr.error("艾迦号", "curPlayList size: " + (this.playList == null ? 0 : Integer.valueOf(this.playList.size())));
        // Takes the song at playIndex when the index lies inside the list; otherwise both the song
        // and the index are cleared to null and -1.
        if ((this.playList != null) && (this.playIndex < this.playList.size()) && (this.playIndex > -1)) {
            this.currentMusic = this.playList.get(this.playIndex);
        } else {
            this.currentMusic = null;
            this.playIndex = -1;
        }
    }

    /**
     * Stops playback and forgets the list, the song and the index, then tells observers the
     * current list changed.
     */
    public void clearPlayList() {
        stopCurrent();

        this.playList = null;
        this.currentMusic = null;
        this.playIndex = -1;

        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
            @Override
            public void call()
            {
                ob.IPlayControlObserver_ChangeCurList();
            }
        });
    }

    public int getPlayIndex() {
        return this.playIndex;
    }

    public int getDuration() {
        if (!this.ready) {
            return 0;
        }
        PlayProxy.Status s = getStatus();

        // In INIT status the proxy has no song loaded, so the cached or restored duration is
        // returned instead.
        if ((s == PlayProxy.Status.INIT) && (this.currentMusic != null)) {
            return this.duration;
        }
        int temp = MainService.getPlayProxy().getDuration();
        return temp;
    }

    public int getProgress() {
        if (!this.ready) {
            return 0;
        }
        PlayProxy.Status s = getStatus();

        if ((s == PlayProxy.Status.INIT) && (this.currentMusic != null)) {
            return this.progress;
        }
        // The value read from the player is cached, so saveState and logPlayInfo see the latest
        // position.
        this.progress = MainService.getPlayProxy().getCurrentPos();
        return this.progress;
    }

    public PlayProxy.Status getStatus() {
        if (!this.ready) {
            return PlayProxy.Status.INIT;
        }
        PlayProxy.Status temp = MainService.getPlayProxy().getStatus();
        return temp;
    }

    public MusicList getPlayList() {
        return this.playList;
    }

    /**
     * Cancels the prefetch too, because a prefetched song was chosen from the old order.
     */
    void clearRandomOrder() {
        if (this.randomOrder != null) {
            stopPlayer();
        }
        this.randomOrder = null;
    }

    /**
     * Prefetches the song that autoPlayNext would play next. In mode 1 or the "电台" list it is the
     * following song, with none after the last. Mode 2 wraps, so index 4 of 5 gives 0. Mode 3 uses
     * randomOrder[randomPos], the next slot, since playRandomNext advances randomPos after
     * playing. Songs with a musicId of 0 are skipped, and so is any prefetch while an ad song is
     * held.
     */
    void prefetchNext() {
        Music nextMusic = null;

        if ((this.playMode == 1) || ((this.playList != null) && ("电台".equals(this.playList.getName())))) {
            int index = getPlayIndex();
            if ((index > -1) && (index < this.playList.size() - 1) && (this.playList.size() > 1)) {
                nextMusic = this.playList.get(index + 1);
            }
        } else if (this.playMode == 2) {
            int index = getPlayIndex();
            if ((index > -1) && (index < this.playList.size())) {
                if (index < this.playList.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                nextMusic = this.playList.get(index);
            }
        } else if (this.playMode == 3) {
            if ((this.randomOrder != null) && (this.randomPos < this.randomOrder.length) &&
                    (this.randomOrder[this.randomPos] < this.playList.size())) {
                nextMusic = this.playList.get(this.randomOrder[this.randomPos]);
            }
        }
        if ((nextMusic != null) && (nextMusic.musicId != 0L) &&
                (this.adMgr.getAdMusic() == null))
        {
            MainService.getPlayProxy().prefetch(nextMusic);
            LogMgr.debug("PlayControlImpl", "prefetch music :" + nextMusic.name);
        }
    }

    /**
     * Cancels any prefetch started by prefetchNext.
     */
    void stopPlayer() {
        MainService.getPlayProxy().cancelPrefetch();
    }

    /**
     * Builds a new order when none exists or the old one is used up, plays its next slot and
     * advances; with 4 songs, randomPos reaches 4 after four plays and the fifth call shuffles
     * again.
     */
    void playRandomNext() {
        if ((this.playList == null) || (this.playList.size() == 0)) {
            LogMgr.debug("PlayControlImpl", "randPlayCurList,curlist == 0");
        }

        if ((this.randomOrder == null) || (this.randomPos >= this.randomOrder.length)) {
            shuffleOrder(this.playList.size());
        }

        if ((this.randomOrder != null) && (this.randomPos < this.randomOrder.length) &&
                (this.randomOrder[this.randomPos] >= 0)) {
            playListAt(this.playList, this.randomOrder[this.randomPos]);

            this.randomPos += 1;
        }
    }

    /**
     * With pp false, as after a user stop, the intercept manager may take over and a pending ad
     * plays before any song; the direction is also set back to forward. With pp true, as after a
     * failure, the next song is chosen straight away.
     */
    private void replayCurrent(boolean pp) {
        if (!pp) {
            if (ModMgr.getInterceptMgr().interceptNext(this.duration, this.currentMusic.extraResource)) {
                return;
            }
            if (this.adMgr.hasPendingAd()) {
                PlayProxy.ErrorCode pError = MainService.getPlayProxy().playAd(this.adMgr.getAdMusic(), 0);

                if (PlayProxy.ErrorCode.SUCCESS == pError) {

                    MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                        @Override
                        public void call()
                        {
                            ob.IPlayControlObserver_Play(adMgr.getAdMusic());
                        }
                    });
                }

                return;
            }
            this.isReversed = false;
        }
        autoPlayNext();
    }

    public void pausePlayback() {
        if (!this.ready) {
            return;
        }
        MainService.getPlayProxy().pause();
    }

    /**
     * logged, playTime, endType and errorCode are kept; logged stays true once set.
     */
    void resetLogInfo() {
        this.logInfo.music = null;
        this.logInfo.list = null;
        this.logInfo.blockCount = 0;
        this.logInfo.blockTime = 0;
        this.logInfo.delay = 0L;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Stores the target position and restarts the current song through chargeAndPlay, so the
     * charge check runs again. With no current song it plays playIndex of the list, which returns
     * false when the list is null.
     */
    public boolean seekTo(int progress) {
        PlayManager.getInstance().isPauseFaild = false;
        this.progress = progress;
        boolean ok = false;
        if (this.currentMusic != null) {
            ok = chargeAndPlay(this.currentMusic);
        } else {
            ok = playListAt(this.playList, this.playIndex);
        }
        return ok;
    }

    public void autoPlayNext() {
        // Picks and plays the next song when the current one ends or fails, following playMode
        // and, in modes 1 and 2, the direction. The "电台" list always moves forward and stops after
        // its last song.
        if ((this.playList == null) || (this.playList.size() == 0)){
            LogMgr.error("PlayControlImpl", "autoPlayNext current list error");
            return;
        }

        int index;
        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.PASSIVE);

        // playListAtProgress sets failCount to 0, so the count is saved and put back here; this
        // lets failures in a row add up in onFailed.
        int tempFailCount = this.failCount;
        if ("电台".equals(this.playList.getName())) {
            index = getPlayIndex();
            if ((index > -1) && (index < this.playList.size() - 1)) {
                playListAt(this.playList, index + 1);
            }
        } else if (this.playMode == 0) {
            // onFailed marks a failing song downloaded, so this mode replays only songs that ended
            // normally, starting from 0.
            if (!this.currentMusic.downloaded) {
                this.duration = 0;
                this.progress = 0;
                playListAt(this.playList, this.playIndex);
            }
        } else if (this.playMode == 1) {
            index = getPlayIndex();
            if (this.isReversed) {
                if ((index > 0) && (index < this.playList.size())) {
                    playListAt(this.playList, index - 1);
                } else if ((index == 0) && (this.playList.size() != 0)) {
                    this.currentMusic = this.playList.get(this.playList.size() - 1);

                    resolveCurrentIndex();
                    this.progress = (this.duration = 0);
                    saveState(true);

                    MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                        @Override
                        public void call()
                        {
                            ob.IPlayControlObserver_ReadyPlay(currentMusic);
                        }
                    });
                }
            } else if ((index > -1) && (index < this.playList.size() - 1)) {
                playListAt(this.playList, index + 1);
            } else if ((index == this.playList.size() - 1) && (this.playList.size() != 0)) {
                this.currentMusic = this.playList.get(0);

                resolveCurrentIndex();
                this.progress = (this.duration = 0);

                saveState(true);

                ModMgr.getPlayControl().onListEnd();

                MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL,new MessageManager.Caller<IPlayControlObserver>(){
                    @Override
                    public void call()
                    {
                        ob.IPlayControlObserver_ReadyPlay(currentMusic);
                    }
                });
                KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(),PlayProxy.Status.STOP.ordinal(),currentMusic);
            }
        } else if (this.playMode == 2) {
            index = getPlayIndex();
            if (this.isReversed) {
                // Mode 2 wraps both ways: backwards from index 0 it plays size - 1, and forwards
                // from the last index it plays 0.
                if ((index > -1) && (index < this.playList.size())) {
                    if (index == 0)
                        index = this.playList.size();
                    playListAt(this.playList, index - 1);
                }
            } else if ((index > -1) && (index < this.playList.size())) {
                if (index == this.playList.size() - 1)
                    index = 0;
                else {
                    index++;
                }
                playListAt(this.playList, index);
            }
        } else if (this.playMode == 3) {
            playRandomNext();
        }
        this.failCount = tempFailCount;
    }

    /**
     * Finds playIndex for currentMusic in the list and clears the song when it is not found; with
     * no list, both are cleared.
     */
    void resolveCurrentIndex() {
        if (this.playList != null) {
            this.playIndex = this.playList.indexOfItem(this.currentMusic);

            if (this.playIndex == -1)
                this.currentMusic = null;
        }
        else {
            this.currentMusic = null;
            this.playIndex = -1;
        }
    }

    public Music getCurrentMusic() {
        if (this.adMgr.getAdMusic() != null) {
            return this.adMgr.getAdMusic();
        }
        return this.currentMusic;
    }

    public void stopCurrent() {
        if (!this.ready) {
            return;
        }

        // The ad manager hears of the stop before the proxy stops.
        this.adMgr.handleStop(false);
        MainService.getPlayProxy().stop();
    }

    /**
     * Writes one play record for the song in logInfo: a pipe-separated service-level line, a play
     * log for end types 0 and 1, a broadcast of the end type, and a second line for errors other
     * than the storage and network ones listed. logInfo is cleared afterwards, even after an
     * exception, but not after the early returns.
     */
    private void logPlayInfo(String reason) {

        if (this.logInfo.music == null) {
            LogMgr.debug("PlayControlImpl", "psrc: log music null");
            return;
        }

        try {

            PlayProxy.PlayLogInfo info = MainService.getPlayProxy().getPlayLogInfo();


            if (info == null) {
                LogMgr.debug("PlayControlImpl", "psrc: info null");
                return;
            }


            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            StringBuilder sb = new StringBuilder(2048);

            // A progress of 95000 is logged as PT:95 seconds; with no progress, the play time
            // chosen in onRealStart is used.
            int playTime = this.progress > 0 ? this.progress : this.logInfo.playTime;


            playTime /= 1000;


            sb.append("NA:").append(this.logInfo.music.name).append("|AR:").append(this.logInfo.music.artist).append("|AL:")
                    .append(this.logInfo.music.album).append("|RID:").append(this.logInfo.music.musicId)
                    .append("|DUR:").append(this.logInfo.music.duration).append("|T:").append(info.fromCache ? 0 : 1).append("|CTYPE:")
                    .append(this.logInfo.music.isLocalReady() ? "song1" : "song0").append("|PT:")
                    .append(playTime).append("|DELAY:").append(this.logInfo.delay).append("|BLKTM:").append(this.logInfo.blockTime)
                    .append("|BLKCNT:").append(this.logInfo.blockCount).append("|BR:").append(info.bitrate)
                    .append("|FMT:").append(info.format).append("|CACHE:").append(info.fromCache ? 0 : 1)
                    .append("|LSRC:").append(this.logInfo.list.getName()).append("|FISIZE:")
                    .append(this.logInfo.music.fileSize).append("|SPEED:").append(info.speed).append("|ENDTYPE:").append(this.logInfo.endType)

                    .append("|MEM:").append(DeviceUtils.TOTAL_MEM);

            // Songs from the list named "电台" are logged with the Radio log type, and songs from
            // any other list with the Music type.
            PlayLog.LogType type = "电台".equals(this.logInfo.list.getName()) ? PlayLog.LogType.Radio : PlayLog.LogType.Music;

            switch (this.logInfo.endType) {
                case 0:
                    // the first stop after a new list was set is reported as end type 1
                    if (newListPending) {
                        newListPending = false;
                        ServiceLogUtils.logPlay(type, 1, this.logInfo.music, playTime, DownloadProxy.Quality.fromBitrate(info.bitrate)
                                .ordinal(), this.logInfo.list.getName());
                        break;
                    }
                    ServiceLogUtils.logPlay(type, this.logInfo.endType, this.logInfo.music, playTime, DownloadProxy.Quality.fromBitrate(info.bitrate)
                            .ordinal(), this.logInfo.list.getName());
                    break;
                case 1:
                    ServiceLogUtils.logPlay(type, this.logInfo.endType, this.logInfo.music, playTime, DownloadProxy.Quality.fromBitrate(info.bitrate)
                            .ordinal(), this.logInfo.list.getName());
                    break;

                default:
                    break;
            }

            ServiceLevelLogger.sendLog(LogDef.LogType.PLAY_MUSIC.name(), sb.toString(), 0);

            this.logInfo.logged = true;

            KwCarPlay.sendPlayEndBroadcast(App.getInstance(),this.logInfo.endType);

            // Failure entries for storage, network and Wi-Fi-only reasons are left out of this
            // second log; any other end type 2 gets the reason appended and its error code
            // attached.
            if ((this.logInfo.endType == 2)
                    && (this.logInfo.errorCode != PlayDelegate.ErrorCode.NO_SPACE.ordinal())
                    && (this.logInfo.errorCode != PlayDelegate.ErrorCode.ONLYWIFI.ordinal())
                    && (this.logInfo.errorCode != PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal())
                    && (this.logInfo.errorCode != PlayDelegate.ErrorCode.NO_NETWORK.ordinal())
                    && (this.logInfo.errorCode != PlayDelegate.ErrorCode.NO_SDCARD.ordinal())) {
                sb.append("|ExtraContent:").append(reason);
                ServiceLevelLogger.sendLog(LogDef.LogType.PLAY.name(), sb.toString(), this.logInfo.errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetLogInfo();
    }

    /**
     * Clears the backwards direction even when it returns early. Mode 3 plays a random song unless
     * the list is "电台"; otherwise it plays the following song and wraps, so index 4 of 5 gives 0.
     * It returns true even when no index is set and nothing plays.
     */
    public boolean playNextSong(){
        this.isReversed = false;

        if (!this.ready) {
            return false;
        }
        if ((this.playList == null) || (this.playList.size() == 0)) {
            ToastUtil.showDefault("当前无歌曲播放");
            return false;
        }

        if ((this.playMode == 3) && (!"电台".equals(this.playList.getName()))) {
            playRandomNext();
            return true;
        }

        int index = getPlayIndex();
        if ((index > -1) && (index < this.playList.size())) {
            if (index == this.playList.size() - 1) {
                index = 0;
            } else {
                index++;
            }

            playListAt(this.playList, index);
        }
        return true;
    }

    /**
     * The direction is set before the ready check, so it stays set even when nothing plays. The
     * "電台" case does not apply here; the "电台" list moves forward through playNextSong, which
     * clears the direction again, and mode 3 ignores direction. Index 0 becomes the list size, so
     * size - 1 plays.
     */
    public boolean playPreviousSong(){
        this.isReversed = true;
        if (!this.ready) {
            return false;
        }

        if ((this.playList == null) || (this.playList.size() == 0)) {
            ToastUtil.showDefault("当前无歌曲播放");
            return false;
        }

        if ("电台".equals(this.playList.getName())) {
            playNextSong();
            return true;
        }

        if ((this.playMode == 3) && (!"电台".equals(this.playList.getName()))) {
            playRandomNext();
            return true;
        }

        int index = getPlayIndex();
        if ((index > -1) && (index < this.playList.size())) {
            if (index == 0) {
                index = this.playList.size();
            }

            playListAt(this.playList, index - 1);
        }
        return true;
    }
    /**
     * Resumes a paused song, and restarts one in INIT or STOP status at the cached progress
     * through playListAtProgress. It returns true while playing or buffering without pausing, and
     * false for any other status.
     */
    public boolean togglePlay(){
        PlayManager.getInstance().isPauseFaild = false;
        if (!this.ready) {
            return false;
        }

        if (this.currentMusic == null) {
            ToastUtil.showDefault("当前无歌曲播放");
            return false;
        }

        if (getStatus() == PlayProxy.Status.PAUSE) {
            return MainService.getPlayProxy().resume();
        }

        if ((getStatus() == PlayProxy.Status.INIT) || (getStatus() == PlayProxy.Status.STOP)) {
            return playListAtProgress(this.playList, this.playIndex, this.progress);
        }

        if ((getStatus() == PlayProxy.Status.PLAYING) ||
                (getStatus() == PlayProxy.Status.BUFFERING)) {
            return true;
        }
        return false;
    }
}
