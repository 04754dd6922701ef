/*
 * Bridges player callbacks and room requests for live shows. Player events are forwarded to
 * ILivePlayObserver listeners through MessageManager. The first video or audio start, or an error,
 * after play() sends one timing log built from the stored play result. Play-info replies are
 * fetched on KwThreadPool, kept in playResult and then turned into screens, dialogs or SendNotice
 * events. While playing, pollTimer and onRestartAuto call reconnect, which refreshes the live
 * signature held in playResult and in the current RoomInfo.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;
import cn.zenrevik.show.base.netrunner.NetRequestType;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.ILivePlayObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.showStatLog.LogRequest;
import cn.zenrevik.show.ui.utils.ShowDialog;

public class LivePlayImpl extends ILivePlay {
    private static int pendingCount = 0;
    /**
     * Static, so the restart budget is shared by every instance; play() and a successful signature
     * refresh set it back to 0.
     */
    static int restartCount = 0;
    /**
     * Set by play(). reportPlayStat sends nothing while it is 0, and each report path clears it,
     * so only the first start or error after a play() is logged.
     */
    protected long startTime = 0;
    private boolean enabled = true;
    /**
     * Started by play() with 200 * 1000 and stopped by stop, by errors, by player stops and by
     * stopRefreshTimer; each tick re-fetches the live signature.
     */
    private KwTimer pollTimer = new KwTimer(new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer timer) {
            if (enabled) {
                reconnect();
            }
        }
    });
    /**
     * Last play-info reply from any of the three request paths; reconnect needs its live info's
     * signature, and reportPlayStat needs its log tag, id and url.
     */
    LivePlayResult playResult;

    public LivePlayImpl() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onVideoStartPlaying() {
        final Singer singer = ModMgr.getShowRoomMgr().getCurrentSinger();
        // Only live methods "3", "1" and "2" are logged here; method "4" is logged by
        // onAudioStartPlaying, so one start is not logged twice.
        if (singer != null && ("3".equals(singer.getLiveMethod()) || "1".equals(singer.getLiveMethod()) || "2".equals(singer.getLiveMethod()))) {
            reportPlayStat(true);
            startTime = 0;
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveVideoStart();
            }
        });
    }

    @Override
    public void onAudioStartPlaying() {
        final Singer singer = ModMgr.getShowRoomMgr().getCurrentSinger();
        // Unlike the video callback, a missing singer returns before observers are notified.
        if (singer == null)
            return;
        if ("4".equals(singer.getLiveMethod())) {
            reportPlayStat(true);
            startTime = 0;
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveAudioStart();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, final int sarNum, final int sarDen) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveVideoSizeChanged(width, height, sarNum, sarDen);
            }
        });
    }

    @Override
    public void onEncounteredError() {
        // skipTimer is inherited; when it is set, the timer is left to whoever manages it.
        if (!skipTimer && pollTimer != null) {
            pollTimer.stop();
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                // Reporting and clearing startTime happen in the posted caller, so they run when
                // MessageManager dispatches it, not on the player's thread; once startTime is 0,
                // further calls send nothing.
                reportPlayStat(false);
                ob.onLiveError();
                startTime = 0;
            }
        });
    }

    @Override
    public void onPlayerStopped() {
        if (!skipTimer && pollTimer != null) {
            pollTimer.stop();
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveStopped();
            }
        });
    }

    @Override
    public void onPlayerPaused() {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLivePaused();
            }
        });
    }

    @Override
    public void onBuffering(final float bufferPercent) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveBuffering(bufferPercent);
            }
        });
    }

    @Override
    public void onProgress(final int currentPosition) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_LIVEPLAY, new MessageManager.Caller<ILivePlayObserver>() {
            @Override
            public void call() {
                ob.onLiveProgress(currentPosition);
            }
        });
    }

    @Override
    public void onRestartAuto() {
        if (restartCount < 3) {
            restartCount++;
            reconnect();
        }
    }

    @Override
    public void playShow(String startposition, String serverAddress, ShowTransferParams showTransferParms) {
        if (!StringUtils.isNotEmpty(startposition)) {
            return;
        }
        // ten-character ids starting with "2" are not opened here
        if(startposition.length() != 10 || !startposition.startsWith("2")) {
            requestPlayUrl(startposition, serverAddress, showTransferParms);
        }
    }

    /**
     * Builds the play URL from the id, server address and optional show extra, then fetches play
     * info on a worker thread. A blank URL aborts silently. Outcomes are shown to the user as
     * dialogs or toasts rather than sent as notices.
     */
    private void requestPlayUrl(final String startposition, final String serverAddress, final ShowTransferParams showTransferParms) {
        ShowTransferParams.ShowParmas showParmas;
        String extra;
        if (showTransferParms != null && (showParmas = showTransferParms.getShowParams()) != null) {
            extra = showParmas.getExtra();
        } else {
            extra = null;
        }

        String playURl = ModMgr.getShowRoomMgr().getPlayUrl(startposition, serverAddress, extra);
        if (TextUtils.isEmpty(playURl)) {
            return;
        }

        NetRequestRunner<LivePlayResult> playRunner = new NetRequestRunner<LivePlayResult>(playURl, NetRequestType.GET, LivePlayResult.class) {
            @Override
            public void onRequestFailed(String msg, Throwable throwable) {
                ShowDialog.showErrorDialog(msg);
            }

            @Override
            public void onRequestSuccess(final LivePlayResult livePlayResult) {
                if (livePlayResult.isSuccess()) {
                    // The stored result and the screen change run in the MessageManager queue, not
                    // on the request thread.
                    MessageManager.getInstance().post(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            playResult = livePlayResult;
                            final Singer singer = ModMgr.getShowRoomMgr().getCurrentSinger();
                            if (singer == null)
                                return;
                            if (singer.isLive()) {
                                // The server address takes the place of a source id here.
                                JumpUtils.openAudioLivePlay(singer, playResult, serverAddress);
                            } else {
                                RoomInfo roomInfo = ModMgr.getShowRoomMgr().getCurrentRoomInfo();
                                // A missing room info, or a picUrl of "1", gets the not-live
                                // toast; any other room gets the video-anchor toast.
                                if (roomInfo == null || "1".equals(roomInfo.getPicUrl()))
                                    ToastUtil.show("当前主播未开播");
                                else {
                                    ToastUtil.show("当前主播为视频主播，请到示例手机端观看");
                                }
                            }
                        }
                    });
                } else {
                    // Status 28 gets a fixed message; every other failure status shows the
                    // server's description.
                    ShowDialog.showErrorDialog(livePlayResult.getStatus() == 28 ? "未开通主播权限" : livePlayResult.getStatusDesc());
                }
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, playRunner);
    }

    @Override
    public void init() {

    }

    @Override
    public synchronized void play(boolean fromStart) {
        restartCount = 0;
        if (!skipTimer) {
            pollTimer.start(200 * 1000);
        }
        startTime = System.currentTimeMillis();
        super.play(fromStart);
    }

    @Override
    public boolean enterLive(Singer mSinger, String serverAddress) {
        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            return false;
        }
        // A null singer is requested as id "0".
        String singerId = mSinger != null ? Long.toString(mSinger.getId().longValue()) : "0";
        String playURl = ModMgr.getShowRoomMgr().getPlayUrl(singerId, serverAddress, null);
        if (TextUtils.isEmpty(playURl)) {
            return false;
        }
        requestPlayInfo(playURl);
        return true;
    }

    private void requestPlayInfo(String playURl) {
        // Results go out as SendNotice events instead of dialogs. A null reply is dropped, and the
        // reply is stored before the notice is sent so that listeners and reconnect see it.
        NetRequestRunner<LivePlayResult> playRunner = new NetRequestRunner<LivePlayResult>(playURl, NetRequestType.GET, LivePlayResult.class) {
            @Override
            public void onRequestFailed(String msg, Throwable throwable) {
                SendNotice.sendPlayInfoFailed(msg);
            }

            @Override
            public void onRequestSuccess(LivePlayResult livePlayResult) {
                if (livePlayResult != null) {
                    playResult = livePlayResult;
                    SendNotice.sendPlayInfo(livePlayResult.type, livePlayResult.value, livePlayResult);
                }
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, playRunner);
    }

    @Override
    public void stopRefreshTimer() {
        if (pollTimer != null) {
            pollTimer.stop();
        }
    }

    @Override
    public void reconnect() {
        if (!NetworkStateUtil.isAvaliable()) {
            SendNotice.sendLiveSigFailed("");
            return;
        }

        Singer singer = ModMgr.getShowRoomMgr().getCurrentSinger();
        if (singer == null)
            return;
        String ulu = ModMgr.getShowUserMgr().getUid();
        String session = ModMgr.getShowUserMgr().getSid();
        String artistID = "0";
        if (singer.getId() != null) {
            artistID = Long.toString(singer.getId().longValue());
        }
        if (playResult == null || playResult.roomInfo == null || playResult.roomInfo.getLiveInfo() == null) {
            return;
        }
        String url = XcUrlManagerUtils.getLiveSigUrl(ulu, session, artistID, playResult.roomInfo.getLiveInfo().getSig());

        NetRequestRunner<LiveInfo> playRunner = new NetRequestRunner<LiveInfo>(url, NetRequestType.GET, LiveInfo.class) {
            @Override
            public void onRequestFailed(String msg, Throwable throwable) {
                SendNotice.sendLiveSigFailed(msg);
            }

            @Override
            public void onRequestSuccess(LiveInfo liveInfo) {
                if (liveInfo == null)
                    return;
                if (liveInfo.isSuccess()) {
                    // The returned url is used here, not a separate room id.
                    final String roomId = liveInfo.getUrl();
                    if (StringUtils.isNotEmpty(roomId)) {
                        String[] split = roomId.split("/");
                        // The last path segment becomes the live info id; for example, "a/b/123"
                        // gives "123".
                        liveInfo.setId(split[split.length - 1]);
                    }
                    RoomInfo roomInfo = ModMgr.getShowRoomMgr().getCurrentRoomInfo();
                    if (roomInfo == null)
                        return;
                    // Both copies are updated, so the next reconnect sends the new signature and
                    // reportPlayStat logs the new id and url.
                    roomInfo.setLiveInfo(liveInfo);
                    playResult.roomInfo.setLiveInfo(liveInfo);
                    SendNotice.sendLiveSigUpdated(playResult);
                    // A successful refresh restores the budget of three automatic restarts.
                    restartCount = 0;
                } else {
                    SendNotice.sendLiveSigFailed(liveInfo.getStatusDesc());
                }
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, playRunner);
    }

    @Override
    public synchronized void stop() {
        if (!skipTimer && pollTimer != null) {
            pollTimer.stop();
        }
        super.stop();
    }

    /**
     * Sends the elapsed milliseconds since play() on success and -1 on failure. Nothing is sent
     * unless startTime is set and playResult holds live info.
     */
    final void reportPlayStat(boolean success) {
        if (startTime > 0 && playResult != null && playResult.roomInfo != null && playResult.roomInfo.getLiveInfo() != null) {
            String id = ModMgr.getShowUserMgr().getUid();
            LiveInfo liveInfo = playResult.roomInfo.getLiveInfo();
            long l = success ? System.currentTimeMillis() - startTime : -1;
            LogRequest.sendLogUrl(id, liveInfo.getLogTag(), l, liveInfo.getId(), liveInfo.getUrl());
        }
    }


}
