/*
 * Plays FM radio stations from an in-memory list and reports playback events to play-control
 * observers. Callers hand over a list through setPlayList, which copies it under listLock, starts
 * the chosen station through the shared play proxy and, when the list size changed, saves the list
 * and position on a worker thread. On init, the list and position saved by an earlier run can be
 * reloaded on a worker thread, and the delegate callbacks (start, stop, failure, progress,
 * buffering) are turned into observer messages. Each station change, stop or failure first ends
 * the running listening session and sends a statistics log for it.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.PlayFMLog;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.ui.rmradio.FMTemporaryDataBaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one playlist, its position and the current station, shared between the caller, worker
 * threads and player callbacks; list edits and snapshots take listLock.
 */
public class PlayFMImpl implements IPlayRemoteListener {
	List<FMContent> playList;
	int playIndex;
	private final Object listLock = new Object();
	
	private static PlayFMImpl instance;
	
	protected static PlayFMImpl getInstance() {
		if(instance == null)
			instance = new PlayFMImpl();
		return instance;
	}
	
	private PlayFMImpl() {
		
	}
	
	/**
	 * Told that FM became the active content type each time setPlayList succeeds.
	 */
	private IPlayRemoteListener$OnPlayContentChangedListener playContentListener;
	private FMContent currentContent;	
	private String source;
	private  String playSource;
	private long	playStartTime;
	private long	pauseTime;
	/**
	 * Read from config in init; when false, no saved list is restored.
	 */
	private boolean playListEnabled;
	
	
	protected void setOnPlayContentChangedListener(IPlayRemoteListener$OnPlayContentChangedListener listener) {
		playContentListener = listener;
	}
	
	protected void setReady(boolean ready) {
		this.ready = ready;
	}
	
	/**
	 * Returns false without changing anything when the list is null or empty or pos is outside
	 * 0..size-1. init must have run first so that playList is not null. Example: an old list of 5
	 * and a new list of 5 leave bChanged false, so nothing is saved unless a later play saves it.
	 */
	protected boolean setPlayList(List<FMContent> list, int pos, String src) {
		if(list == null || list.isEmpty() || pos < 0 || pos >= list.size())
			return false;
		
		if(!TextUtils.isEmpty(src))
			source = src;
		
		boolean bChanged;
		FMContent content;
		// The list is copied rather than kept, so later changes to the caller's list do not affect
		// playback.
		synchronized (listLock) {
			bChanged = list.size() != playList.size();
			
			playList.clear();
			playList.addAll(list);
			
			content = playList.get(pos);
			
			playIndex = pos;
		}

        if (playContentListener != null) {
            playContentListener.onPlayContentChanged(PlayContent.FM);
        }
        
        // Played outside the lock, because play takes listLock itself to snapshot the list.
        startPlay(content);
        if (bChanged) {
        	refreshInBackground();
        }
		
        return true;
	}
	
	/**
	 * Releases on app exit and, on a recovery restart, replays the current station through
	 * onOnRestart.
	 */
	private AppObserver appObserver = new AppObserver() {
		@Override
		public void IAppObserver_OnExit() {
			release();
		}

        @Override
        public void IAppObserver_RecoveryRestart() {
            onOnRestart();
        }
	};
	
	/**
	 * Registers for app events and empties any old list, so calling it again starts from an empty
	 * list.
	 */
	protected void init() {
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, appObserver);
		if(playList == null)
			playList = new ArrayList<FMContent>();
		else
			playList.clear();
		playListEnabled = ConfMgr.getBooleanValue("fm_radio", "is_play_fm_list", false);
		if(playListEnabled) {
			KwThreadPool.runThread(new Runnable() {
				@Override
				public void run() {
					restoreState();
				}
			});
		}
	}
	
	public boolean isPlayListEnabled() {
		return playListEnabled;
	}
	
	/**
	 * Appends stored stations on the calling thread, unless a list has already been set. If the saved position is outside the list,
	 * the index falls back to 0, currentContent is left as it was, and ReadyPlay is not posted.
	 */
	protected void restoreState() {
		List<FMContent> stored = FMTemporaryDataBaseUtils.loadFMFromDatabase();
		synchronized (listLock) {
			// A list already set through setPlayList wins over the stored one.
			if(!playList.isEmpty())
				return;
			playList.addAll(stored);
			int pos = ConfMgr.getIntValue("fm_radio", "cur_fm_position", 0);
			if(pos < 0 || pos >= playList.size()) {
				playIndex = 0;
				return;
			}

			currentContent = playList.get(pos);
			playIndex = pos;
		}

		registerPlayObserver();
	}
	
	public void registerPlayObserver() {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_ReadyPlay(null);
			}
		});
	}
	
	protected void clear() {
		synchronized (listLock) {
			if(this.playList != null)
				playList.clear();
		}
		this.currentContent = null;
		logPlayStatistics();
	}
	
	protected void release() {
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, appObserver);
		refreshInBackground();
	}
	
	private boolean ready = false;
	
	/**
	 * Reports INIT until setReady(true) has been called, and also when there is no play proxy, so
	 * callers do not touch a player that is not set up.
	 */
	protected PlayProxy.Status getStatus() {
		if(!ready)
			return PlayProxy.Status.INIT;

        if (MainService.getPlayProxy() != null) {
            return MainService.getPlayProxy().getStatus();
        } else {
            return PlayProxy.Status.INIT;
        }
	}
	
	protected FMContent getCurrentContent() {
		// Hides the station until the player is ready, even when restoreState has already loaded
		// it.
		return ready ? currentContent : null;
	}
	
	protected boolean skipToNext() {
		if(playList.size() <= 0)
			return false;
		
		return playNext();
	}
	
	/**
	 * The pause time becomes the end of the session in the next statistics log.
	 */
	protected void pause() {
		if(!ready) {
			return;
		}
		
		pauseTime = System.currentTimeMillis();
		
		MainService.getPlayProxy().pause();
	}
	
	/**
	 * From PAUSE, INIT or STOP with a station set, the station is played again through play, which
	 * also ends the old statistics session. PLAYING and BUFFERING count as success with no action.
	 * Any other case, or no station, returns false.
	 */
	protected boolean resumeOrPlay() {
		PlayManager.getInstance().isPauseFaild = false;
		if(!ready) {
			return false;
		}
		
		if(getStatus() == PlayProxy.Status.PAUSE || getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
			if(currentContent != null) {
                play(currentContent);
				return true;
			}
		} else if(getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
			return true;
		}
		return false;
	}
	
	/**
	 * Without a network a toast is shown, but playback is still attempted.
	 */
	private void startPlay(FMContent curContent) {
        if (curContent == null) {
            return;
        }

        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show("没有网络，请稍后重试");
        }

        play(curContent);
	}
	
	private void play(FMContent content) {
		PlayManager.getInstance().isPauseFaild = false;
		// Must run before playingContent is replaced, because it logs the session of the station
		// that was playing.
		logPlayStatistics();
		this.playSource = this.source;
		this.playStartTime = System.currentTimeMillis();
		
		currentContent = content;
		playingContent = content;
		
		MainService.getPlayProxy().play(content);
		playFailed = false;

		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_Play(null);
			}
		});
		
		// Saves this station together with a copy of the list on a worker thread.
		runInBackground(content);
	}
	
	private void runInBackground(final FMContent content) {
		// The copy is taken under the lock so that the worker thread never sees the list while it
		// is being changed.
		final List<FMContent> snapshot;
		synchronized (listLock) {
			snapshot = new ArrayList<FMContent>(playList);
		}
		KwThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				FMTemporaryDataBaseUtils.updateCurrentFM(content, snapshot);
			}
		});
	}
	
	/**
	 * Reads the index and list together under the lock, so the saved position matches the saved
	 * list.
	 */
	private void refreshInBackground() {
		KwThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				int index;
				List<FMContent> snapshot;
				synchronized (listLock) {
					index = playIndex;
					snapshot = playList == null ? null : new ArrayList<FMContent>(playList);
				}
				ConfMgr.setIntValue("fm_radio", "cur_fm_position", index, false);
				FMTemporaryDataBaseUtils.refreshFMToDB(snapshot);
			}
		});
	}
	
	/**
	 * Moves forward and wraps to the start. Example: size 3 and index 2 give index 0; an index out
	 * of range also resets to 0. A single-station list only shows a toast and returns false.
	 */
	private boolean playNext() {
		if(playList.size() == 1) {
			ToastUtil.show("该分类下没有其他广播了");
			return false;
		}
		
		if (playIndex < playList.size() - 1 && playIndex >= 0) {
			++playIndex;
		} else {
			playIndex = 0;
		}
		
		currentContent = playList.get(playIndex);
		play(currentContent);
		
		return true;
	}

    private FMContent playingContent;

	/**
	 * Does nothing when no session is open. PT is in whole seconds and ends at the pause time if
	 * there was one, otherwise now. Example: a start at 10000 ms and a pause at 25500 ms give 15.
	 * Clearing the fields afterwards means each session is logged only once.
	 */
	private void logPlayStatistics() {
        if (playingContent == null) {
            return;
        }

		long endTime = pauseTime == 0 ? System.currentTimeMillis() : pauseTime;
		
		StringBuilder sb = new StringBuilder(2048);
		
		sb.append("NA:").append(playingContent.getName());
		sb.append("|RID:").append(playingContent.getContentId());
		
		if(playSource != null) {
			String type = SourceType.makePath(playSource, playingContent.getName(), true);
			sb.append("|PSRC:").append(type);
		}
		
		sb.append("|PT:").append(Math.abs(endTime - playStartTime) / 1000);
		sb.append("|SUBTYPE:FM");

        PlayFMLog log = new PlayFMLog();
        log.setFmInfo(sb.toString());
        ServiceLogMgr.sendLog(log);
		playSource = null;
		pauseTime = 0;
		playStartTime = 0;
        playingContent = null;
	}
	
	@Override
	public void onBeforeChangePlayContent() {
		
	}

	@Override
	public void onDownloadFinished(String file, Music music) {
		
	}

    private boolean playFailed = false;

	@Override
	public void onFailed(final ErrorCode errCode, boolean requery) {
		if(currentContent == null)
			return;
		logPlayStatistics();
		
		// Decoder and unknown errors are reported to observers as IO_ERROR; other codes pass
		// through unchanged.
		final ErrorCode errCode2 = (errCode == ErrorCode.DECODE_FAILE || errCode == ErrorCode.NO_DECODER || errCode == ErrorCode.UNKNOWN)
			? ErrorCode.IO_ERROR : errCode;
		
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_PlayFailed(errCode2, false);
			}
		});

		// Stops the proxy after notifying, and the failure flag stays set until the next play or
		// real start.
		MainService.getPlayProxy().stop();

        playFailed = true;
	}
	
	public boolean isPlayFailed() {
		return playFailed;
	}

	@Override
	public void onMusicChanged(Music music) {
		
	}

	@Override
	public void onOnRestart() {
		// Waits two seconds, then replays the current station only if the player is still ready
		// and a station is set.
		MessageManager.getInstance().postDelayed(2 * 1000, new MessageManager.Runner() {
			@Override
			public void call() {
				if(!ready || currentContent == null)
					return;

                cn.zenrevik.player.BodyPlayControlHelper.getInstance().preStart(new Runnable() {
                    @Override
                    public void run() {
                        play(currentContent);
                    }
                });
			}
		});
	}

	@Override
	public void onPlayProgress(final int ms, final int updatems, final int totalms) {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_Progress(ms, updatems);
			}
		});
	}

	@Override
	public void onPreStart(final boolean bPlay) {
        if (currentContent == null) {
            return;
        }
		
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_PreSart(null, bPlay);
			}
		});
	}

	@Override
	public void onRealStart(long length) {
        if (currentContent == null) {
            return;
        }
		
		playFailed = false;
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_RealPlay(null);
			}
		});
	}

	@Override
	public void onStop(final boolean requestBuffering, String filePath, int curContentType) {
		// curContentType is an ordinal of PlayContent; stops of any other content type are ignored
		// here.
		if(PlayContent.values()[curContentType] != PlayContent.FM)
			return;

		logPlayStatistics();
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_PlayStop(requestBuffering);
			}
		});
	}

	@Override
	public void onWaitForBuffering() {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_WaitForBuffering();
			}
		});
	}

	@Override
	public void onWaitForBufferingFinish() {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
			@Override
			public void call() {
				ob.IPlayControlObserver_WaitForBufferingFinish();
			}
		});
	}
}
